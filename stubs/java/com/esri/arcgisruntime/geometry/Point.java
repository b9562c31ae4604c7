package com.esri.arcgisruntime.geometry;

/**
 * Stand-in for the ArcGIS runtime's point: x and y in its spatial reference (in WGS84, longitude
 * and latitude in degrees).
 */
public class Point extends Geometry {
    private final double x;
    private final double y;

    public Point(double x, double y, SpatialReference spatialReference) {
        super(spatialReference);
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
