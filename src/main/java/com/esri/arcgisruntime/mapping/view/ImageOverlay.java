package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.internal.jni.CoreImageOverlay;
import com.esri.arcgisruntime.internal.util.Preconditions;

/**
 * An overlay that displays the geo-referenced image held by an {@link ImageFrame}.
 */
public final class ImageOverlay {

  private final CoreImageOverlay mCoreImageOverlay;

  private Envelope mExtent;

  private ImageFrame mImageFrame;

  public ImageOverlay() {
    mCoreImageOverlay = new CoreImageOverlay();
  }

  private ImageOverlay(CoreImageOverlay internal) {
    // Unlike the other createFromInternal methods in this package, a null internal object throws
    // here instead of yielding null.
    Preconditions.checkNotNull(internal, "coreImageOverlay");
    mCoreImageOverlay = internal;
  }

  public ImageOverlay(ImageFrame imageFrame) {
    Preconditions.checkNotNull(imageFrame, "imageFrame");
    mCoreImageOverlay = new CoreImageOverlay(imageFrame.getInternal());
    // The frame the caller passed in is kept, so getImageFrame returns that same instance and does
    // not wrap the core frame again.
    mImageFrame = imageFrame;
  }

  public static ImageOverlay createFromInternal(CoreImageOverlay internal) {
    return new ImageOverlay(internal);
  }

  /**
   * Gets the Extent of the image frame.
   */
  public Envelope getExtent() {
    // The extent is cached on first read; setImageFrame clears it, so a new frame's extent is read.
    if (mExtent == null) {
      mExtent = Envelope.createFromInternal(mCoreImageOverlay.getExtent());
    }
    return mExtent;
  }

  /**
   * Gets the imageFrame.
   */
  public ImageFrame getImageFrame() {
    if (mImageFrame == null) {
      mImageFrame = ImageFrame.createFromInternal(mCoreImageOverlay.getImageFrame());
    }
    return mImageFrame;
  }

  public CoreImageOverlay getInternal() {
    return mCoreImageOverlay;
  }

  /**
   * Gets the overlay's opacity. An opacity of 0 is completely transparent and 1 is completely opaque.
   */
  public float getOpacity() {
    return mCoreImageOverlay.getOpacity();
  }

  /**
   * Gets whether this overlay is visible.
   */
  public boolean isVisible() {
    return mCoreImageOverlay.isVisible();
  }

  public void setImageFrame(ImageFrame imageFrame) {
    // Passing null clears the frame in both the core overlay and the cached field. A later
    // getImageFrame then asks the core again.
    mCoreImageOverlay.setImageFrame(imageFrame == null ? null : imageFrame.getInternal());
    mImageFrame = imageFrame;
    mExtent = null;
  }

  /**
   * Sets the overlay's opacity. An opacity of 0 is completely transparent and 1 is completely opaque.
   */
  public void setOpacity(float opacity) {
    mCoreImageOverlay.setOpacity(opacity);
  }

  /**
   * Sets whether this overlay is visible.
   */
  public void setVisible(boolean visible) {
    mCoreImageOverlay.setVisible(visible);
  }
}
