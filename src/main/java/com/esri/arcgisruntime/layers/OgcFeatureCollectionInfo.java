package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.internal.jni.CoreOGCFeatureCollectionInfo;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;

/**
 * Provides metadata for a collection
 */
public final class OgcFeatureCollectionInfo {

  private final CoreOGCFeatureCollectionInfo mCoreOGCFeatureCollectionInfo;

  private Envelope mExtent;

  /**
   * A null core info gives null rather than an empty wrapper.
   */
  public static OgcFeatureCollectionInfo createFromInternal(CoreOGCFeatureCollectionInfo coreFeatureCollection) {
    return coreFeatureCollection != null ? new OgcFeatureCollectionInfo(coreFeatureCollection) : null;
  }

  /**
   * Returns the content id of the collection.
   *
   * @return the id of the collection
   */
  public String getCollectionId() {
    return mCoreOGCFeatureCollectionInfo.getCollectionId();
  }

  /**
   * Returns the collection description.
   *
   * @return the description
   */
  public String getDescription() {
    return mCoreOGCFeatureCollectionInfo.getDescription();
  }

  /**
   * Returns the extent of the collection. The envelope is converted on first access and then reused.
   *
   * @return the extent of the collection
   */
  public Envelope getExtent() {
    // Caches the converted extent. If the conversion returns null, it is redone on every call.
    if (mExtent == null) {
      mExtent = EnvelopeConverter.convert(mCoreOGCFeatureCollectionInfo.getExtent());
    }
    return mExtent;
  }

  /**
   * Returns the title of the collection.
   *
   * @return the title
   */
  public String getTitle() {
    return mCoreOGCFeatureCollectionInfo.getTitle();
  }

  /**
   * Only createFromInternal constructs instances, which guarantees the core object is not null.
   */
  private OgcFeatureCollectionInfo(CoreOGCFeatureCollectionInfo coreOGCFeatureCollectionInfo) {
    mCoreOGCFeatureCollectionInfo = coreOGCFeatureCollectionInfo;
  }

  // Getter for internal use by objects within the runtime.
  public CoreOGCFeatureCollectionInfo getInternal() {
    return mCoreOGCFeatureCollectionInfo;
  }

}
