/*
 * Read-only wrapper over a core delta-info object. It exposes the download and upload delta paths,
 * the geodatabase path and the feature service URL, and each getter delegates directly to the core
 * on every call.
 */
package com.esri.arcgisruntime.tasks.geodatabase;

import com.esri.arcgisruntime.internal.jni.CoreGeodatabaseDeltaInfo;

public final class GeodatabaseDeltaInfo {

  private final CoreGeodatabaseDeltaInfo mCoreGeodatabaseDeltaInfo;

  private GeodatabaseDeltaInfo(CoreGeodatabaseDeltaInfo coreGeodatabaseDeltaInfo) {
    mCoreGeodatabaseDeltaInfo = coreGeodatabaseDeltaInfo;
  }

  public static GeodatabaseDeltaInfo createFromInternal(CoreGeodatabaseDeltaInfo coreGeodatabaseDeltaInfo) {
    // A null core object maps to null, so callers can pass an absent core result straight through.
    return coreGeodatabaseDeltaInfo == null ? null : new GeodatabaseDeltaInfo(coreGeodatabaseDeltaInfo);
  }

  public String getDownloadDeltaPath() {
    return mCoreGeodatabaseDeltaInfo.getDownloadDeltaPath();
  }

  public String getFeatureServiceUrl() {
    return mCoreGeodatabaseDeltaInfo.getFeatureServiceUrl();
  }

  public String getGeodatabasePath() {
    return mCoreGeodatabaseDeltaInfo.getGeodatabasePath();
  }

  public CoreGeodatabaseDeltaInfo getInternal() {
    return mCoreGeodatabaseDeltaInfo;
  }

  public String getUploadDeltaPath() {
    return mCoreGeodatabaseDeltaInfo.getUploadDeltaPath();
  }
}
