package com.esri.arcgisruntime.geometry;

/**
 * Stand-in for the ArcGIS runtime's spatial reference, known by its well-known id (WKID).
 */
public class SpatialReference {
    private final int wkid;

    public SpatialReference(int wkid) {
        this.wkid = wkid;
    }
}
