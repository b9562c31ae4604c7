/*
 * Drives one RNArcGISMapView through MapViewHost by setting the config prop and sending each
 * manager command as JavaScript would, then checks the viewpoint, the basemap style, the graphics
 * overlays, the recorded events and the log lines. Every test starts from the config set in
 * configure(), so a recenter is expected to return to 49.61, 6.13 at scale 50000. The helpers read
 * state back from the host's view, and graphics tells points from circles by their geometry class.
 */
package lu.quarenia.arcgis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.mapping.BasemapStyle;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapViewHost.ShadowReactBridge.class, MapViewHost.ShadowArguments.class})
public class ArcGISMapViewTest {
    // Replaced before each test by configure(), so overlays, graphics and recorded events never
    // carry over from one test to the next.
    private MapViewHost host;

    @Before
    public void configure() {
        host = new MapViewHost();
        host.config(JavaOnlyMap.of("mapType", "ARCGIS_TOPOGRAPHIC", "latitude", 49.61, "longitude", 6.13, "scale", 50000.0));
    }

    private static JavaOnlyMap at(double latitude, double longitude) {
        return JavaOnlyMap.of("latitude", latitude, "longitude", longitude);
    }

    // The radius is optional: with none, the map has no radius key. drawInOverlay is then expected
    // to make a point, and setCircle is expected to fail; graphic("zone", 500.0) adds radius 500
    // and should become a Polygon.
    private static JavaOnlyMap graphic(String graphicId, double... radius) {
        JavaOnlyMap map = JavaOnlyMap.of("graphicId", graphicId, "latitude", 49.6, "longitude", 6.1);
        if (radius.length > 0) {
            map.putDouble("radius", radius[0]);
        }
        return map;
    }

    private void assertViewpoint(double latitude, double longitude, double scale) {
        Viewpoint viewpoint = host.view.getCurrentViewpoint();
        // The viewpoint centre holds latitude in y and longitude in x, and 1e-9 allows only for
        // floating-point round-off.
        assertEquals(latitude, viewpoint.getCenter().getY(), 1e-9);
        assertEquals(longitude, viewpoint.getCenter().getX(), 1e-9);
        assertEquals(scale, viewpoint.getTargetScale(), 1e-9);
    }

    private BasemapStyle basemap() {
        return host.view.getMap().getBasemap().getStyle();
    }

    // Collectors.toMap throws on a duplicate graphicId, so each test keeps ids distinct within an
    // overlay; host.graphics throws AssertionError when the overlay does not exist.
    private Map<Object, Class<?>> graphics(String overlayId) {
        return host.graphics(overlayId).stream().collect(Collectors.toMap(
                graphic -> graphic.getAttributes().get("graphicId"), graphic -> graphic.getGeometry().getClass()));
    }

    @Test
    public void configSetsTheMapAndRecenterReturnsToIt() {
        assertEquals(BasemapStyle.ARCGIS_TOPOGRAPHIC, basemap());
        assertViewpoint(49.61, 6.13, 50000);
        // Moving the view to 48.85, 2.35 at 9000 must not replace the config's centre, which
        // recenter then restores.
        host.command("setLocationAndScaleFromManager", at(48.85, 2.35), JavaOnlyMap.of("scale", 9000.0));
        host.command("recenterFromManager");
        assertViewpoint(49.61, 6.13, 50000);
    }

    @Test
    public void mapTypeNamesTheBasemapStyle() {
        host.command("setMapTypeFromManager", JavaOnlyMap.of("mapType", "OSM_STREETS"));
        assertEquals(BasemapStyle.OSM_STREETS, basemap());
    }

    @Test
    public void locationScaleAndBothMoveTheView() {
        host.command("setLocationFromManager", at(48.85, 2.35));
        // A location alone keeps the current scale of 50000, and a scale alone then keeps the new
        // centre.
        assertViewpoint(48.85, 2.35, 50000);
        host.command("setScaleFromManager", JavaOnlyMap.of("scale", 2000.0));
        assertViewpoint(48.85, 2.35, 2000);
        host.command("setLocationAndScaleFromManager", at(50.85, 4.35), JavaOnlyMap.of("scale", 7000.0));
        assertViewpoint(50.85, 4.35, 7000);
    }

    @Test
    public void getCenterAnswersWithARegisteredBubblingEvent() {
        host.command("setLocationFromManager", at(48.85, 2.35));
        // The centre comes back as an event rather than a return value; the host records it as
        // view id, event name and payload.
        host.command("getCenterFromManager");
        assertEquals(1, host.events.size());
        Object[] event = host.events.get(0);
        assertEquals(host.view.getId(), event[0]);
        assertEquals("onGetCenter", event[1]);
        assertEquals(48.85, ((ReadableMap) event[2]).getDouble("latitude"), 1e-9);
        assertEquals(2.35, ((ReadableMap) event[2]).getDouble("longitude"), 1e-9);
        // The manager must also export onGetCenter as a bubbling event type, with
        // phasedRegistrationNames.bubbled naming it.
        assertEquals(Map.of("phasedRegistrationNames", Map.of("bubbled", "onGetCenter")),
                host.manager.getExportedCustomBubblingEventTypeConstants().get("onGetCenter"));
    }

