/*
 * Enumerates 41 basemap style constants in a plain Java enum with no fields or methods, listing
 * every ARCGIS_ name before the OSM_ names.
 */
package com.esri.arcgisruntime.mapping;

/**
 * Represents the basemap styles of 2 different basemap collections: {@code ARCGIS_*} basemaps; and
 * {@code OSM_*} basemaps (OpenStreetMap styles).
 */

public enum BasemapStyle {
    /**
     * Ordinals follow declaration order and start here at 0, so inserting or moving a constant
     * shifts the ordinal of every later one.
     */
    ARCGIS_IMAGERY,
    ARCGIS_IMAGERY_STANDARD,
    ARCGIS_IMAGERY_LABELS,
    ARCGIS_LIGHT_GRAY,
    ARCGIS_LIGHT_GRAY_BASE,
    ARCGIS_LIGHT_GRAY_LABELS,
    ARCGIS_DARK_GRAY,
    ARCGIS_DARK_GRAY_BASE,
    ARCGIS_DARK_GRAY_LABELS,
    ARCGIS_NAVIGATION,
    ARCGIS_NAVIGATION_NIGHT,
    ARCGIS_STREETS,
    ARCGIS_STREETS_NIGHT,
    ARCGIS_STREETS_RELIEF,
    ARCGIS_TOPOGRAPHIC,
    ARCGIS_OCEANS,
    ARCGIS_OCEANS_BASE,
    ARCGIS_OCEANS_LABELS,
    ARCGIS_TERRAIN,
    ARCGIS_TERRAIN_BASE,
    ARCGIS_TERRAIN_DETAIL,
    ARCGIS_COMMUNITY,
    ARCGIS_CHARTED_TERRITORY,
    ARCGIS_COLORED_PENCIL,
    ARCGIS_NOVA,
    ARCGIS_MODERN_ANTIQUE,
    ARCGIS_MIDCENTURY,
    ARCGIS_NEWSPAPER,
    ARCGIS_HILLSHADE_LIGHT,
    ARCGIS_HILLSHADE_DARK,
    /**
     * The OSM_ group starts at ordinal 30, right after the 30 ARCGIS_ constants.
     */
    OSM_STANDARD,
    OSM_STANDARD_RELIEF,
    OSM_STANDARD_RELIEF_BASE,
    OSM_STREETS,
    OSM_STREETS_RELIEF,
    OSM_LIGHT_GRAY,
    OSM_LIGHT_GRAY_BASE,
    OSM_LIGHT_GRAY_LABELS,
    OSM_DARK_GRAY,
    OSM_DARK_GRAY_BASE,
    /**
     * Last constant, ordinal 40; valueOf matches names exactly and case-sensitively, and throws
     * IllegalArgumentException for any other string.
     */
    OSM_DARK_GRAY_LABELS
}
