package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Point;

/**
 * Stand-in for the ArcGIS runtime's viewpoint: where a map view looks (its centre) and at which
 * scale (1:scale).
 */
public class Viewpoint {
    private final Point center;
    private final double targetScale;

    public Viewpoint(Point center, double targetScale) {
        this.center = center;
        this.targetScale = targetScale;
    }

    public Point getCenter() {
        return center;
    }

    public double getTargetScale() {
        return targetScale;
    }
}
