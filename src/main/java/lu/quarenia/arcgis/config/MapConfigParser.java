package lu.quarenia.arcgis.config;

import com.esri.arcgisruntime.mapping.BasemapStyle;
import com.facebook.react.bridge.ReadableMap;

/**
 * Reads the "config" prop: {mapType: a BasemapStyle constant name, latitude, longitude, scale}.
 */
public final class MapConfigParser {
    private MapConfigParser() {
    }

    public static MapConfig parseConfig(ReadableMap config) {
        // An unknown map type name throws IllegalArgumentException, and no config is built.
        return new MapConfig(BasemapStyle.valueOf(config.getString("mapType")),
                config.getDouble("latitude"), config.getDouble("longitude"), config.getDouble("scale"));
    }
}