    @Test
    public void circleAndPointGoIntoTheNamedOverlay() {
        // The overlay id is a second command argument; the overlay is expected to be created on
        // first use, so both graphics land in marks.
        host.command("setCircleFromManager", graphic("zone", 500.0), "marks");
        host.command("setPointFromManager", graphic("stop"), "marks");
        assertEquals(Map.of("zone", Polygon.class, "stop", Point.class), graphics("marks"));
    }

    @Test
    public void drawInOverlayDrawsCirclesWhereARadiusIsGiven() {
        // Here the overlay id travels inside the map, and each graphic gets its shape from whether
        // it carries a radius.
        host.command("drawInOverlayFromManager", JavaOnlyMap.of("overlayId", "marks",
                "graphics", JavaOnlyArray.of(graphic("stop"), graphic("zone", 500.0))));
        assertEquals(Map.of("zone", Polygon.class, "stop", Point.class), graphics("marks"));
    }

    @Test
    public void clearGraphicsClearOverlayAndClearAll() {
        host.command("drawInOverlayFromManager", JavaOnlyMap.of("overlayId", "a",
                "graphics", JavaOnlyArray.of(graphic("a1"), graphic("a2"), graphic("a3"))));
        host.command("setPointFromManager", graphic("b1"), "b");
        // Removing a1 and a3 by id leaves only a2. Overlay b is then emptied but kept, since
        // graphics("b") would otherwise throw, and clearAll removes every overlay.
        host.command("clearGraphicsFromManager", JavaOnlyMap.of("overlayId", "a", "graphics", JavaOnlyArray.of("a1", "a3")));
        assertEquals(Map.of("a2", Point.class), graphics("a"));
        host.command("clearOverlayFromManager", JavaOnlyMap.of("overlayId", "b"));
        assertEquals(Map.of(), graphics("b"));
        host.command("clearAllFromManager");
        assertTrue(host.view.getGraphicsOverlays().isEmpty());
    }

    @Test
    public void aFailingCommandIsLoggedNotThrown() {
        // Clearing an overlay that does not exist is expected to log two lines under
        // RNArcGISMapView, first the cause and then the command's error message, instead of
        // throwing.
        host.command("clearOverlayFromManager", JavaOnlyMap.of("overlayId", "none"));
        List<String> logged = ShadowLog.getLogsForTag("RNArcGISMapView").stream().map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("unknown overlay none", MapViewErrors.CLEAR_OVERLAY_FAILED), logged);
        // a graphic that can't be built leaves no overlay behind
        host.command("setCircleFromManager", graphic("zone"), "marks");
        // This point lacks a latitude, as the circle above lacks a radius; each failure is
        // expected to be logged with its own message.
        host.command("setPointFromManager", JavaOnlyMap.of("graphicId", "stop", "longitude", 6.1), "marks");
        assertTrue(ShadowLog.getLogsForTag("RNArcGISMapView").stream().map(log -> log.msg).collect(Collectors.toList())
                .containsAll(List.of(MapViewErrors.SET_CIRCLE_FAILED, MapViewErrors.SET_POINT_FAILED)));
        assertTrue(host.view.getGraphicsOverlays().isEmpty());
    }

    @Test
    public void anUnknownCommandIdThrows() {
        // Unlike a failing command, an unknown command id is expected to surface as
        // IllegalArgumentException rather than be logged.
        assertThrows(IllegalArgumentException.class, () -> host.command("zoomFromManager"));
    }

    @Test
    public void aNullConfigKeepsTheCurrentOne() {
        host.command("setLocationFromManager", at(48.85, 2.35));
        // A null config must neither move the view nor forget the stored centre, so recenter still
        // returns to the first config.
        host.config(null);
        assertViewpoint(48.85, 2.35, 50000);
        host.command("recenterFromManager");
        assertViewpoint(49.61, 6.13, 50000);
    }

    @Test
    public void anUnknownMapTypeFailsThatCommandOnly() {
        // An unknown style name leaves the basemap as it was and logs SET_MAP_TYPE_FAILED; the
        // valid call after it must still work.
        host.command("setMapTypeFromManager", JavaOnlyMap.of("mapType", "MOON"));
        assertEquals(BasemapStyle.ARCGIS_TOPOGRAPHIC, basemap());
        assertTrue(ShadowLog.getLogsForTag("RNArcGISMapView").stream().anyMatch(log -> log.msg.equals(MapViewErrors.SET_MAP_TYPE_FAILED)));
        host.command("setMapTypeFromManager", JavaOnlyMap.of("mapType", "OSM_STREETS"));
        assertEquals(BasemapStyle.OSM_STREETS, basemap());
    }
}
