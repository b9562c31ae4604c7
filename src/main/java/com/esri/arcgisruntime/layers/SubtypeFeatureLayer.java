package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.data.ArcGISFeatureTable;
import com.esri.arcgisruntime.internal.core.WrapperCache;
import com.esri.arcgisruntime.internal.jni.CoreSubtypeFeatureLayer;
import com.esri.arcgisruntime.internal.jni.CoreSubtypeSublayer;
import com.esri.arcgisruntime.internal.util.NativeList;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.internal.util.SubtypeCodeConverter;

import java.util.List;

/**
 * A layer that is specialized for accessing a feature table that has features with subtypes. Use this specialized
 * feature layer to access the sub layer for each subtype.
 */
public final class SubtypeFeatureLayer extends FeatureLayer {

  /**
   * Creates a SubtypeFeatureLayer wrapper for a core layer when needed by WrapperCache.
   */
  private static final WrapperCache.WrapperCallback<CoreSubtypeFeatureLayer, SubtypeFeatureLayer> WRAPPER_CALLBACK = SubtypeFeatureLayer::wrapCoreLayer;

  /**
   * WrapperCache maps core layers to their wrapper layers. The SubtypeFeatureLayer.createFromInternal() will use this.
   */
  private static final WrapperCache<CoreSubtypeFeatureLayer, SubtypeFeatureLayer> WRAPPER_CACHE = new WrapperCache<>(WRAPPER_CALLBACK);

  /**
   * Kept with its subtype type, to avoid casting the layer held by FeatureLayer.
   */
  private final CoreSubtypeFeatureLayer mCoreSubtypeFeatureLayer;

  private List<SubtypeSublayer> mSubtypeSublayers;

  /**
   * Constructs a layer from an ArcGISFeatureTable.
   *
   * @param featureTable a feature table
   */
  public SubtypeFeatureLayer(ArcGISFeatureTable featureTable) {
    // Layers created by the public constructor register themselves, so createFromInternal returns
    // this same object.
    this(createCoreLayer(featureTable), true);
  }

  /**
   * Passes the required Core feature layer to the super class.
   *
   * @param coreSubtypeFeatureLayer an internal subtype feature layer
   * @param addToCache whether to register this layer in the wrapper cache
   */
  private SubtypeFeatureLayer(CoreSubtypeFeatureLayer coreSubtypeFeatureLayer, boolean addToCache) {
    // The core layer is passed to FeatureLayer before this class keeps its own typed reference.
    super(coreSubtypeFeatureLayer, null, false);
    mCoreSubtypeFeatureLayer = coreSubtypeFeatureLayer;

    if (addToCache) {
      // Registers the mapping so later lookups for this core layer return this wrapper instead of
      // a new one.
      WRAPPER_CACHE.put(this, coreSubtypeFeatureLayer);
    }
  }

  /**
   * Creates the native subtype feature layer for a feature table.
   *
   * @param featureTable a feature table
   * @return a new native subtype feature layer
   */
  private static CoreSubtypeFeatureLayer createCoreLayer(ArcGISFeatureTable featureTable) {
    Preconditions.checkNotNull(featureTable, "featureTable");

    return new CoreSubtypeFeatureLayer(featureTable.getInternal());
  }

  /**
   * Wraps a core layer without registering it in the wrapper cache.
   *
   * @param coreSubtypeFeatureLayer wraps this internal feature layer
   * @return SubtypeFeatureLayer instance
   */
  private static SubtypeFeatureLayer wrapCoreLayer(CoreSubtypeFeatureLayer coreSubtypeFeatureLayer) {
    // false avoids putting into the cache while the cache itself is creating this wrapper.
    return new SubtypeFeatureLayer(coreSubtypeFeatureLayer, false);
  }

  /**
   * Returns the {@code SubtypeFeatureLayer} that wraps an existing {@link CoreSubtypeFeatureLayer}, taken from the
   * wrapper cache.
   *
   * @param coreSubtypeFeatureLayer instance of CoreSubtypeFeatureLayer to wrap, that may be {@code null}
   * @return a {@code SubtypeFeatureLayer} that wraps the provided layer, if it is not {@code null}, otherwise
   * {@code null}
   */
  public static SubtypeFeatureLayer createFromInternal(CoreSubtypeFeatureLayer coreSubtypeFeatureLayer) {
    // Uses the cache so that the same core layer always maps to one wrapper. A cache miss calls
    // wrapCoreLayer.
    return coreSubtypeFeatureLayer != null ? WRAPPER_CACHE.get(coreSubtypeFeatureLayer) : null;
  }

  // Returns the underlying native CoreLayer for use in this library.
  @Override
  public CoreSubtypeFeatureLayer getInternal() {
    return mCoreSubtypeFeatureLayer;
  }

  /**
   * Access a specific sub layer with the given subtype code.
   *
   * @param code subtype code
   * @return the {@link SubtypeSublayer} with the given code
   */
  public SubtypeSublayer getSublayerWithSubtypeCode(Object code) {
    Preconditions.checkNotNull(code, "code");
    // The code is converted to the core representation before the lookup. A null code has already
    // been rejected.
    CoreSubtypeSublayer coreSublayer = mCoreSubtypeFeatureLayer.getSublayerWithSubtypeCode(SubtypeCodeConverter.convert(code));
    // If no sublayer matches, the result depends on createFromInternal's null handling.
    return SubtypeSublayer.createFromInternal(coreSublayer);
  }

  /**
   * Access a specific sub layer with the given subtype name.
   *
   * @param name subtype name
   * @return the {@link SubtypeSublayer} with the given name
   */
  public SubtypeSublayer getSublayerWithSubtypeName(String name) {
    Preconditions.checkNotNull(name, "name");
    return SubtypeSublayer.createFromInternal(mCoreSubtypeFeatureLayer.getSublayerWithSubtypeName(name));
  }

  /**
   * Access all subtype sub layers in this feature layer.
   *
   * @return the list containing all subtype sub layers
   */
  public List<SubtypeSublayer> getSubtypeSublayers() {
    if (mSubtypeSublayers == null) {
      // The native list is wrapped once and then reused. The list reads through to the core
      // collection.
      mSubtypeSublayers = new NativeList<>(mCoreSubtypeFeatureLayer.getSubtypeSublayers());
    }
    return mSubtypeSublayers;
  }
}
