/*
 * Trace result that holds a multipoint, a polygon and a polyline taken from the core geometry
 * result. Each geometry is converted on its first request through the geometry class's
 * createFromInternal and cached in its own field, independently of the other two.
 */
package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.internal.jni.CoreUtilityGeometryTraceResult;

public final class UtilityGeometryTraceResult extends UtilityTraceResult {
  private Multipoint mMultipoint;
  private Polygon mPolygon;
  private Polyline mPolyline;

  private final CoreUtilityGeometryTraceResult mCoreUtilityGeometryTraceResult;

  private UtilityGeometryTraceResult(CoreUtilityGeometryTraceResult coreUtilityGeometryTraceResult) {
    // The same core object also backs the base result, so the base accessors and these getters
    // read one underlying result.
    super(coreUtilityGeometryTraceResult);
    mCoreUtilityGeometryTraceResult = coreUtilityGeometryTraceResult;
  }

  public static UtilityGeometryTraceResult createFromInternal(
      CoreUtilityGeometryTraceResult coreUtilityGeometryTraceResult) {
    return coreUtilityGeometryTraceResult != null ?
        new UtilityGeometryTraceResult(coreUtilityGeometryTraceResult) :
        null;
  }

  @Override
  public CoreUtilityGeometryTraceResult getInternal() {
    return mCoreUtilityGeometryTraceResult;
  }

  public Multipoint getMultipoint() {
    // A null conversion is not remembered, so the core is asked again on the next call. The same
    // applies to the polygon and polyline getters.
    if (mMultipoint == null) {
      mMultipoint = Multipoint.createFromInternal(mCoreUtilityGeometryTraceResult.getMultipoint());
    }
    return mMultipoint;
  }

  public Polygon getPolygon() {
    if (mPolygon == null) {
      mPolygon = Polygon.createFromInternal(mCoreUtilityGeometryTraceResult.getPolygon());
    }
    return mPolygon;
  }

  public Polyline getPolyline() {
    if (mPolyline == null) {
      mPolyline = Polyline.createFromInternal(mCoreUtilityGeometryTraceResult.getPolyline());
    }
    return mPolyline;
  }
}
