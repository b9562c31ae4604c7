package com.esri.arcgisruntime.mapping.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ArcGIS runtime's graphics overlay: a named layer of graphics over the map. It
 * draws nothing and keeps its graphics in a live list.
 */
public class GraphicsOverlay {
    private final List<Graphic> graphics = new ArrayList<>();
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Graphic> getGraphics() {
        return graphics;
    }
}
