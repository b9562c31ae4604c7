package com.esri.arcgisruntime.symbology;

/**
 * Stand-in for the ArcGIS runtime's simple fill symbol: a polygon filled with a colour.
 */
public class SimpleFillSymbol extends Symbol {
    public SimpleFillSymbol(int color) {
        super(color);
    }
}
