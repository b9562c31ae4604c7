/*
 * Sends the full command sequence once and prints the map's state after each group of commands,
 * for reading rather than asserting. print shows the basemap style, the centre as latitude then
 * longitude, the scale, and each overlay's graphics. Events the host recorded, among them the
 * answer to getCenterFromManager, are printed only after every command has run.
 */
package lu.quarenia.arcgis;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The map view's example (README): React Native's part done by MapViewHost, the config prop and
 * each command as JavaScript would send them, then the map's state and the events JS received.
 * Run with: mvn -B test -Dtest=MapViewExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapViewHost.ShadowReactBridge.class, MapViewHost.ShadowArguments.class})
public class MapViewExample {
    @Test
    public void run() {
        MapViewHost host = new MapViewHost();
        host.config(JavaOnlyMap.of("mapType", "ARCGIS_TOPOGRAPHIC", "latitude", 49.6116, "longitude", 6.1319, "scale", 50000.0));
        print("config", host);
        host.command("setMapTypeFromManager", JavaOnlyMap.of("mapType", "OSM_STREETS"));
        // Location and scale change in one command, so the later recenter has somewhere different
        // to return from.
        host.command("setLocationAndScaleFromManager", JavaOnlyMap.of("latitude", 49.5008, "longitude", 5.9806),
                JavaOnlyMap.of("scale", 10000.0));
        host.command("getCenterFromManager");
        // A radius of 250 metres makes this graphic a circle polygon; the point after it joins the
        // same alerts overlay.
        host.command("setCircleFromManager", JavaOnlyMap.of("graphicId", "zone", "latitude", 49.5008, "longitude", 5.9806,
                "radius", 250.0), "alerts");
        host.command("setPointFromManager", JavaOnlyMap.of("graphicId", "station", "latitude", 49.5, "longitude", 5.98), "alerts");
        host.command("drawInOverlayFromManager", JavaOnlyMap.of("overlayId", "stops", "graphics", JavaOnlyArray.of(
                JavaOnlyMap.of("graphicId", "s1", "latitude", 49.61, "longitude", 6.13),
                JavaOnlyMap.of("graphicId", "s2", "latitude", 49.62, "longitude", 6.14))));
        // Leaves only s2 in the stops overlay.
        host.command("clearGraphicsFromManager", JavaOnlyMap.of("overlayId", "stops", "graphics", JavaOnlyArray.of("s1")));
        print("commands", host);
        host.command("recenterFromManager");
        // Recenter goes back to the config's centre and scale, not to the last location; clearing
        // alerts empties that overlay while it stays listed.
        host.command("clearOverlayFromManager", JavaOnlyMap.of("overlayId", "alerts"));
        print("recenter, clearOverlay alerts", host);
        host.command("clearAllFromManager");
        print("clearAll", host);
        for (Object[] event : host.events) {
            // Each event is the view id, name and payload the host's event emitter recorded.
            System.out.println("event to view " + event[0] + ": " + event[1] + " " + event[2]);
        }
    }

    private static void print(String after, MapViewHost host) {
        // For these WGS84 points, getY is latitude and getX is longitude.
        Viewpoint viewpoint = host.view.getCurrentViewpoint();
        System.out.println("== after " + after + ": basemap " + host.view.getMap().getBasemap().getStyle()
                + ", centre " + viewpoint.getCenter().getY() + ", " + viewpoint.getCenter().getX()
                + ", scale 1:" + viewpoint.getTargetScale());
        for (GraphicsOverlay overlay : host.view.getGraphicsOverlays()) {
            StringBuilder line = new StringBuilder("   overlay " + overlay.getId() + ":");
            for (Graphic graphic : overlay.getGraphics()) {
                line.append(' ').append(graphic.getAttributes().get("graphicId"));
                // Graphics here are either points or circle polygons, so anything not a Point is
                // cast to Polygon and shown by its vertex count instead of its coordinates.
                if (graphic.getGeometry() instanceof Point) {
                    Point point = (Point) graphic.getGeometry();
                    line.append(" (point ").append(point.getY()).append(", ").append(point.getX()).append(')');
                } else {
                    line.append(" (circle of ").append(((Polygon) graphic.getGeometry()).getPoints().size()).append(" points)");
                }
            }
            System.out.println(line);
        }
    }
}
