/*
 * Only constants and one factory, in a class that can't be instantiated.
 */
package lu.quarenia.arcgis;

/**
 * The messages RNArcgisMapViewManager logs when a command fails, and the error for an unknown
 * command id.
 */
public final class MapViewErrors {
    /**
     * Each message names the ArcGISMapView method that threw, so a log line shows which command
     * failed.
     */
    public static final String SET_MAP_TYPE_FAILED = "setMapType failed";
    public static final String SET_LOCATION_FAILED = "setLocation failed";
    public static final String RECENTER_FAILED = "recenter failed";
    public static final String GET_CENTER_FAILED = "getCenter failed";
    public static final String SET_SCALE_FAILED = "setScale failed";
    public static final String SET_LOCATION_AND_SCALE_FAILED = "setLocationAndScale failed";
    public static final String SET_CIRCLE_FAILED = "setCircle failed";
    public static final String SET_POINT_FAILED = "setPoint failed";
    public static final String DRAW_IN_OVERLAY_FAILED = "drawInOverlay failed";
    public static final String CLEAR_OVERLAY_FAILED = "clearOverlay failed";
    public static final String CLEAR_GRAPHICS_FAILED = "clearGraphics failed";
    public static final String CLEAR_ALL_FAILED = "clearAll failed";

    /**
     * Private, so the class only holds the constants and the factory.
     */
    private MapViewErrors() {
    }

    /**
     * Returns the exception rather than throwing it, so the caller writes throw
     * unknownCommand(id); an id of "9" gives "Unknown command: 9".
     */
    public static IllegalArgumentException unknownCommand(String commandId) {
        return new IllegalArgumentException("Unknown command: " + commandId);
    }
}
