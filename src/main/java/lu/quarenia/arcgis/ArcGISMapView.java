package lu.quarenia.arcgis;

import android.graphics.Color;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.BasemapStyle;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lu.quarenia.arcgis.config.MapConfig;

/**
 * The map behind the "RNArcGISMapView" component. Positions are WGS84 {latitude, longitude} in
 * degrees, a scale is {scale} (1:scale), a circle's radius is in metres. Graphics are named by
 * "graphicId" in the overlay named by "overlayId"; an overlay is created on first use. A command
 * that can't do its work throws, and the view manager logs it.
 */
public class ArcGISMapView extends MapView {
    private static final String GRAPHIC_ID = "graphicId";
    private static final int POINT_COLOR = Color.RED;
    /**
     * Alpha 64 of 255: the blue fill lets about three quarters of the map show through.
     */
    private static final int CIRCLE_COLOR = Color.argb(64, 0, 0, 255);

    private final ReactApplicationContext reactContext;
    private MapConfig config;

    public ArcGISMapView(ThemedReactContext context, ReactApplicationContext reactContext) {
        super(context);
        this.reactContext = reactContext;
        // An empty map until applyConfig sets the basemap and viewpoint.
        setMap(new ArcGISMap());
    }

    public void setConfig(MapConfig config) {
        this.config = config;
    }

    /**
     * setConfig must come first: with no config, getMapType throws NullPointerException.
     */
    public void applyConfig() {
        getMap().setBasemap(new Basemap(config.getMapType()));
        // Every applied config also moves the view to its configured centre and scale.
        recenter();
    }

    /** {mapType: the name of a BasemapStyle constant, e.g. "ARCGIS_STREETS"}. */
    public void setMapType(ReadableMap map) {
        // valueOf throws IllegalArgumentException for a name that is not a constant; case must
        // match exactly.
        getMap().setBasemap(new Basemap(BasemapStyle.valueOf(map.getString("mapType"))));
    }

    public void setLocation(ReadableMap location) {
        // Keeps the current scale; throws until the map has a viewpoint.
        setViewpoint(new Viewpoint(point(location), viewpoint().getTargetScale()));
    }

    public void setScale(ReadableMap scale) {
        // Keeps the current centre; throws until the map has a viewpoint.
        setViewpoint(new Viewpoint(viewpoint().getCenter(), scale.getDouble("scale")));
    }

    public void setLocationAndScale(ReadableMap location, ReadableMap scale) {
        setViewpoint(new Viewpoint(point(location), scale.getDouble("scale")));
    }

    /** Back to the configured centre and scale. */
    public void recenter() {
        if (config == null) {
            throw new IllegalStateException("no config to recenter to");
        }
        // Point takes x before y, so longitude comes before latitude.
        setViewpoint(new Viewpoint(new Point(config.getLongitude(), config.getLatitude(),
                SpatialReferences.getWgs84()), config.getScale()));
    }

    /** Sends the centre to JavaScript as the bubbling event onGetCenter {latitude, longitude}. */
    public Point getCenter() {
        Point center = viewpoint().getCenter();
        WritableMap event = Arguments.createMap();
        event.putDouble("latitude", center.getY());
        event.putDouble("longitude", center.getX());
        // The view's id tells JavaScript which map component sent the event.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), BubblingEventTypes.GET_CENTER, event);
        return center;
    }

    /** {graphicId, latitude, longitude, radius}. */
    public void setCircle(ReadableMap circle, String overlayId) {
        Graphic graphic = circle(circle);
        // Adds without replacing: a second graphic with the same graphicId sits beside the first.
        overlay(overlayId, true).getGraphics().add(graphic);
    }

    /** {graphicId, latitude, longitude}. */
    public void setPoint(ReadableMap point, String overlayId) {
        Graphic graphic = marker(point);
        overlay(overlayId, true).getGraphics().add(graphic);
    }

    /** {overlayId, graphics: [{graphicId, latitude, longitude, radius?}]}: a circle where a radius is given, else a point. */
    public void drawInOverlay(ReadableMap map) {
        ReadableArray items = map.getArray("graphics");
        List<Graphic> graphics = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ReadableMap item = items.getMap(i);
            // All graphics are built before the overlay is touched, so a malformed item throws
            // before anything is drawn or any overlay created.
            graphics.add(item.hasKey("radius") ? circle(item) : marker(item));
        }
        overlay(map.getString("overlayId"), true).getGraphics().addAll(graphics);
    }

    /** Removes every graphic of the overlay; the overlay stays. */
    public void clearOverlay(String overlayId) {
        // An unknown overlay throws instead of being created empty.
        overlay(overlayId, false).getGraphics().clear();
    }

    /** Removes the overlay's graphics whose graphicId is in the array. */
    public void clearGraphics(String overlayId, ReadableArray graphicIds) {
        List<Object> ids = graphicIds.toArrayList();
        // Matches with equals against the string that attributes() stores, so numeric ids from
        // JavaScript never match.
        overlay(overlayId, false).getGraphics().removeIf(graphic -> ids.contains(graphic.getAttributes().get(GRAPHIC_ID)));
    }

    /** Removes every overlay with its graphics. */
    public void clearAll() {
        // A later drawing command creates its overlay again.
        getGraphicsOverlays().clear();
    }

    private Viewpoint viewpoint() {
        // Null until the view has a viewpoint; commands that need the current centre or scale then
        // fail here.
        if (getCurrentViewpoint() == null) {
            throw new IllegalStateException("the map has no viewpoint yet");
        }
        return getCurrentViewpoint();
    }

    private GraphicsOverlay overlay(String overlayId, boolean create) {
        for (GraphicsOverlay overlay : getGraphicsOverlays()) {
            // A null overlayId throws NullPointerException here.
            if (overlayId.equals(overlay.getId())) {
                return overlay;
            }
        }
        // An overlay is created here only when none has its id, so ids added this way stay unique.
        if (!create) {
            throw new IllegalArgumentException("unknown overlay " + overlayId);
        }
        GraphicsOverlay overlay = new GraphicsOverlay();
        overlay.setId(overlayId);
        getGraphicsOverlays().add(overlay);
        return overlay;
    }

    private static Point point(ReadableMap map) {
        return new Point(map.getDouble("longitude"), map.getDouble("latitude"), SpatialReferences.getWgs84());
    }

    private static Graphic marker(ReadableMap map) {
        return new Graphic(point(map), attributes(map), new SimpleMarkerSymbol(POINT_COLOR, 10));
    }

    private static Graphic circle(ReadableMap map) {
        // A geodetic buffer keeps the radius true on the ground whatever the map's projection.
        return new Graphic(GeometryEngine.bufferGeodetic(point(map), map.getDouble("radius")), attributes(map),
                new SimpleFillSymbol(CIRCLE_COLOR));
    }

    private static Map<String, Object> attributes(ReadableMap map) {
        // graphicId is the only attribute kept; clearGraphics matches on it.
        return Collections.singletonMap(GRAPHIC_ID, map.getString(GRAPHIC_ID));
    }
}
