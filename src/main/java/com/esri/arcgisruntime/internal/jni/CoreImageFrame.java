/*
 * Wraps a native image frame that pairs an image, given directly or by URI, with an extent given
 * as an envelope or a quadrilateral polygon, and exposes its load lifecycle through JNI calls
 * keyed by nativeHandle. Constructors pass each argument's native handle to a native factory,
 * using 0 for a null argument, and getters hand the returned handles to the matching type's
 * fromNativeHandle. Listeners are held weakly, and registering one gives this object to native
 * code, which later calls onDoneLoading, onLoadStatusChanged or onRequestRequired. Finalization
 * runs dispose once, which unregisters callbacks before destroying the native frame.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreImageFrame implements Identifiable {

    /**
     * Lets only the first dispose call, even across threads, tear down the callbacks and the
     * native frame.
     */
    private final AtomicBoolean mDisposed = new AtomicBoolean(false);
    /**
     * Listener fields are weak references, so registering a listener does not keep it alive; once
     * it is collected, its callbacks are silently dropped.
     */
    private WeakReference<LoadStatusChangedListener> mLoadStatusChangedCallbackListener;
    /**
     * Callback handles are 0 when nothing is registered; a nonzero value is the token native code
     * returned and needs back to unregister.
     */
    private long mRequestRequiredCallbackHandle;
    private WeakReference<RequestRequiredListener> mRequestRequiredCallbackListener;
    private long mLoadStatusChangedCallbackHandle;
    private long mDoneLoadingCallbackHandle;
    /**
     * Address of the native frame; 0 means none was created or it has been disposed.
     */
    protected long nativeHandle;
    private WeakReference<DoneLoadingListener> mDoneLoadingCallbackListener;

    static {
        // Runs runtime initialization when the class loads, before any native method of this class
        // can be called.
        ArcGISRuntimeEnvironment.initialize();
    }

    /**
     * Create an empty CoreImageFrame.
     */
    protected CoreImageFrame() {
    }

    /**
     * Create an image frame using an image and an envelope.
     *
     * @param image    An image.
     * @param envelope An envelope representing the image's extent.
     */
    public CoreImageFrame(CoreImage image, CoreEnvelope envelope) {
        // A null image or envelope is sent as handle 0.
        this.nativeHandle = nativeCreateWithImageEnvelope( image != null ? image.getNativeHandle() : 0 ,  envelope != null ? envelope.getNativeHandle() : 0 );
    }

    /**
     * Create an image frame using an image and a polygon.
     *
     * @param image   An image.
     * @param polygon A quadrilateral representing the image's extent.
     */
    public CoreImageFrame(CoreImage image, CorePolygon polygon) {
        this.nativeHandle = nativeCreateWithImagePolygon( image != null ? image.getNativeHandle() : 0 ,  polygon != null ? polygon.getNativeHandle() : 0 );
    }

    /**
     * Create an image frame using the URI of an image.
     *
     * @param uri The uri.
     */
    public CoreImageFrame(String uri) {
        this.nativeHandle = nativeCreateWithURI(uri);
    }

    /**
     * Create an image frame using the URI of an image and an envelope.
     *
     * @param uri      The uri.
     * @param envelope An envelope representing the image's extent.
     */
    public CoreImageFrame(String uri, CoreEnvelope envelope) {
        this.nativeHandle = nativeCreateWithURIEnvelope(uri,  envelope != null ? envelope.getNativeHandle() : 0 );
    }

    /**
     * Create an image frame using the URI of an image and a polygon.
     *
     * @param uri     The uri.
     * @param polygon A quadrilateral representing the image's extent.
     */
    public CoreImageFrame(String uri, CorePolygon polygon) {
        this.nativeHandle = nativeCreateWithURIPolygon(uri,  polygon != null ? polygon.getNativeHandle() : 0 );
    }

    /**
     * Wraps an existing native handle; returns null for a zero handle.
     */
    public static CoreImageFrame fromNativeHandle(long handle) {
        // Returns null for handle 0; otherwise the new wrapper takes ownership of the handle.
        CoreImageFrame instance = null ;
        if (handle != 0) {
            instance = new CoreImageFrame() ;
            // The protected constructor creates no native object, so nativeHandle is still 0 here
            // and nothing is destroyed before the given handle is adopted; this wrapper's dispose
            // will later destroy it.
            if (instance.nativeHandle != 0) nativeDestroy(instance.nativeHandle) ;
            instance.nativeHandle = handle ;
        }
        return instance;
    }

    private void dispose() {
        // compareAndSet switches false to true only once, so repeated calls fall through and never
        // destroy the handle twice.
        if (mDisposed.compareAndSet(false, true)) {
            // Callbacks go first because each unregister call passes this.nativeHandle, which is
            // zeroed a few lines later.
            disposeCallbacks();
            if (getNativeHandle() != 0) {
                nativeDestroy( getNativeHandle() );
            }
            this.nativeHandle = 0;
        }
    }

    private void disposeCallbacks() {
        destroyDoneLoadingCallback();
        destroyLoadStatusChangedCallback();
        destroyRequestRequiredCallback();
    }

    /**
     * No-op when nothing is registered; otherwise it unregisters natively and then clears the
     * handle and listener, so a later call or dispose skips it.
     */
    private void destroyDoneLoadingCallback() {
        if (0 != this.mDoneLoadingCallbackHandle) {
            nativeDestroyImageFrameDoneLoadingCallback(this.nativeHandle, this.mDoneLoadingCallbackHandle);
            this.mDoneLoadingCallbackHandle = 0;
            this.mDoneLoadingCallbackListener = null;
        }
    }

    private void destroyLoadStatusChangedCallback() {
        if (0 != this.mLoadStatusChangedCallbackHandle) {
            nativeDestroyImageFrameLoadStatusChangedCallback(this.nativeHandle, this.mLoadStatusChangedCallbackHandle);
            this.mLoadStatusChangedCallbackHandle = 0;
            this.mLoadStatusChangedCallbackListener = null;
        }
    }

    private static native void nativeCancelLoad(long instance);

    private static native long nativeCreateWithImageEnvelope(long imageInstance, long envelopeInstance);

    private static native long nativeCreateWithImagePolygon(long imageInstance, long polygonInstance);

    private static native long nativeCreateWithURI(String uri);

    private static native long nativeCreateWithURIEnvelope(String uri, long envelopeInstance);

    private static native long nativeCreateWithURIPolygon(String uri, long polygonInstance);

    protected static native void nativeDestroy(long handle);

    private static native void nativeDestroyImageFrameDoneLoadingCallback(long imageFrameInstance, long listenerInstance);

    private static native void nativeDestroyImageFrameLoadStatusChangedCallback(long imageFrameInstance, long listenerInstance);

    private static native void nativeDestroyImageFrameRequestRequiredCallback(long imageFrameInstance, long listenerInstance);

    private static native long nativeGetExtent(long instance);

    private static native long nativeGetImage(long instance);

    private static native long nativeGetLoadError(long instance);

    private static native int nativeGetLoadStatus(long instance);

    private static native long nativeGetQuadrilateral(long instance);

    private static native byte[] nativeGetURI(long instance);

    private static native void nativeLoad(long instance);

    private static native void nativeRetryLoad(long instance);

    private static native long nativeSetDoneLoadingCallback(long instance, Object callback);

    private static native long nativeSetLoadStatusChangedCallback(long instance, Object callback);

    private static native long nativeSetRequestRequiredCallback(long instance, Object callback);
    /**
     * Destroy request required callback.
     */
    private void destroyRequestRequiredCallback() {
        // Same pattern as the other destroy methods: handle 0 means nothing to unregister, and
        // clearing both fields keeps a second call from reaching native code.
        if (0 != this.mRequestRequiredCallbackHandle) {
            nativeDestroyImageFrameRequestRequiredCallback(this.nativeHandle, this.mRequestRequiredCallbackHandle);
            this.mRequestRequiredCallbackHandle = 0;
            this.mRequestRequiredCallbackListener = null;
        }
    }

    public long getNativeHandle() {
        return this.nativeHandle;
    }

    /**
     * Sets a listener to handle asynchronous "load done" messages.
     */
    @Override
    public void setDoneLoadingListener(DoneLoadingListener listener) {
        // Removing any earlier registration first keeps at most one done-loading callback active;
        // passing null only unregisters.
        destroyDoneLoadingCallback();
        if (listener != null) {
            this.mDoneLoadingCallbackListener = new WeakReference<>(listener);
            // Native code receives this frame rather than the listener, and calls back into
            // onDoneLoading; the returned handle is kept for unregistering.
            this.mDoneLoadingCallbackHandle = nativeSetDoneLoadingCallback(this.nativeHandle, this);
        }
    }

    /**
     * Sets a listener to handle asynchronous "load status changed" messages.
     */
    @Override
    public void setLoadStatusChangedListener(LoadStatusChangedListener listener) {
        destroyLoadStatusChangedCallback();
        if (listener != null) {
            this.mLoadStatusChangedCallbackListener = new WeakReference<>(listener);
            // As with done-loading, this frame is passed as the callback target and the native
            // token is stored for later removal.
            this.mLoadStatusChangedCallbackHandle = nativeSetLoadStatusChangedCallback(this.nativeHandle, this);
        }
    }

    /**
     * Sets a listener to handle asynchronous "request required" messages.
     */
    @Override
    public void setRequestRequiredListener(RequestRequiredListener listener) {
        destroyRequestRequiredCallback();
        if (listener != null) {
            this.mRequestRequiredCallbackListener = new WeakReference<>(listener);
            // This frame is registered as the target of onRequestRequired, and its token is kept
            // for destroyRequestRequiredCallback.
            this.mRequestRequiredCallbackHandle = nativeSetRequestRequiredCallback(this.nativeHandle, this);
        }
    }

    /**
     * The uri of the image, or null.
     */
    public String getUri() {
        // Native code returns the URI as UTF-8 bytes; a null array yields a null result.
        byte[] ret = nativeGetURI(this.getNativeHandle());
        try {
            return (ret != null) ? new String(ret, "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this branch only wraps the checked
            // exception in an ArcGISRuntimeException with the user-defined failure code.
            throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
        }
    }

    /**
     * The image extent, or null.
     */
    public CoreEnvelope getExtent() {
        return CoreEnvelope.fromNativeHandle(nativeGetExtent(this.getNativeHandle()));
    }

    /**
     * Returns error object if last loading process failed.
     */
    @Override
    public CoreError getLoadError() {
        return CoreError.fromNativeHandle(nativeGetLoadError(this.getNativeHandle()));
    }

    @Override
    public void cancelLoad() {
        nativeCancelLoad(this.getNativeHandle());
    }

    @Override
    public LoadStatus getLoadStatus() {
        // The native status arrives as an int and is mapped to the enum through
        // LoadStatus.fromValue.
        return LoadStatus.fromValue(nativeGetLoadStatus(this.getNativeHandle()));
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Any exception from dispose is printed to stderr and swallowed, and super.finalize
            // still runs in the finally block.
            dispose();
        } catch (Exception ex) {
            System.err.println("Error - exception thrown in finalizer of CoreImageFrame.\n" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    /**
     * Returns the image of this frame, or null.
     */
    public CoreImage getImage() {
        return CoreImage.fromNativeHandle(nativeGetImage(this.getNativeHandle()));
    }

    @Override
    public void retryLoad() {
        nativeRetryLoad(this.getNativeHandle());
    }

    /**
     * The image quadrilateral, or null.
     */
    public CorePolygon getQuadrilateral() {
        return CorePolygon.fromNativeHandle(nativeGetQuadrilateral(this.getNativeHandle()));
    }

    @Override
    public void load() {
        nativeLoad(this.getNativeHandle());
    }

    protected void onDoneLoading(long handle) {
        // The error is wrapped before the listener check; if a live listener exists it receives
        // the wrapper, otherwise a non-null wrapper is disposed here at once.
        CoreError instance = CoreError.fromNativeHandle(handle);
        // get() returns null when the listener has been collected, which is handled the same as
        // never having set one.
        DoneLoadingListener listener = (null != this.mDoneLoadingCallbackListener) ? this.mDoneLoadingCallbackListener.get() : null;
        if (listener != null) {
            listener.onDoneLoading(instance);
        } else if (instance != null) {
            instance.dispose();
        }
    }

    protected void onLoadStatusChanged(int loadStatus) {
        LoadStatusChangedListener listener = (null != this.mLoadStatusChangedCallbackListener) ? this.mLoadStatusChangedCallbackListener.get() : null;
        if (listener != null) {
            // The int status is converted to LoadStatus only when a listener is there to receive
            // it.
            listener.onLoadStatusChanged(LoadStatus.fromValue(loadStatus));
        }
    }

    protected void onRequestRequired(long handle) {
        // Mirrors onDoneLoading: the request goes to a live listener, or a non-null wrapper is
        // disposed when nobody is listening.
        CoreRequest instance = CoreRequest.fromNativeHandle(handle);
        RequestRequiredListener listener = (null != this.mRequestRequiredCallbackListener) ? this.mRequestRequiredCallbackListener.get() : null;
        if (listener != null) {
            listener.requestRequired(instance);
        } else if (instance != null) {
            instance.dispose();
        }
    }
}
