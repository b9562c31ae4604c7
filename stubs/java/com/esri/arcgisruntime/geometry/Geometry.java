package com.esri.arcgisruntime.geometry;

/**
 * Stand-in for the ArcGIS runtime's geometry base type: a shape in a spatial reference.
 */
public abstract class Geometry {
    private final SpatialReference spatialReference;

    protected Geometry(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }
}
