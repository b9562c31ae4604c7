package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.internal.jni.CoreFeatureTableEditResult;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;
import com.esri.arcgisruntime.internal.util.FeatureCollectionInfoConverter;

import java.util.List;

/**
 * The results of a feature table's edits in a {@link ServiceGeodatabase}.
 */
public final class FeatureTableEditResult {
  private final CoreFeatureTableEditResult mCoreFeatureTableEditResult;

  /**
   * Both fields are filled on first use and then reused, so repeated calls return the same
   * instances.
   */
  private List<FeatureEditResult> mFeatureEditResults;
  private FeatureTable mFeatureTable;

  private FeatureTableEditResult(CoreFeatureTableEditResult coreFeatureTableEditResult) {
    mCoreFeatureTableEditResult = coreFeatureTableEditResult;
  }

  public static FeatureTableEditResult createFromInternal(CoreFeatureTableEditResult coreFeatureTableEditResult) {
    // A null core result yields null rather than an empty wrapper.
    return coreFeatureTableEditResult != null ? new FeatureTableEditResult(coreFeatureTableEditResult) : null;
    }

  /**
   * Returns the errors feedback for the features that were added, update or deleted.
   *
   * @return the editing information changes
   */
  public List<FeatureEditResult> getEditResult() {
    // The conversion runs only while the field is null, so a null result is converted again on the
    // next call.
    if (mFeatureEditResults == null) {
      mFeatureEditResults = FeatureCollectionInfoConverter.toFeatureEditResults(
          mCoreFeatureTableEditResult.getEditResults());
    }
    return mFeatureEditResults;
  }

  /**
   * Returns the associated FeatureTable for result.
   *
   * @return the associated FeatureTable
   */
  public FeatureTable getFeatureTable() {
    if (mFeatureTable == null) {
      mFeatureTable =  EnvelopeConverter.toFeatureTable(
          mCoreFeatureTableEditResult.getFeatureTable());
    }
    return mFeatureTable;
  }
}
