/*
 * Wraps a native horizontal-vertical datum transformation in a public type. It can be built from
 * one step or from an ordered sequence of steps, and every creation path ends in
 * createFromInternal. The core object is fixed at construction and also handed to the
 * DatumTransformation superclass. The inverse and the step list are fetched from it on first
 * request and kept in fields for later calls.
 */
package com.esri.arcgisruntime.geometry;

import com.esri.arcgisruntime.internal.jni.CoreArray;
import com.esri.arcgisruntime.internal.jni.CoreHorizontalVerticalTransformation;
import com.esri.arcgisruntime.internal.util.FeatureCollectionInfoConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.internal.util.SubtypeCodeConverter;

import java.util.List;

public final class HorizontalVerticalTransformation
    extends DatumTransformation {

  private final CoreHorizontalVerticalTransformation mCoreHorizontalVerticalTransformation;
  private HorizontalVerticalTransformation mInverse;
  private List<HorizontalVerticalTransformationStep> mHorizontalVerticalTransformationSteps;

  private HorizontalVerticalTransformation(
      CoreHorizontalVerticalTransformation coreHorizontalVerticalTransformation) {
    super(coreHorizontalVerticalTransformation);
    mCoreHorizontalVerticalTransformation = coreHorizontalVerticalTransformation;
  }

  private static CoreHorizontalVerticalTransformation toCoreTransformation(
      Iterable<HorizontalVerticalTransformationStep> horizontalVerticalTransformationSteps) {
    // Checks the iterable before SubtypeCodeConverter walks it, so the conversion is never handed
    // null.
    Preconditions.checkNotNull(horizontalVerticalTransformationSteps, "horizontalVerticalTransformationSteps");

    CoreArray steps = SubtypeCodeConverter.toCoreArray(
        horizontalVerticalTransformationSteps, HorizontalVerticalTransformationStep.class);
    return new CoreHorizontalVerticalTransformation(steps);
  }

  public static HorizontalVerticalTransformation create(
      HorizontalVerticalTransformationStep horizontalVerticalTransformationStep) {
    // Checked first because the next line calls getInternal on the step, which would throw a
    // NullPointerException on null.
    Preconditions.checkNotNull(horizontalVerticalTransformationStep, "horizontalVerticalTransformationStep");
    
    return createFromInternal(new CoreHorizontalVerticalTransformation(horizontalVerticalTransformationStep.getInternal()));
  }

  public static HorizontalVerticalTransformation create(
      Iterable<HorizontalVerticalTransformationStep>
          horizontalVerticalTransformationSteps) {
    // Steps are converted to a single core array in iteration order before the native
    // transformation is built from them.
    return createFromInternal(toCoreTransformation(horizontalVerticalTransformationSteps));
  }

  public static HorizontalVerticalTransformation createFromInternal(
      CoreHorizontalVerticalTransformation coreHorizontalVerticalTransformation) {
    // A null core object yields null rather than a wrapper, so getInverse can return null when the
    // native side has no inverse.
    if (coreHorizontalVerticalTransformation != null) {
      return new HorizontalVerticalTransformation(coreHorizontalVerticalTransformation);
    } else {
      return null;
    }
  }

  @Override
  public CoreHorizontalVerticalTransformation getInternal() {
    return mCoreHorizontalVerticalTransformation;
  }

  @Override
  public HorizontalVerticalTransformation getInverse() {
    // If the native inverse comes back null, mInverse stays null and the native call is repeated
    // on the next request.
    if (mInverse == null) {
      // The cast assumes the core inverse is itself horizontal-vertical; any other runtime type
      // would raise ClassCastException here.
      mInverse = createFromInternal((CoreHorizontalVerticalTransformation)mCoreHorizontalVerticalTransformation.getInverse());
    }
    return mInverse;
  }

  public List<HorizontalVerticalTransformationStep> getSteps() {
    // The list is built on the first call only, and every later call returns that same list
    // instance.
    if (mHorizontalVerticalTransformationSteps == null) {
      mHorizontalVerticalTransformationSteps = FeatureCollectionInfoConverter.toList(
          mCoreHorizontalVerticalTransformation.getSteps());
    }
    return mHorizontalVerticalTransformationSteps;
  }
}
