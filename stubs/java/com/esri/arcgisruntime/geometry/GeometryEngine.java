package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ArcGIS runtime's geometry engine: only the geodetic buffer of a WGS84 point,
 * computed on a sphere of the Earth's mean radius.
 */
public final class GeometryEngine {
    private static final double EARTH_RADIUS_METERS = 6371008.8;
    /**
     * Always 64 vertices. ArcGIS instead derives the count from a maxDeviation argument, which
     * this signature lacks.
     */
    private static final int VERTICES = 64;

    private GeometryEngine() {
    }

    /** The ring of points at the given distance in metres around a WGS84 point. */
    public static Polygon bufferGeodetic(Point center, double distanceMeters) {
        double lat = Math.toRadians(center.getY());
        double lon = Math.toRadians(center.getX());
        double angle = distanceMeters / EARTH_RADIUS_METERS;
        List<Point> ring = new ArrayList<>();
        for (int i = 0; i < VERTICES; i++) {
            double bearing = 2 * Math.PI * i / VERTICES;
            double lat2 = Math.asin(Math.sin(lat) * Math.cos(angle)
                    + Math.cos(lat) * Math.sin(angle) * Math.cos(bearing));
            double lon2 = lon + Math.atan2(Math.sin(bearing) * Math.sin(angle) * Math.cos(lat),
                    Math.cos(angle) - Math.sin(lat) * Math.sin(lat2));
            ring.add(new Point(Math.toDegrees(lon2), Math.toDegrees(lat2), center.getSpatialReference()));
        }
        return new Polygon(ring, center.getSpatialReference());
    }
}
