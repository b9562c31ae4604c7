package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.symbology.Symbol;

import java.util.Map;

/**
 * Stand-in for the ArcGIS runtime's graphic: a geometry with its attributes and the symbol a
 * renderer would draw it with (the stand-in draws nothing).
 */
public class Graphic {
    private final Geometry geometry;
    private final Map<String, Object> attributes;
    private final Symbol symbol;

    public Graphic(Geometry geometry, Map<String, Object> attributes, Symbol symbol) {
        this.geometry = geometry;
        this.attributes = attributes;
        this.symbol = symbol;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
