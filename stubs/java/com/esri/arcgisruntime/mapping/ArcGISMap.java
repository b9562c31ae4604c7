package com.esri.arcgisruntime.mapping;

/**
 * Stand-in for the ArcGIS runtime's map (the runtime is a native engine and renderer that no
 * registry serves): it keeps its basemap and loads nothing.
 */
public class ArcGISMap {
    private Basemap basemap;

    public Basemap getBasemap() {
        return basemap;
    }

    public void setBasemap(Basemap basemap) {
        this.basemap = basemap;
    }
}
