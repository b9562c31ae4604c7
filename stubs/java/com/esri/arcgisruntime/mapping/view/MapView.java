package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ArcGIS runtime's map view (the runtime is a native engine and renderer that no
 * registry serves). It draws nothing: it keeps the map, the viewpoint and the graphics overlays it
 * is given, so that they can be read back.
 */
public class MapView extends FrameLayout {
    private final List<GraphicsOverlay> graphicsOverlays = new ArrayList<>();
    private ArcGISMap map;
    private Viewpoint viewpoint;

    public MapView(Context context) {
        super(context);
    }

    public ArcGISMap getMap() {
        return map;
    }

    public void setMap(ArcGISMap map) {
        this.map = map;
    }

    /** The viewpoint last set, or null before the first one. */
    public Viewpoint getCurrentViewpoint() {
        return viewpoint;
    }

    public void setViewpoint(Viewpoint viewpoint) {
        this.viewpoint = viewpoint;
    }

    /** The overlays drawn over the map, in drawing order; the list is live. */
    public List<GraphicsOverlay> getGraphicsOverlays() {
        return graphicsOverlays;
    }
}
