package com.esri.arcgisruntime.mapping;

/**
 * Stand-in for the ArcGIS runtime's basemap: the style it was made from (the stand-in fetches no
 * tiles).
 */
public class Basemap {
    private final BasemapStyle style;

    public Basemap(BasemapStyle style) {
        this.style = style;
    }

    public BasemapStyle getStyle() {
        return style;
    }
}
