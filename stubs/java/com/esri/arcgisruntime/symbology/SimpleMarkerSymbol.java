package com.esri.arcgisruntime.symbology;

/**
 * Stand-in for the ArcGIS runtime's simple marker symbol: a dot of a colour and a size (dp).
 */
public class SimpleMarkerSymbol extends Symbol {
    private final float size;

    public SimpleMarkerSymbol(int color, float size) {
        super(color);
        this.size = size;
    }
}
