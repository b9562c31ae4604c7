/*
 * Wraps a native service geodatabase that is created from a URL, with an optional version name and
 * session type. Its methods query versions, tables, service info and load state, or start
 * asynchronous work that is returned as CoreTask objects. Three kinds of native callback (done
 * loading, load status changed, request required) are registered with this object itself, while
 * the Java listeners are held only through weak references. The protected on-methods look up the
 * current listener and forward each event to it. dispose, run from the finalizer, unregisters all
 * callbacks before destroying the handle, so each callback is released while the geodatabase
 * handle is still valid.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreServiceGeodatabase implements InstanceIdentified, Identifiable {
    static
    {
        ArcGISRuntimeEnvironment.initialize();
    }

    protected long handle;
    private final AtomicBoolean mDisposed = new AtomicBoolean(false);

    /**
     * Native handle of the registered done-loading callback, or 0 when none is registered; the
     * unregister method uses 0 to skip the native release.
     */
    private long mDoneLoadingCallbackHandle;
    /**
     * Held weakly so this wrapper does not keep the listener alive. Once the caller drops its last
     * reference and the listener is collected, later events find no listener.
     */
    private WeakReference<DoneLoadingListener> mDoneLoadingCallbackListener;

    /**
     * Same pairing as the done-loading fields: a native callback handle, 0 when unset, plus a weak
     * reference to the Java listener.
     */
    private long mLoadStatusChangedCallbackHandle;
    private WeakReference<LoadStatusChangedListener> mLoadStatusChangedCallbackListener;

    /**
     * Same pairing for request-required events. When no listener is found, onRequestRequired
     * disposes the incoming request itself.
     */
    private long mRequestRequiredCallbackHandle;
    private WeakReference<RequestRequiredListener> mRequestRequiredCallbackListener;

    /**
     * type must not be null, because getValue is called on it. The same holds for the other
     * session-type constructor and for setSessionType.
     */
    public CoreServiceGeodatabase(String url, SessionType type) {
        handle = CoreServiceGeodatabase.nativeCreateWithURLAndSessionType(url, type.getValue());
    }

    protected CoreServiceGeodatabase() {}

    public CoreServiceGeodatabase(String url, String versionName, SessionType sessionType) {
        handle = CoreServiceGeodatabase.nativeCreateWithURLVersionAndSessionType(url, versionName, sessionType.getValue());
    }

    public long getHandle() {
        return handle;
    }

    /**
     * Returns null for handle 0. Otherwise the wrapper owns the handle, which its finalizer will
     * destroy, and it starts with no callbacks registered.
     */
    public static CoreServiceGeodatabase fromHandle(long handle) {

        CoreServiceGeodatabase result = null;
        if (handle != 0) {
            result = new CoreServiceGeodatabase();
            if (result.handle != 0) {
                CoreServiceGeodatabase.nativeDestroy(result.handle);
            }
            result.handle = handle;
        }

        return result;
    }

    public CoreServiceGeodatabase(String url) {
        handle = CoreServiceGeodatabase.nativeCreateWithURL(url);
    }

    private static native long nativeCreateWithURL(String url);

    public CoreServiceGeodatabase(String url, String versionName) {
        handle = CoreServiceGeodatabase.nativeCreateWithURLAndVersion(url, versionName);
    }

    private static native long nativeCreateWithURLAndVersion(String url, String versionName);

    private static native long nativeCreateWithURLVersionAndSessionType(String url, String versionName, int sessionType);

    protected static native void nativeDestroy(long handle);

    /**
     * Callbacks must be unregistered first, because each release call passes this.handle, which
     * becomes 0 once nativeDestroy has run.
     */
    private void dispose() {
        // dispose only once (atomic)
        if (mDisposed.compareAndSet(false, true)) {
            unregisterCallbacks();

            // clean up
            if (this.getHandle() != 0) {
                CoreServiceGeodatabase.nativeDestroy(this.getHandle());
            }

            handle = 0;
        }
    }

    /**
     * functions to register/unregister listeners.
     **/

    private void unregisterCallbacks() {
        unregisterDoneLoadingCallback();
        unregisterLoadStatusChangedCallback();
        unregisterRequestRequiredCallback();
    }

    private static native void nativeDestroyServiceGeodatabaseDoneLoadingCallback(long handle, long listenerHandle);

    /**
     * Clears the handle and the listener together, so a later setDoneLoadingListener starts from
     * an empty state.
     */
    private void unregisterDoneLoadingCallback() {
        if (mDoneLoadingCallbackHandle != 0) {
            nativeDestroyServiceGeodatabaseDoneLoadingCallback(this.handle, mDoneLoadingCallbackHandle);
            mDoneLoadingCallbackHandle = 0;
            mDoneLoadingCallbackListener = null;
        }
    }

    private static native void nativeDestroyServiceGeodatabaseLoadStatusChangedCallback(long handle, long listenerHandle);

    private void unregisterLoadStatusChangedCallback() {
        if (mLoadStatusChangedCallbackHandle != 0) {
            nativeDestroyServiceGeodatabaseLoadStatusChangedCallback(this.handle, mLoadStatusChangedCallbackHandle);
            mLoadStatusChangedCallbackHandle = 0;
            mLoadStatusChangedCallbackListener = null;
        }
    }

    private static native void nativeDestroyServiceGeodatabaseRequestRequiredCallback(long handle, long listenerHandle);

    private void unregisterRequestRequiredCallback() {
        if (mRequestRequiredCallbackHandle != 0) {
            nativeDestroyServiceGeodatabaseRequestRequiredCallback(this.handle, mRequestRequiredCallbackHandle);
            mRequestRequiredCallbackHandle = 0;
            mRequestRequiredCallbackListener = null;
        }
    }

    private static native long nativeCreateWithURLAndSessionType(String url, int type);

    /**
     * A null parameters object is sent as handle 0. The native task handle that comes back is
     * wrapped by CoreTask.fromHandle.
     */
    public CoreTask createVersion(CoreServiceVersionParameters serviceVersionParameters) {
        return CoreTask.fromHandle(nativeCreateVersionAsync(getHandle(),
                serviceVersionParameters != null ? serviceVersionParameters.getHandle() : 0));
    }

    private static native long nativeCreateVersionAsync(long handle, long serviceVersionParameters);

    public void setSessionType(SessionType sessionType) {
        nativeSetSessionType(getHandle(), sessionType.getValue());
    }

    private static native void nativeSetSessionType(long handle, int sessionType);

    @Override
    public void setDoneLoadingListener(DoneLoadingListener listener) {
        // Releasing any earlier registration first keeps at most one native done-loading callback
        // per object. Passing null therefore only removes the current listener.
        unregisterDoneLoadingCallback();
        if (listener != null) {
            mDoneLoadingCallbackListener = new WeakReference<>(listener);
            // Native code is given this wrapper, not the listener, so events reach the listener
            // only through onDoneLoading and the weak reference.
            mDoneLoadingCallbackHandle = nativeSetDoneLoadingCallback(handle, this);
        }
    }

    @Override
    public void setLoadStatusChangedListener(LoadStatusChangedListener listener) {
        // Replaces any earlier load-status registration in the same way as setDoneLoadingListener;
        // null clears it.
        unregisterLoadStatusChangedCallback();
        if (listener != null) {
            mLoadStatusChangedCallbackListener = new WeakReference<>(listener);
            mLoadStatusChangedCallbackHandle = nativeSetLoadStatusChangedCallback(handle, this);
        }
    }

    @Override
    public void setRequestRequiredListener(RequestRequiredListener listener) {
        // Replaces any earlier request-required registration in the same way; null clears it.
        unregisterRequestRequiredCallback();
        if (listener != null) {
            mRequestRequiredCallbackListener = new WeakReference<>(listener);
            mRequestRequiredCallbackHandle = nativeSetRequestRequiredCallback(handle, this);
        }
    }

    private static native long nativeSwitchVersionAsync(long handle, String target);

    public CoreTask switchVersion(String target) {
        return CoreTask.fromHandle(nativeSwitchVersionAsync(getHandle(), target));
    }

    /**
     * The service layer id is passed through unchanged to select the table, and the native table
     * handle is wrapped by CoreServiceFeatureTable.fromHandle.
     */
    public CoreServiceFeatureTable getServiceFeatureTable(long serviceLayerId) {
        return CoreServiceFeatureTable.fromHandle(nativeGetTable(getHandle(), serviceLayerId));
    }

    private static native long nativeGetTable(long handle, long serviceLayerId);

    @Override
    public LoadStatus getLoadStatus() {
        return LoadStatus.fromValue(nativeGetLoadStatus(getHandle()));
    }

    @Override
    public Long getInstanceId() {
        // The id is fetched from native code on the first call and cached in mInstanceId; later
        // calls return the cached value without a native call.
        if (mInstanceId == null) {
            mInstanceId = nativeGetInstanceId(getHandle());
        }
        return mInstanceId;
    }

    /**
     * Native code returns the URL as UTF-8 bytes, and null bytes give a null string. Every Java
     * platform must support UTF-8, so the wrapped ArcGISRuntimeException is only a path for the
     * checked exception.
     */
    public String getUrl() {
        String strNativeGetURL;
        byte[] bNativeGetURL = nativeGetURL(getHandle());
        if (bNativeGetURL != null) {
            try {
                strNativeGetURL = new String(bNativeGetURL, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(),
                        ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
            }
        } else {
            strNativeGetURL = null;
        }
        return strNativeGetURL;
    }
    private static native byte[] nativeGetURL(long handle);

    @Override
    public CoreError getLoadError() {
        return CoreError.fromHandle(nativeGetLoadError(getHandle()));
    }

    @Override
    public void cancelLoad() {
        nativeCancelLoad(getHandle());
    }

    // calls dispose to release native resources
    @Override
    protected void finalize() throws Throwable {
        // An exception from dispose is printed rather than rethrown, and the finally block still
        // runs the superclass finalizer.
        try {
            dispose();
        } catch (Exception e) {
            System.err
                    .println("Error - exception thrown in finalizer of CoreServiceGeodatabase." + "\n" + e.getMessage());
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    public CoreArrayObservable getConnectedTables() {
        return CoreArrayObservable.createCoreArrayObservableFromHandle(nativeGetConnectedTables(getHandle()));
    }

    @Override
    public void retryLoad() {
        nativeRetryLoad(getHandle());
    }

    /**
     * Decoded like getUrl: UTF-8 bytes from native code, and null when native code returns no
     * bytes.
     */
    public String getDefaultVersionName() {
        String strNativeGetDefaultVersionName;
        byte[] bNativeGetDefaultVersionName = nativeGetDefaultVersionName(getHandle());
        if (bNativeGetDefaultVersionName != null) {
            try {
                strNativeGetDefaultVersionName = new String(bNativeGetDefaultVersionName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(),
                        ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
            }
        } else {
            strNativeGetDefaultVersionName = null;
        }
        return strNativeGetDefaultVersionName;
    }

    private static native byte[] nativeGetDefaultVersionName(long handle);
    private static native void nativeRetryLoad(long handle);
    @Override
    public void load() {
        nativeLoad(getHandle());
    }

    public CoreArcGISFeatureServiceInfo getServiceInfo() {
        return CoreArcGISFeatureServiceInfo.fromHandle(nativeGetServiceInfo(getHandle()));
    }

    private static native long nativeGetServiceInfo(long handle);
    public SessionType getSessionType() {
        return SessionType.fromValue(nativeGetSessionType(getHandle()));
    }

    private static native int nativeGetSessionType(long handle);
    public boolean isBranchVersioningSupported() {
        return nativeGetSupportsBranchVersioning(getHandle());
    }

    /**
     * Decoded like getUrl: null bytes give null.
     */
    public String getVersionName() {
        String strNativeGetVersionName;
        byte[] bNativeGetVersionName = nativeGetVersionName(getHandle());
        if (bNativeGetVersionName != null) {
            try {
                strNativeGetVersionName = new String(bNativeGetVersionName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(),
                        ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
            }
        } else {
            strNativeGetVersionName = null;
        }
        return strNativeGetVersionName;
    }

    private static native byte[] nativeGetVersionName(long handle);
    public CoreTask applyEditsAsync() {
        return CoreTask.fromHandle(nativeApplyEditsAsync(getHandle()));
    }

    /**
     * With a listener present, the error is handed on without being disposed here. When the
     * listener is missing or was collected, the error wrapper is disposed here, so the native
     * error is still released.
     */
    protected void onDoneLoading(long loadErrorHandle) {
        CoreError loadError = CoreError.fromHandle(loadErrorHandle);
        DoneLoadingListener listener = mDoneLoadingCallbackListener != null ? mDoneLoadingCallbackListener.get() : null;
        if (listener != null) {
            listener.doneLoading(loadError);
        } else if (loadError != null) {
            loadError.dispose();
        }
    }

    /**
     * The status arrives as its native int and is converted with LoadStatus.fromValue. Nothing
     * needs releasing when there is no listener.
     */
    protected void onLoadStatusChanged(int loadStatusNativeValue) {
        LoadStatusChangedListener listener = mLoadStatusChangedCallbackListener != null ? mLoadStatusChangedCallbackListener
                .get() : null;
        if (listener != null) {
            listener.loadStatusChanged(LoadStatus.fromValue(loadStatusNativeValue));
        }
    }

    /**
     * Same ownership rule as onDoneLoading: the request goes to the listener undisposed, or is
     * disposed here when there is no listener.
     */
    protected void onRequestRequired(long requestNativeValue) {
        CoreRequest request = CoreRequest.fromHandle(requestNativeValue);
        RequestRequiredListener listener = mRequestRequiredCallbackListener != null ?
                mRequestRequiredCallbackListener.get() : null;
        if (listener != null)
        {
            listener.requestRequired(request);
        } else if (request != null) {
            request.dispose();
        }
    }

    /**
     * Cache for getInstanceId, where null means not yet fetched. volatile makes a value stored by
     * one thread visible to others.
     */
    private volatile Long mInstanceId;

    public CoreTask closeAsync() {
        return CoreTask.fromHandle(nativeCloseAsync(getHandle()));
    }

    private static native long nativeCloseAsync(long handle);

    public CoreTask fetchVersionsAsync() {
        return CoreTask.fromHandle(nativeFetchVersionsAsync(getHandle()));
    }

    private static native long nativeFetchVersionsAsync(long handle);

    private static native int nativeGetLoadStatus(long handle);

    private static native long nativeGetLoadError(long handle);

    private static native long nativeGetInstanceId(long handle);

    private static native void nativeCancelLoad(long handle);

    private static native boolean nativeGetSupportsBranchVersioning(long handle);

    private static native long nativeSetLoadStatusChangedCallback(long handle, Object changedListener);

    private static native long nativeSetDoneLoadingCallback(long handle, Object changedListener);

    private static native long nativeSetRequestRequiredCallback(long handle, Object changedListener);

    private static native long nativeGetConnectedTables(long handle);

   	private static native long nativeApplyEditsAsync(long handle);

   	private static native boolean nativeHasLocalEdits(long handle);

   	private static native void nativeLoad(long handle);

   	public boolean hasLocalEdits() {
   	    return nativeHasLocalEdits(getHandle());
   	}

   	public CoreTask undoLocalEditsAsync() {
   	    return CoreTask.fromHandle(nativeUndoLocalEditsAsync(getHandle()));
   	}

   	private static native long nativeUndoLocalEditsAsync(long handle);
}
