package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Array builder class wraps c++ Array of Element objects.
 */
public class CoreArrayBuilder {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  protected long handle;

  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  protected CoreArrayBuilder() {
  }

  /**
   * Wraps the given native ArrayBuilder pointer
   *
   * @param handle a pointer to a native object
   * @return an instance of ArrayBuilder which wraps the native pointer
   */
  public static CoreArrayBuilder fromHandle(long handle) {
    // A handle of 0 means no native object, so null is returned instead of a wrapper.
    if (handle != 0) {
      CoreArrayBuilder elem = new CoreArrayBuilder();
      // The no-arg constructor leaves handle at 0, so this branch does not run here.
      if (elem.handle != 0) {
        nativeDestroy(elem.handle);
      }

      elem.handle = handle;
      return elem;
    } else {
      return null;
    }
  }

  private void dispose() {
    // compareAndSet makes destruction happen once even if close and the finalizer both run.
    if (mDisposed.compareAndSet(false, true)) {
      if (getHandle() != 0) {
        nativeDestroy(getHandle());
      }
      // Cleared so later calls pass 0 to native code rather than a freed pointer.
      handle = 0;
    }
  }

  private static native void nativeAdd(long handle, long elementHandle);

  private static native long nativeMoveToArray(long handle);

  protected static native void nativeDestroy(long handle);

  public long getHandle() {
    return handle;
  }

  /**
   * Adds object to Array.
   *
   * @param object can be null
   */
  public void add(CoreElement object) {
    // A null element is passed to native code as handle 0.
    nativeAdd(getHandle(), (object != null) ? object.getHandle() : 0);
  }

  /**
   * Converts ArrayBuilder instance to an Array instance.
   *
   * @return the current state of this object as an Array.
   */
  public CoreArray toArray() {
    // The native move leaves this builder's contents in the new array; the builder still has to be
    // closed.
    return CoreArray.fromHandle(nativeMoveToArray(getHandle()));
  }

  /**
   * Deletes native object.
   */
  public void close() {
    dispose();
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      // Frees the native object if close was never called; exceptions are logged so finalization
      // goes on.
      dispose();
    } catch (Exception e) {
      System.err.println("Error - exception thrown in finalizer of CoreArrayBuilder.\n" + e.getMessage());
      e.printStackTrace();
    } finally {
      super.finalize();
    }
  }
}
