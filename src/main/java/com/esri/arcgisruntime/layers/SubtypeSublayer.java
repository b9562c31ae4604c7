package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.arcgisservices.LabelDefinition;
import com.esri.arcgisruntime.data.FeatureSubtype;
import com.esri.arcgisruntime.internal.cache.WrapperCache;
import com.esri.arcgisruntime.internal.jni.CoreSubtypeSublayer;
import com.esri.arcgisruntime.internal.util.NativeList;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.symbology.Renderer;

import java.util.List;

/**
 * A sublayer that draws the features of a single subtype.
 */
public final class SubtypeSublayer extends ArcGISSublayer {

  /**
   * Each core sublayer gets at most one cached wrapper, so repeated lookups return the same Java
   * object and its lazily built fields.
   */
  private static final WrapperCache.WrapperFactory<CoreSubtypeSublayer, SubtypeSublayer> WRAPPER_CALLBACK =
      SubtypeSublayer::wrapUncached;
  private static final WrapperCache<CoreSubtypeSublayer, SubtypeSublayer> WRAPPER_CACHE = new
      WrapperCache<>(WRAPPER_CALLBACK);

  private final CoreSubtypeSublayer mCoreSubtypeSublayer;

  private List<LabelDefinition> mLabelDefinitions;
  private FeatureSubtype mSubtype;

  /**
   * When addToCache is true the new wrapper registers itself so later createFromInternal calls for
   * the same core object return this instance.
   */
  private SubtypeSublayer(CoreSubtypeSublayer coreSubtypeSublayer, boolean addToCache) {
    super(coreSubtypeSublayer);
    mCoreSubtypeSublayer = coreSubtypeSublayer;
    if (addToCache) {
      WRAPPER_CACHE.put(this, coreSubtypeSublayer);
    }
  }

  /**
   * Used by the cache as its factory; it passes false because the cache stores what it creates
   * itself.
   */
  private static SubtypeSublayer wrapUncached(CoreSubtypeSublayer internal) {
    return new SubtypeSublayer(internal, false);
  }

  /**
   * Create and returns a SubtypeSublayer object from CoreSubtypeSublayer.
   *
   * @param internal CoreSubtypeSublayer object.
   * @return SubtypeSublayer object.
   * @exclude
   */
  public static SubtypeSublayer createFromInternal(CoreSubtypeSublayer internal) {
    // A null core object maps to null instead of a cached entry.
    return internal != null ? WRAPPER_CACHE.getOrCreate(internal) : null;
  }

  /**
   * Creates a copy of this SubtypeSublayer.
   *
   * @return copy of this SubtypeSublayer
   */
  @Override
  public ArcGISSublayer copy() {
    // The core copy is wrapped through the cache first, then the base class copies its Java-side
    // state onto it.
    SubtypeSublayer copiedSubtypeSublayer = createFromInternal((CoreSubtypeSublayer) mCoreSubtypeSublayer.copy());
    super.copyTo(copiedSubtypeSublayer);
    return copiedSubtypeSublayer;
  }

  /**
   * @return CoreSubtypeSublayer object.
   * @exclude
   */
  @Override
  public CoreSubtypeSublayer getInternal() {
    return mCoreSubtypeSublayer;
  }

  /**
   * Gets the list of label definitions of this sublayer.
   *
   * @return A list of LabelDefinition objects.
   */
  public List<LabelDefinition> getLabelDefinitions() {
    // Built once and then reused, so every call returns the same list object backed by the native
    // label definitions.
    if (mLabelDefinitions == null) {
      mLabelDefinitions = new NativeList<>(mCoreSubtypeSublayer.getLabelDefinitions());
    }
    return mLabelDefinitions;
  }

  /**
   * Gets the subtype defining this subtype sublayer.
   *
   * @return subtype defining this subtype sublayer
   */
  public FeatureSubtype getSubtype() {
    // The wrapper is created on first use and kept, so later changes to the core subtype are not
    // re-read here.
    if (mSubtype == null) {
      mSubtype = FeatureSubtype.createFromInternal(mCoreSubtypeSublayer.getSubtype());
    }
    return mSubtype;
  }

  /**
   * Sets the flag that indicates whether or not labels are enabled.
   */
  public void setLabelsEnabled(boolean isLabelsEnabled) {
    mCoreSubtypeSublayer.setLabelsEnabled(isLabelsEnabled);
  }

  /**
   * Sets the maximum scale at which the sublayer is visible.
   */
  public void setMaxScale(double maxScale) {
    mCoreSubtypeSublayer.setMaxScale(maxScale);
  }

  /**
   * Sets the minimum scale at which the sublayer is visible.
   */
  public void setMinScale(double minScale) {
    mCoreSubtypeSublayer.setMinScale(minScale);
  }

  /**
   * Sets the opacity of the subtype sublayer, a value between 0 and 1.
   */
  public void setOpacity(float opacity) {
    // Values outside 0 to 1 are rejected before anything reaches the core sublayer.
    Preconditions.checkInRange(opacity, "opacity", 0.0, 1.0);
    mCoreSubtypeSublayer.setOpacity(opacity);
  }

  /**
   * Sets the Renderer object to this subtype sublayer.
   */
  @Override
  public void setRenderer(Renderer renderer) {
    // The base class is updated first, then the core sublayer gets the renderer's internal object,
    // or null to clear it.
    super.setRenderer(renderer);
    mCoreSubtypeSublayer.setRenderer(renderer != null ? renderer.getInternal() : null);
  }
}
