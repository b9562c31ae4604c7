package lu.quarenia.arcgis;

import java.util.Collections;
import java.util.List;

/**
 * The bubbling events that ArcGISMapView sends to JavaScript.
 */
public final class BubblingEventTypes {
    /** getCenter's answer: {latitude, longitude} of the view's centre (WGS84). */
    public static final String GET_CENTER = "onGetCenter";

    private BubblingEventTypes() {
    }

    /**
     * Holds GET_CENTER only; a new event constant has to be added to this list too.
     */
    public static List<String> getEventNames() {
        return Collections.singletonList(GET_CENTER);
    }
}
