package com.esri.arcgisruntime.symbology;

/**
 * Stand-in for the ArcGIS runtime's symbol base type: the colour (ARGB) a renderer would draw
 * with.
 */
public abstract class Symbol {
    private final int color;

    protected Symbol(int color) {
        this.color = color;
    }
}
