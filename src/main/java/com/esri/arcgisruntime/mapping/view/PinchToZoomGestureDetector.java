package com.esri.arcgisruntime.mapping.view;

import android.graphics.Point;
import android.view.MotionEvent;

import com.esri.arcgisruntime.internal.util.Preconditions;

/**
 * A helper class for custom map/view classes to implement pinch to zoom behavior.
 * <p>
 * The detector is instantiated with the map view that should be zoomed to scale when there are two or more pointers
 * on the screen and the user moves them such that the distance between them is changing. When the threshold is
 * exceeded the zoom begins. During the zoom the map/view will be zoomed about the center between the pointers.
 *
 * Here is an example of a basic, custom map view class implementing pinch-to-zoom:
 * <pre class="prettyprint">
 * public class CustomMapView extends MapView {
 *
 * // Define pinch to zoom gesture detector.
 * private PinchToZoomGestureDetector mPinchToZoomDetector;
 *
 * public CustomMapView(Context context, AttributeSet attrs) {
 * super(context, attrs);
 *
 * // Link up detector with custom map view class.
 * mPinchToZoomDetector = new PinchToZoomGestureDetector(this);
 * }
 *
 * // Override method to receive all registered Touch events.
 * public boolean onTouchEvent(MotionEvent event) {
 *
 * // Pass event to pinch to zoom detector.
 * mPinchToZoomDetector.onTouchEvent(event);
 * return true;
 * }
 * }
 * </pre>
 */
public final class PinchToZoomGestureDetector {

    // A threshold of ten density independent pixels
    private static final float SCALE_START_THRESHOLD_DP = 10.0f;

    private final MapView mMapView;
    private final float mDensity;

    private boolean mIsScaleInProgress;
    private float mCurrentSpanX;
    private float mCurrentSpanY;
    private float mCurrentSpan;
    private float mStartSpan;
    private float mPreviousSpan;
    private float mScaleFactor;
    private Point mFocusPoint;

    /**
     * Instantiates a gesture detector for the given MapView.
     */
    public PinchToZoomGestureDetector(MapView mapView) {
        Preconditions.checkNotNull(mapView, "mapView");
        mMapView = mapView;
        // Density converts pixel spans into density-independent pixels, so the start threshold is
        // the same physical distance on every screen. For example, at density 2.0 a 30 px span
        // change is 15 dp, which exceeds the 10 dp threshold.
        mDensity = mMapView.getResources().getDisplayMetrics().density;
    }

    /**
     * Called when the change of the span between the pointers first exceeds the scale start threshold. Zooming will
     * begin now.
     */
    private boolean onScaleBegin() {
        return true;
    }

    /**
     * This method is the main workhorse in the gesture detection. Depending on the number of pointers it will determine
     * whether the move is a zoom.
     */
    private boolean processEvent(MotionEvent motionEvent) {
        int numPointers = motionEvent.getPointerCount();
        boolean isTwoFingerDrag = false;
        if (numPointers > 1) {
            mFocusPoint = calculateFocusPoint(motionEvent);
            mCurrentSpanX = 0;
            mCurrentSpanY = 0;
            for (int i = 0; i < numPointers; i++) {
                // The span adds up each pointer's x and y distance from the centroid. For two
                // pointers at x=100 and x=300 the focus is at 200, so the x span is 100+100=200.
                mCurrentSpanX += Math.abs(motionEvent.getX(i) - mFocusPoint.x);
                mCurrentSpanY += Math.abs(motionEvent.getY(i) - mFocusPoint.y);
            }
            mCurrentSpan = (float) Math.hypot(mCurrentSpanX, mCurrentSpanY);
            // The first multi-pointer event fixes the reference span that the start threshold is
            // measured against. resetState sets it back to zero so the next gesture sets a new
            // one.
            if (mStartSpan == 0) {
                mStartSpan = mCurrentSpan;
            }

            float spanDiff = Math.abs(mStartSpan - mCurrentSpan) / mDensity;
            // The factor is relative to the previous event rather than the start, so each event
            // applies only its incremental zoom. A span that grows from 200 to 220 gives a factor
            // of 1.1.
            mScaleFactor = (mPreviousSpan > 0) ? mCurrentSpan / mPreviousSpan : 1.0f;

            if (!mIsScaleInProgress) {
                // Crossing the threshold only starts the gesture. No zoom is applied on this
                // event; zooming begins on the next event.
                if (spanDiff > SCALE_START_THRESHOLD_DP) {
                    mIsScaleInProgress = true;
                    isTwoFingerDrag = onScaleBegin();
                }
            } else {
                // This guard avoids a zero span, which would make the next event's scale factor
                // divide by zero.
                if (mCurrentSpan > 0) {
                    isTwoFingerDrag = applyZoom();
                }
            }
            // This must be updated after the factor has been computed, otherwise the next event
            // would compare the span with itself.
            mPreviousSpan = mCurrentSpan;

        } else {
            if (mIsScaleInProgress) {
                onScaleEnd();
            }
            resetState();
        }
        return isTwoFingerDrag;
    }

    /**
     * Calculate the center of all pointers.
     */
    private Point calculateFocusPoint(MotionEvent motionEvent) {
        int numPointers = motionEvent.getPointerCount();
        float xSum = 0, ySum = 0;
        for (int i = 0; i < numPointers; i++) {
            xSum += motionEvent.getX(i);
            ySum += motionEvent.getY(i);
        }
        // The centroid is truncated to whole pixels, so the focus can be up to one pixel off the
        // exact center.
        return new Point((int) (xSum / numPointers), (int) (ySum / numPointers));
    }

    /**
     * This method zooms the map/view about the focus point based on the change in the span between the pointers.
     */
    private boolean applyZoom() {
        // Dividing the scale by the factor zooms in when the fingers spread. For example, scale
        // 10000 with factor 1.25 becomes 8000.
        mMapView.zoomToScale(mMapView.getMapScale() / mScaleFactor,
                mFocusPoint.x, mFocusPoint.y);
        return true;
    }

    /**
     * Called when fewer than two pointers remain on the screen during a zoom.
     */
    private void onScaleEnd() {
        // Nothing to clean up.
    }

    /**
     * Reset gesture detector state.
     */
    private void resetState() {
        mIsScaleInProgress = false;
        mCurrentSpanX = 0;
        mCurrentSpanY = 0;
        mCurrentSpan = 0;
        mStartSpan = 0;
        mPreviousSpan = 0;
        mScaleFactor = 0;
    }

    /**
     * Call this method when a motion event is dispatched.
     *
     * @param motionEvent The motion event to be parsed
     * @return true if the event was handled as part of a zoom
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return processEvent(motionEvent);
    }
}
