/*
 * Wraps a core utility association. The from element, the to element and the geometry are
 * converted on first request and then kept. The association type, the global id, the fraction
 * along the edge and the containment flag are read from the core on every call. Instances come
 * only from createFromInternal.
 */
package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.internal.jni.CoreUtilityAssociation;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;

import java.util.UUID;

public final class UtilityAssociation {

  private UtilityElement mFromElement;
  private Geometry mGeometry;
  private UtilityElement mToElement;
  private final CoreUtilityAssociation mCoreUtilityAssociation;

  private UtilityAssociation(CoreUtilityAssociation coreUtilityAssociation) {
    mCoreUtilityAssociation = coreUtilityAssociation;
  }

  public static UtilityAssociation createFromInternal(CoreUtilityAssociation coreUtilityAssociation) {
    return coreUtilityAssociation != null ? new UtilityAssociation(coreUtilityAssociation) : null;
  }

  public UtilityAssociationType getAssociationType() {
    return EnvelopeConverter.convert(mCoreUtilityAssociation.getAssociationType());
  }

  public double getFractionAlongEdge() {
    return mCoreUtilityAssociation.getFractionAlongEdge();
  }

  public UtilityElement getFromElement() {
    // Only a non-null result is cached. If conversion yields null, the core is queried again on
    // the next call.
    if (mFromElement == null) {
      mFromElement = UtilityElement.createFromInternal(mCoreUtilityAssociation.getFromElement());
    }
    return mFromElement;
  }

  public Geometry getGeometry() {
    if (mGeometry == null) {
      // Converted once through EnvelopeConverter, and the same Geometry instance is returned
      // afterwards.
      mGeometry = EnvelopeConverter.convert(mCoreUtilityAssociation.getGeometry());
    }
    return mGeometry;
  }

  public UUID getGlobalId() {
    // Not cached, so a new UUID conversion happens on each call.
    return EnvelopeConverter.convert(mCoreUtilityAssociation.getGlobalId());
  }

  public CoreUtilityAssociation getInternal() {
    return mCoreUtilityAssociation;
  }

  public UtilityElement getToElement() {
    if (mToElement == null) {
      mToElement = UtilityElement.createFromInternal(mCoreUtilityAssociation.getToElement());
    }
    return mToElement;
  }

  public boolean isContainmentVisible() {
    return mCoreUtilityAssociation.isContainmentVisible();
  }
}
