/*
 * Describes a nearest-neighbor trace setting: a cost network attribute, a count, and asset types,
 * categories or both. Three static factories validate their arguments, convert the iterables with
 * SubtypeCodeConverter and build the core object. createFromInternal wraps an existing core object
 * instead. The list and attribute getters convert from the core on first request and cache the
 * result, while getCount reads the core each time.
 */
package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.internal.jni.CoreUtilityNearestNeighbor;
import com.esri.arcgisruntime.internal.util.FeatureCollectionInfoConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.internal.util.SubtypeCodeConverter;

import java.util.List;

public final class UtilityNearestNeighbor {

  private List<UtilityAssetType> mAssetTypes;
  private List<UtilityCategory> mCategories;
  private UtilityNetworkAttribute mCostNetworkAttribute;
  private final CoreUtilityNearestNeighbor mCoreUtilityNearestNeighbor;

  private UtilityNearestNeighbor(CoreUtilityNearestNeighbor coreUtilityNearestNeighbor) {
    mCoreUtilityNearestNeighbor = coreUtilityNearestNeighbor;
  }

  public static UtilityNearestNeighbor createFromInternal(CoreUtilityNearestNeighbor coreUtilityNearestNeighbor) {
    return coreUtilityNearestNeighbor != null ? new UtilityNearestNeighbor(coreUtilityNearestNeighbor) : null;
  }

  public static UtilityNearestNeighbor createWithAssetTypes(UtilityNetworkAttribute costNetworkAttribute, int count,
      Iterable<UtilityAssetType> assetTypes) {
    Preconditions.checkNotNull(costNetworkAttribute, "costNetworkAttribute");
    // count is checked by Preconditions.checkArgument before any core object is built, in each of
    // the three factories.
    Preconditions.checkArgument(count, "count");
    Preconditions.checkNotNull(assetTypes, "assetTypes");

    // No emptiness check is made here, so an empty assetTypes iterable is passed on to the core as
    // it is.
    return new UtilityNearestNeighbor(CoreUtilityNearestNeighbor.createWithAssetTypes(
        costNetworkAttribute.getInternal(), count,
        SubtypeCodeConverter.convert(assetTypes, UtilityAssetType.class)));
  }

  public static UtilityNearestNeighbor createWithAssetTypesAndCategories(UtilityNetworkAttribute costNetworkAttribute,
      int count, Iterable<UtilityAssetType> assetTypes, Iterable<UtilityCategory> categories) {
    Preconditions.checkNotNull(costNetworkAttribute, "costNetworkAttribute");
    Preconditions.checkArgument(count, "count");
    // Only null checks here; either list may be empty, but not both.
    Preconditions.checkNotNull((Object) assetTypes, "assetTypes");
    Preconditions.checkNotNull((Object) categories, "categories");

    // A fresh iterator is taken from each iterable here and again inside the converter, so both
    // iterables must support being iterated more than once. Example: no asset types and one
    // category gives false for the second test, so creation goes ahead. Empty asset types and
    // empty categories together throw.
    if (!assetTypes.iterator().hasNext() && !categories.iterator().hasNext()) {
      throw new IllegalArgumentException("Both assetTypes and categories are empty");
    }

    return new UtilityNearestNeighbor(
        CoreUtilityNearestNeighbor.createWithAssetTypesAndCategories(costNetworkAttribute.getInternal(),
            count, SubtypeCodeConverter.convert(assetTypes, UtilityAssetType.class),
            SubtypeCodeConverter.convert(categories, UtilityCategory.class)));
  }

  public static UtilityNearestNeighbor createWithCategories(UtilityNetworkAttribute costNetworkAttribute, int count,
      Iterable<UtilityCategory> categories) {
    Preconditions.checkNotNull(costNetworkAttribute, "costNetworkAttribute");
    Preconditions.checkArgument(count, "count");
    Preconditions.checkNotNull(categories, "categories");

    // Mirrors createWithAssetTypes for categories, and again performs no emptiness check.
    return new UtilityNearestNeighbor(CoreUtilityNearestNeighbor.createWithCategories(
        costNetworkAttribute.getInternal(), count,
        SubtypeCodeConverter.convert(categories, UtilityCategory.class)));
  }

  public List<UtilityAssetType> getAssetTypes() {
    // Cached once converted. Later calls return the same list without going back to the core.
    if (mAssetTypes == null) {
      mAssetTypes = FeatureCollectionInfoConverter.convert(mCoreUtilityNearestNeighbor.getAssetTypes());
    }
    return mAssetTypes;
  }

  public List<UtilityCategory> getCategories() {
    if (mCategories == null) {
      mCategories = FeatureCollectionInfoConverter.convert(mCoreUtilityNearestNeighbor.getCategories());
    }
    return mCategories;
  }

  public UtilityNetworkAttribute getCostNetworkAttribute() {
    if (mCostNetworkAttribute == null) {
      // Only a non-null wrapper is cached, so a null result is looked up again on the next call.
      mCostNetworkAttribute =
          UtilityNetworkAttribute.createFromInternal(mCoreUtilityNearestNeighbor.getCostNetworkAttribute());
    }
    return mCostNetworkAttribute;
  }

  public int getCount() {
    return mCoreUtilityNearestNeighbor.getCount();
  }

  public CoreUtilityNearestNeighbor getInternal() {
    return mCoreUtilityNearestNeighbor;
  }
}
