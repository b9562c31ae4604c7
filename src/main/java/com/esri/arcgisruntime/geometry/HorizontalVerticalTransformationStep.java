/*
 * Wraps a single native horizontal-vertical transformation step, created from a wkid number or a
 * wkText string, and answers each query by forwarding it to the core object. Equality and hashing
 * are both delegated to the native step. Two wrappers around distinct core objects therefore
 * compare equal whenever the native comparison says so. The inverse step and the list of
 * projection engine file names are read once and then cached.
 */
package com.esri.arcgisruntime.geometry;

import com.esri.arcgisruntime.internal.jni.CoreHorizontalVerticalTransformationStep;
import com.esri.arcgisruntime.internal.util.FeatureCollectionInfoConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;

import java.util.List;

public final class HorizontalVerticalTransformationStep {

  private final CoreHorizontalVerticalTransformationStep mCoreHorizontalVerticalTransformationStep;

  private List<String> mProjectionEngineFilenames;
  private HorizontalVerticalTransformationStep mInverse;
  
  public static HorizontalVerticalTransformationStep create(String wkText) {
    // Checked so a null string never reaches the native constructor.
    Preconditions.checkNotNull(wkText, "wkText");

    return createFromInternal(new CoreHorizontalVerticalTransformationStep(wkText));
  }

  
  /**
   * A primitive int needs no null check, and the result is never null because the core constructor
   * always yields an object.
   */
  public static HorizontalVerticalTransformationStep create(int wkid) {
    return createFromInternal(new CoreHorizontalVerticalTransformationStep(wkid));
  }


  private HorizontalVerticalTransformationStep(CoreHorizontalVerticalTransformationStep coreHorizontalVerticalTransformationStep) {
    mCoreHorizontalVerticalTransformationStep = coreHorizontalVerticalTransformationStep;
  }

  /**
   * Null in gives null out, which lets getInverse pass a missing native inverse straight through.
   */
  public static HorizontalVerticalTransformationStep createFromInternal(CoreHorizontalVerticalTransformationStep coreHorizontalVerticalTransformationStep) {
    if (coreHorizontalVerticalTransformationStep != null) {
      return new HorizontalVerticalTransformationStep(coreHorizontalVerticalTransformationStep);
    } else {
      return null;
    }
  }
  
  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // Objects of other types, including null, skip the comparison and leave result false.
    boolean result = false;
    if (other instanceof HorizontalVerticalTransformationStep) {
      HorizontalVerticalTransformationStep that = (HorizontalVerticalTransformationStep)other;
      CoreHorizontalVerticalTransformationStep otherInternal = that.mCoreHorizontalVerticalTransformationStep;
      // Reads the other wrapper's private core field directly and lets the native comparison
      // decide equality.
      result = mCoreHorizontalVerticalTransformationStep.isEqualTo(otherInternal);
    }
    return result;
  }

  public CoreHorizontalVerticalTransformationStep getInternal() {
    return mCoreHorizontalVerticalTransformationStep;
  }

  public HorizontalVerticalTransformationStep getInverse() {
    // Cached only after a non-null result; a null inverse is requested again on each call.
    if (mInverse == null) {
      mInverse = createFromInternal(mCoreHorizontalVerticalTransformationStep.getInverse());
    }
    return mInverse;
  }

  public List<String> getProjectionEngineFilenames() {
    // Converted from the native array on the first call; later calls return the same list.
    if (mProjectionEngineFilenames == null) {
        mProjectionEngineFilenames = FeatureCollectionInfoConverter.toList(
            mCoreHorizontalVerticalTransformationStep.getProjectionEngineFilenames());
    }
    return mProjectionEngineFilenames;
  }

  public String getWkText() {
    return mCoreHorizontalVerticalTransformationStep.getWkText();
  }

  public int getWkid() {
    return mCoreHorizontalVerticalTransformationStep.getWkid();
  }

  @Override
  public int hashCode() {
    // The native hash is a long and the cast keeps only its low 32 bits, so 0x1_0000_0005 becomes
    // 5.
    return (int)mCoreHorizontalVerticalTransformationStep.getHash();
  }

  public boolean isInverse() {
    return mCoreHorizontalVerticalTransformationStep.isInverse();
  }

  public boolean isMissingProjectionEngineFiles() {
    return mCoreHorizontalVerticalTransformationStep.isMissingProjectionEngineFiles();
  }
}
