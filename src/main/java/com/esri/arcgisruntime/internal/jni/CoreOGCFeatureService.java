/*
 * Java wrapper for a native OGC feature service opened from a URL, exposing its loading lifecycle,
 * service info and custom parameters. load, retryLoad and cancelLoad drive loading, and the status
 * and error are read back from native code. Three callbacks cover load completion, load status
 * changes and required requests. Each one pairs a native registration handle with a weakly held
 * listener. Native code is given this object, and the on-methods forward each event or release its
 * native payload when nobody receives it. Dispose runs once, from the finalizer, and unregisters
 * every callback before it destroys the native service.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreOGCFeatureService implements Identifiable {

    private final AtomicBoolean mDisposed = new AtomicBoolean(false);

    static {
        // Sets up the runtime environment when the class loads, before any native call below.
        ArcGISRuntimeEnvironment.initialize();
    }

    private void dispose() {
        if (mDisposed.compareAndSet(false, true)) {
            // Callbacks are released first because each unregister call still needs the live
            // handle; once nativeDestroy has run and the handle is zeroed, they could no longer be
            // removed.
            releaseCallbacks();
            if (getHandle() != 0) nativeDestroy(getHandle());
            handle = 0;
        }
    }

    /**
     * Each callback handle is 0 while no listener is registered, and the matching destroy method
     * uses that to skip work.
     */
    private long mDoneLoadingCallbackHandle;
    /**
     * Listeners are held weakly, so registering one does not keep it alive; after it is collected,
     * events release their native objects instead.
     */
    private WeakReference<DoneLoadingListener> mDoneLoadingCallbackListener;
    private long mLoadStatusChangedCallbackHandle;
    private WeakReference<LoadStatusChangedListener> mLoadStatusChangedCallbackListener;
    private long mRequestRequiredCallbackHandle;
    private WeakReference<RequestRequiredListener> mRequestRequiredCallbackListener;

    private void releaseCallbacks() {
        destroyDoneLoadingCallback();
        destroyLoadStatusChangedCallback();
        destroyRequestRequiredCallback();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Exceptions are logged instead of propagating, so super.finalize still runs in the
            // finally block.
            dispose();
        } catch (Exception e) {
            System.err.println("Error - exception thrown in finalizer of CoreOGCFeatureService.\n" + e.getMessage());
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    protected long handle;

    protected static native void nativeDestroy(long obj);

    protected CoreOGCFeatureService() {
        super();
        handle = 0;
    }

    /**
     * The URL goes to native code as a Java string; getUrl later returns it decoded from UTF-8
     * bytes.
     */
    public CoreOGCFeatureService(String featureServiceUrl) {
        handle = nativeCreateWithURL(featureServiceUrl);
    }

    private static native long nativeCreateWithURL(String featureServiceUrl);

    public long getHandle() {
        return handle;
    }

    @Override
    public void setDoneLoadingCallback(DoneLoadingListener listener) {
        destroyDoneLoadingCallback();
        if (listener != null) {
            mDoneLoadingCallbackListener = new WeakReference<>(listener);
            mDoneLoadingCallbackHandle = nativeSetDoneLoadingCallback(handle, this);
        }
    }

    private void destroyDoneLoadingCallback() {
        long callbackHandle = mDoneLoadingCallbackHandle;
        if (callbackHandle != 0) {
            nativeDestroyOGCFeatureServiceDoneLoadingCallback(handle, callbackHandle);
            mDoneLoadingCallbackHandle = 0;
            mDoneLoadingCallbackListener = null;
        }
    }

    private static native long nativeSetDoneLoadingCallback(long handle, Object callbackObject);

    private static native void nativeDestroyOGCFeatureServiceDoneLoadingCallback(long handle, long callbackHandle);

    protected void onDoneLoading(long errorHandle) {
        // If no listener is set or the listener has been collected, the error wrapper is released
        // so the native error is not left held; a null error is skipped.
        CoreError error = CoreError.fromHandle(errorHandle);
        // If we have the callback, invoke it. Otherwise release the C++ object.
        DoneLoadingListener callbackListener = mDoneLoadingCallbackListener != null ? mDoneLoadingCallbackListener.get() : null;
        if (callbackListener != null) {
            callbackListener.doneLoading(error);
        } else if (error != null) error.release();

    }

    @Override
    public void setLoadStatusChangedCallback(LoadStatusChangedListener listener) {
        destroyLoadStatusChangedCallback();
        if (listener != null) {
            mLoadStatusChangedCallbackListener = new WeakReference<>(listener);
            mLoadStatusChangedCallbackHandle = nativeSetLoadStatusChangedCallback(handle, this);
        }
    }

    private void destroyLoadStatusChangedCallback() {
        long callbackHandle = mLoadStatusChangedCallbackHandle;
        if (callbackHandle != 0) {
            nativeDestroyOGCFeatureServiceLoadStatusChangedCallback(handle, callbackHandle);
            mLoadStatusChangedCallbackHandle = 0;
            mLoadStatusChangedCallbackListener = null;
        }
    }

    private static native long nativeSetLoadStatusChangedCallback(long handle, Object callbackObject);

    private static native void nativeDestroyOGCFeatureServiceLoadStatusChangedCallback(long handle, long callbackHandle);

    /**
     * The status arrives as an integer and is mapped through LoadStatus.fromValue. No native
     * object comes with it, so there is nothing to release when no listener exists.
     */
    protected void onLoadStatusChanged(int status) {
        // If we have the callback, invoke it.
        LoadStatusChangedListener callbackListener = mLoadStatusChangedCallbackListener != null ? mLoadStatusChangedCallbackListener.get() : null;
        if (callbackListener != null) {
            callbackListener.loadStatusChanged(LoadStatus.fromValue(status));
        }

    }

    @Override
    public void setRequestRequiredCallback(RequestRequiredListener listener) {
        destroyRequestRequiredCallback();
        if (listener != null) {
            mRequestRequiredCallbackListener = new WeakReference<>(listener);
            mRequestRequiredCallbackHandle = nativeSetRequestRequiredCallback(handle, this);
        }
    }

    private void destroyRequestRequiredCallback() {
        long callbackHandle = mRequestRequiredCallbackHandle;
        if (callbackHandle != 0) {
            nativeDestroyOGCFeatureServiceRequestRequiredCallback(handle, callbackHandle);
            mRequestRequiredCallbackHandle = 0;
            mRequestRequiredCallbackListener = null;
        }
    }

    private static native long nativeSetRequestRequiredCallback(long handle, Object callbackObject);

    private static native void nativeDestroyOGCFeatureServiceRequestRequiredCallback(long handle, long callbackHandle);

    protected void onRequestRequired(long requestHandle) {
        // This event builds its wrapper with CoreRequest.createFromHandle, not fromHandle; a
        // request that is not delivered is released.
        CoreRequest request = CoreRequest.createFromHandle(requestHandle);
        // If we have the callback, invoke it. Otherwise release the C++ object.
        RequestRequiredListener callbackListener = mRequestRequiredCallbackListener != null ? mRequestRequiredCallbackListener.get() : null;
        if (callbackListener != null) {
            callbackListener.requestRequired(request);
        } else if (request != null) request.release();

    }

    private static native long nativeGetCustomParameters(long nativeHandle);

    private static native byte[] nativeGetURL(long nativeHandle);

    private static native void nativeCancelLoad(long nativeHandle);

    private static native long nativeGetLoadError(long nativeHandle);

    private static native int nativeGetLoadStatus(long nativeHandle);

    private static native void nativeLoad(long nativeHandle);

    private static native void nativeRetryLoad(long nativeHandle);

    private static native long nativeGetServiceInfo(long nativeHandle);

    public String getUrl() {
        // Native code returns UTF-8 bytes or null. A null result stays null, and a decoding
        // failure becomes an ArcGISRuntimeException with the user-defined-failure code.
        byte[] nativeReturn = nativeGetURL(getHandle());
        String ret = null;
        if (nativeReturn != null) {
            try {
                ret = new String(nativeReturn, "UTF-8");
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, unsupportedEncodingException);
            }
        }
        return ret;
    }

    public CoreDictionary getCustomParameters() {
        return CoreDictionary.fromHandle(nativeGetCustomParameters(getHandle()));
    }

    @Override
    public void cancelLoad() {

        nativeCancelLoad(getHandle());
    }

    @Override
    public CoreError getLoadError() {
        return CoreError.fromHandle(nativeGetLoadError(getHandle()));
    }

    @Override
    public LoadStatus getLoadStatus() {
        // Maps the integer from native code back to the LoadStatus enum.
        return LoadStatus.fromValue(nativeGetLoadStatus(getHandle()));
    }

    @Override
    public void load() {

        nativeLoad(getHandle());
    }

    @Override
    public void retryLoad() {

        nativeRetryLoad(getHandle());
    }

    public CoreOGCFeatureServiceInfo getServiceInfo() {
        // Wraps the native service info handle; CoreOGCFeatureServiceInfo.fromHandle yields null
        // for handle 0.
        return CoreOGCFeatureServiceInfo.fromHandle(nativeGetServiceInfo(getHandle()));
    }

}
