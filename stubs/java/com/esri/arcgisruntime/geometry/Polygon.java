package com.esri.arcgisruntime.geometry;

import java.util.List;

/**
 * Stand-in for the ArcGIS runtime's polygon: one closed ring of points.
 */
public class Polygon extends Geometry {
    private final List<Point> points;

    public Polygon(List<Point> points, SpatialReference spatialReference) {
        super(spatialReference);
        this.points = points;
    }

    public List<Point> getPoints() {
        return points;
    }
}
