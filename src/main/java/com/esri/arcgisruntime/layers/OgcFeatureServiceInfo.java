package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.internal.jni.CoreOGCFeatureServiceInfo;
import com.esri.arcgisruntime.internal.util.FeatureCollectionInfoConverter;

import java.util.List;

/**
 * The metadata for an OGC API Feature service.
 */
public final class OgcFeatureServiceInfo {

  private final CoreOGCFeatureServiceInfo mCoreOGCFeatureServiceInfo;

  private List<OgcFeatureCollectionInfo> mFeatureCollectionInfos;

  /**
   * A null core info gives null.
   */
  public static OgcFeatureServiceInfo createFromInternal(CoreOGCFeatureServiceInfo coreOgcFeatureServiceInfo) {
    return coreOgcFeatureServiceInfo != null ? new OgcFeatureServiceInfo(coreOgcFeatureServiceInfo) : null;
  }

  /**
   * Returns the description of the service.
   *
   * @return the description of the service
   */
  public String getDescription() {
    return mCoreOGCFeatureServiceInfo.getDescription();
  }

  /**
   * Returns a list of the feature collections included in the feature service.
   *
   * @return the list of feature collections included in the feature service
   */
  public List<OgcFeatureCollectionInfo> getFeatureCollectionInfos() {
    // The list is converted once and cached. Later changes to the core list are not reflected.
    if (mFeatureCollectionInfos == null) {
      mFeatureCollectionInfos = FeatureCollectionInfoConverter.convert(mCoreOGCFeatureServiceInfo.getFeatureCollectionInfos());
    }
    return mFeatureCollectionInfos;
  }

  /**
   * Returns the title of the service.
   *
   * @return the title of the service
   */
  public String getTitle() {
    return mCoreOGCFeatureServiceInfo.getTitle();
  }

  // Private constructor used by the static creation method, createFromInternal.
  private OgcFeatureServiceInfo(CoreOGCFeatureServiceInfo coreOGCFeatureServiceInfo) {
    mCoreOGCFeatureServiceInfo = coreOGCFeatureServiceInfo;
  }

  // Getter for internal use by objects within the runtime.
  public CoreOGCFeatureServiceInfo getInternal() {
    return mCoreOGCFeatureServiceInfo;
  }
}
