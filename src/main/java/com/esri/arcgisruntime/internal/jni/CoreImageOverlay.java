package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Java wrapper that owns one native image overlay; there are no callbacks, so disposal only
 * destroys the handle.
 */
public class CoreImageOverlay {

    private final AtomicBoolean mDisposed = new AtomicBoolean(false);
    protected long nativeHandle;

    static {
        // Ensures the runtime is initialized before this class's native methods are used.
        ArcGISRuntimeEnvironment.initialize();
    }

    /**
     * Create an empty image overlay.
     */
    public CoreImageOverlay() {
        // Unlike CoreImageFrame, the no-argument constructor allocates a native overlay.
        this.nativeHandle = nativeCreate();
    }

    /**
     * Create an image overlay with ImageFrame.
     *
     * @param imageFrame An ImageFrame which is the image resource of the overlay.
     */
    public CoreImageOverlay(CoreImageFrame imageFrame) {
        // A null frame is passed as handle 0.
        this.nativeHandle = nativeCreateWithImageFrame( imageFrame != null ? imageFrame.getNativeHandle() : 0 );
    }

    /**
     * Wraps an existing native handle; returns null for a zero handle.
     */
    public static CoreImageOverlay fromNativeHandle(long handle) {
        CoreImageOverlay instance = null ;
        if (handle != 0) {
            instance = new CoreImageOverlay() ;
            // The constructor has just allocated a native overlay, so it is destroyed before the
            // handle is swapped in to avoid a leak.
            if (instance.nativeHandle != 0) nativeDestroy(instance.nativeHandle) ;
            instance.nativeHandle = handle ;
        }
        return instance;
    }

    private void dispose() {
        // Runs only once; after that nativeHandle is 0.
        if (mDisposed.compareAndSet(false, true)) {
            if (getNativeHandle() != 0) {
                nativeDestroy( getNativeHandle() );
            }
            this.nativeHandle = 0;
        }
    }

    private static native long nativeCreate();

    private static native long nativeCreateWithImageFrame(long imageFrameInstance);

    protected static native void nativeDestroy(long handle);

    private static native long nativeGetExtent(long instance);

    private static native long nativeGetImageFrame(long instance);

    private static native boolean nativeGetIsVisible(long instance);

    private static native float nativeGetOpacity(long instance);

    private static native void nativeSetImageFrame(long instance, long imageFrameInstance);

    private static native void nativeSetIsVisible(long instance, boolean isVisible);

    private static native void nativeSetOpacity(long instance, float opacity);



    public long getNativeHandle() {
        return this.nativeHandle;
    }

    /**
     * Set the opacity of the overlay.
     *
     * @param opacity The opacity.
     */
    public void setOpacity(float opacity) {
        nativeSetOpacity(this.getNativeHandle(), opacity);
    }

    /**
     * Sets the image frame which provides the image resource to the overlay.
     *
     * @param imageFrame Image frame.
     */
    public void setImageFrame(CoreImageFrame imageFrame) {
        // Passing null clears the frame by sending handle 0.
        nativeSetImageFrame(this.getNativeHandle(), imageFrame != null ? imageFrame.getNativeHandle() : 0);
    }

    /**
     * Sets the visibility of the ImageOverlay.
     *
     * @param visible Whether the image overlay is visible.
     */
    public void setVisible(boolean visible) {
        nativeSetIsVisible(this.getNativeHandle(), visible);
    }

    /**
     * Returns the extent of the image overlay.
     */
    public CoreEnvelope getExtent() {
        return CoreEnvelope.fromNativeHandle(nativeGetExtent(this.getNativeHandle()));
    }

    public CoreImageFrame getImageFrame() {
        // Each call returns a new CoreImageFrame that owns the returned handle, or null when the
        // overlay has no frame.
        return CoreImageFrame.fromNativeHandle(nativeGetImageFrame(this.getNativeHandle()));
    }

    /**
     * Returns the visibility of the ImageOverlay.
     */
    public boolean isVisible() {
        return nativeGetIsVisible(this.getNativeHandle());
    }

    /**
     * The opacity of the overlay.
     */
    public float getOpacity() {
        return nativeGetOpacity(this.getNativeHandle());
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            dispose();
        } catch (Exception ex) {
            System.err.println("Error - exception thrown in finalizer of CoreImageOverlay.\n" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            super.finalize();
        }
    }
}
