package lu.quarenia.arcgis.config;

import com.esri.arcgisruntime.mapping.BasemapStyle;

/**
 * The map view's configuration from the "config" prop: its map type and the centre (WGS84) and
 * scale it starts at and recenters to.
 */
public class MapConfig {
    private final BasemapStyle mapType;
    private final double latitude;
    private final double longitude;
    private final double scale;

    /**
     * Values are stored unchecked. Scale is the denominator: 50000 means 1:50000.
     */
    public MapConfig(BasemapStyle mapType, double latitude, double longitude, double scale) {
        this.mapType = mapType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.scale = scale;
    }

    public BasemapStyle getMapType() {
        return mapType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getScale() {
        return scale;
    }
}
