/*
 * Read-only wrapper over a native popup expression evaluation, giving the expression, its result
 * element and any error. Instances come from fromHandle, which returns null for handle 0 and
 * otherwise takes ownership of the handle. The finalizer destroys that handle once through the
 * guarded dispose. Each getter asks native code for a handle and wraps it.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CorePopupExpressionEvaluation {

    private final AtomicBoolean mDisposed = new AtomicBoolean(false);

    static {
        // Sets up the runtime environment when the class loads, before any native call here.
        ArcGISRuntimeEnvironment.initialize();
    }

    private void dispose() {
        // compareAndSet keeps the native destroy to a single run even if dispose is reached again;
        // the handle is zeroed afterwards.
        if (mDisposed.compareAndSet(false, true)) {
            if (getHandle() != 0) nativeDestroy(getHandle());
            handle = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            dispose();
        } catch (Exception e) {
            System.err.println("Error - exception thrown in finalizer of CorePopupExpressionEvaluation.\n" + e.getMessage());
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    protected long handle;

    protected static native void nativeDestroy(long obj);

    public static CorePopupExpressionEvaluation fromHandle(long nativeHandle) {
        CorePopupExpressionEvaluation ret = null;
        if (nativeHandle != 0) {
            ret = new CorePopupExpressionEvaluation();
            if (ret.handle != 0) {
                nativeDestroy(ret.handle);
            }
            ret.handle = nativeHandle;
        }
        return ret;
    }

    protected CorePopupExpressionEvaluation() {
        super();
        handle = 0;
    }

    public long getHandle() {
        return handle;
    }

    private static native long nativeGetPopupExpression(long nativeHandle);

    private static native long nativeGetResult(long nativeHandle);

    private static native long nativeGetError(long nativeHandle);

    public CorePopupExpression getPopupExpression() {
        return CorePopupExpression.fromHandle(nativeGetPopupExpression(getHandle()));
    }

    public CoreElement getResult() {
        return CoreElement.fromHandle(nativeGetResult(getHandle()));
    }

    public CoreError getError() {
        return CoreError.fromHandle(nativeGetError(getHandle()));
    }

}
