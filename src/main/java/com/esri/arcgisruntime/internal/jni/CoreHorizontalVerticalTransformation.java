/*
 * Adds constructors to the datum transformation core wrapper that build a native
 * horizontal-vertical transformation from one step or from an array of steps, plus a getter for
 * its steps. The handle field and its cleanup are inherited from CoreDatumTransformation.
 */
package com.esri.arcgisruntime.internal.jni;

public class CoreHorizontalVerticalTransformation extends CoreDatumTransformation {

  private CoreHorizontalVerticalTransformation() {
  }

  public CoreHorizontalVerticalTransformation(CoreArray steps) {
    // A null array is passed to native code as handle 0.
    handle = nativeCreateWithSteps(steps != null ? steps.getHandle() : 0);
  }

  public CoreHorizontalVerticalTransformation(CoreHorizontalVerticalTransformationStep step) {
    // A null step is likewise sent as handle 0.
    handle = nativeCreateWithStep(step != null ? step.getHandle() : 0);
  }
  /**
   * Wraps the given native HorizontalVerticalTransformation pointer
   *
   * @param handle a pointer to a native object
   * @return an instance of HorizontalVerticalTransformation which wraps the native pointer
   */
  public static CoreHorizontalVerticalTransformation fromHandle(long handle) {
    if (handle != 0) {
      CoreHorizontalVerticalTransformation elem = new CoreHorizontalVerticalTransformation();
      if (elem.handle != 0) {
        CoreDatumTransformation.nativeDestroy(elem.handle);
      }

      elem.handle = handle;
      return elem;
    } else {
      return null;
    }
  }
  
  private static native long nativeCreateWithStep(long step);

  private static native long nativeCreateWithSteps(long steps);
  
  private static native long nativeGetSteps(long handle);

  public CoreArray getSteps() {
    // Each call wraps the returned native array in a new CoreArray, and a zero handle gives null.
    return CoreArray.fromHandle(nativeGetSteps(getHandle()));
  }
}
