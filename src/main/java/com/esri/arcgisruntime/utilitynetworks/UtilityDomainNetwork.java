/*
 * Wraps a core domain network. createFromInternal obtains wrappers from a static WrapperCache,
 * which calls back into the private constructor through WRAPPER_CALLBACK when it needs a new
 * wrapper. The network-source, tier and tier-group lists are converted on first request and kept
 * in fields. Scalar properties and single tier or tier-group lookups go to the core on every call.
 */
package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.internal.core.WrapperCache;
import com.esri.arcgisruntime.internal.jni.CoreUtilityDomainNetwork;
import com.esri.arcgisruntime.internal.jni.InstanceIdentified;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;
import com.esri.arcgisruntime.internal.util.FeatureCollectionInfoConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;

import java.util.List;

public final class UtilityDomainNetwork {

  private List<UtilityNetworkSource> mUtilityNetworkSourceList;
  private List<UtilityTierGroup> mUtilityTierGroupList;
  private List<UtilityTier> mUtilityTierList;
  private final CoreUtilityDomainNetwork mCoreUtilityDomainNetwork;

  /**
   * The anonymous callback is a raw WrapperCallback, so create is not an override. wrap casts the
   * InstanceIdentified to the core type and forwards it to create.
   */
  private static final WrapperCache.WrapperCallback<CoreUtilityDomainNetwork, UtilityDomainNetwork> WRAPPER_CALLBACK =
      new WrapperCache.WrapperCallback() {
        public UtilityDomainNetwork create(CoreUtilityDomainNetwork coreUtilityDomainNetwork) {
          return new UtilityDomainNetwork(coreUtilityDomainNetwork);
        }

        @Override
        public Object wrap(InstanceIdentified instance) {
          return create((CoreUtilityDomainNetwork) instance);
        }
      };

  private static final WrapperCache<CoreUtilityDomainNetwork, UtilityDomainNetwork> WRAPPER_CACHE =
      new WrapperCache<>(WRAPPER_CALLBACK);

  private UtilityDomainNetwork(CoreUtilityDomainNetwork coreUtilityDomainNetwork) {
    mCoreUtilityDomainNetwork = coreUtilityDomainNetwork;
  }

  public static UtilityDomainNetwork createFromInternal(CoreUtilityDomainNetwork coreUtilityDomainNetwork) {
    // Null maps to null, so the cache is never asked to wrap a missing core object.
    return coreUtilityDomainNetwork != null ? WRAPPER_CACHE.get(coreUtilityDomainNetwork) : null;
  }

  public String getAlias() {
    return mCoreUtilityDomainNetwork.getAlias();
  }

  public int getDomainNetworkId() {
    return mCoreUtilityDomainNetwork.getDomainNetworkId();
  }

  public CoreUtilityDomainNetwork getInternal() {
    return mCoreUtilityDomainNetwork;
  }

  public String getName() {
    return mCoreUtilityDomainNetwork.getName();
  }

  public List<UtilityNetworkSource> getNetworkSources() {
    if (mUtilityNetworkSourceList == null) {
      // The converted list is kept, and later calls return that same list object.
      mUtilityNetworkSourceList = FeatureCollectionInfoConverter.convert(mCoreUtilityDomainNetwork.getNetworkSources());
    }
    return mUtilityNetworkSourceList;
  }

  public UtilitySubnetworkControllerType getSubnetworkControllerType() {
    return EnvelopeConverter.convert(mCoreUtilityDomainNetwork.getSubnetworkControllerType());
  }

  public UtilityTier getTier(String tierName) {
    // The name is checked before the core lookup. The result is not cached, so each call builds a
    // wrapper through UtilityTier.createFromInternal.
    Preconditions.checkNotNull(tierName, "tierName");
    return UtilityTier.createFromInternal(mCoreUtilityDomainNetwork.getTier(tierName));
  }

  public UtilityTierGroup getTierGroup(String tierGroupName) {
    // Works like getTier: the name is null-checked, and the wrapper is rebuilt on every call.
    Preconditions.checkNotNull(tierGroupName, "tierGroupName");
    return UtilityTierGroup.createFromInternal(mCoreUtilityDomainNetwork.getTierGroup(tierGroupName));
  }

  public List<UtilityTierGroup> getTierGroups() {
    if (mUtilityTierGroupList == null) {
      mUtilityTierGroupList = FeatureCollectionInfoConverter.convert(mCoreUtilityDomainNetwork.getTierGroups());
    }
    return mUtilityTierGroupList;
  }

  public UtilityTierType getTierType() {
    return EnvelopeConverter.convert(mCoreUtilityDomainNetwork.getTierType());
  }

  public List<UtilityTier> getTiers() {
    if (mUtilityTierList == null) {
      mUtilityTierList = FeatureCollectionInfoConverter.convert(mCoreUtilityDomainNetwork.getTiers());
    }
    return mUtilityTierList;
  }

  public boolean isStructureNetwork() {
    return mCoreUtilityDomainNetwork.isStructureNetwork();
  }

}
