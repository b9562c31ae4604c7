/*
 * Connects a React Native map component to ArcGISMapView views. React creates each view through
 * createViewInstance. The config prop is parsed and applied through setConfig, and imperative
 * commands from JavaScript arrive by string ID in receiveCommand. Each known command unpacks its
 * positional arguments and calls one view method inside safeExecute, so a failure in that call is
 * logged with a fixed message instead of being thrown back to the bridge. Bubbling event names
 * come from BubblingEventTypes and are registered so JavaScript handlers receive them under the
 * same names.
 */
package lu.quarenia.arcgis;

import android.util.Log;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.function.Consumer;

import lu.quarenia.arcgis.config.MapConfigParser;

public class RNArcgisMapViewManager  extends SimpleViewManager<ArcGISMapView> {
    /**
     * Application context handed to every view created here, alongside the themed context the view
     * is built in.
     */
    ReactApplicationContext mCallerContext;
    private static String NAME = "RNArcGISMapView";

    public RNArcgisMapViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @Override
    protected ArcGISMapView createViewInstance(ThemedReactContext context) {
        return new ArcGISMapView(context, mCallerContext);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Registers each event under its own name for the bubbling phase; for example, an event
        // name E maps to {phasedRegistrationNames: {bubbled: E}}.
        MapBuilder.Builder builder = MapBuilder.builder();
        for (String eventName : BubblingEventTypes.getEventNames()) {
            builder.put(
                    eventName,
                    MapBuilder.of(
                            "phasedRegistrationNames",
                            MapBuilder.of("bubbled", eventName)));
        }
        return builder.build();
    }

    @Override
    public String getName() {
        return NAME;
    }

    // Runs a command and logs any failure instead of letting it propagate.
    private void safeExecute(Consumer<ReadableArray> consumer, ReadableArray data, String errorMessage) {
        try {
            consumer.accept(data);
        } catch (Exception e) {
            // String.valueOf turns a null exception message into text before logging; the
            // command-specific message is logged after it.
            Log.e(NAME, String.valueOf(e.getMessage()));
            Log.e(NAME, errorMessage);
        }
    }

    @Override
    public void receiveCommand(ArcGISMapView view, String commandId, ReadableArray args) {
      Assertions.assertNotNull(view);
      // Arguments are read by position, so a missing or wrongly typed entry throws inside the
      // lambda and is only logged. Commands that need no arguments pass null instead of args.
      switch (commandId) {
        case "setMapTypeFromManager":
            safeExecute(data -> view.setMapType(data.getMap(0)), args, MapViewErrors.SET_MAP_TYPE_FAILED);
            break;
        case "setLocationFromManager":
            safeExecute(data -> view.setLocation(data.getMap(0)), args, MapViewErrors.SET_LOCATION_FAILED);
            break;
        case "recenterFromManager":
            safeExecute(data -> view.recenter(), null, MapViewErrors.RECENTER_FAILED);
            break;
        case "getCenterFromManager":
            safeExecute(data -> view.getCenter(), null, MapViewErrors.GET_CENTER_FAILED);
            break;
        case "setScaleFromManager":
            safeExecute(data -> view.setScale(data.getMap(0)), args, MapViewErrors.SET_SCALE_FAILED);
            break;
        case "setLocationAndScaleFromManager":
            safeExecute(data -> view.setLocationAndScale(data.getMap(0), data.getMap(1)), args, MapViewErrors.SET_LOCATION_AND_SCALE_FAILED);
            break;
        case "setCircleFromManager":
            safeExecute(data -> view.setCircle(data.getMap(0), data.getString(1)), args, MapViewErrors.SET_CIRCLE_FAILED);
            break;
        case "setPointFromManager":
            safeExecute(data -> view.setPoint(data.getMap(0), data.getString(1)), args, MapViewErrors.SET_POINT_FAILED);
            break;
        case "drawInOverlayFromManager":
            safeExecute(data -> view.drawInOverlay(data.getMap(0)), args, MapViewErrors.DRAW_IN_OVERLAY_FAILED);
            break;
        case "clearOverlayFromManager":
            // The overlay ID is read from the overlayId key of the first argument map;
            // clearGraphics also reads its graphics array from that same map.
            safeExecute(data -> view.clearOverlay(data.getMap(0).getString("overlayId")), args, MapViewErrors.CLEAR_OVERLAY_FAILED);
            break;
        case "clearGraphicsFromManager":
            safeExecute(data -> view.clearGraphics(data.getMap(0).getString("overlayId"), data.getMap(0).getArray("graphics")), args, MapViewErrors.CLEAR_GRAPHICS_FAILED);
            break;
        case "clearAllFromManager":
            safeExecute(data -> view.clearAll(), null, MapViewErrors.CLEAR_ALL_FAILED);
            break;
        default:
          // Unlike failures inside a known command, an unrecognised command ID is thrown from here
          // rather than logged.
          throw MapViewErrors.unknownCommand(commandId);
      }
    }

    @ReactProp(name="config")
    public void setConfig(ArcGISMapView view, ReadableMap config) {
        // A null config leaves the view's current configuration untouched; otherwise the parsed
        // config is stored first and then applied.
        if (config != null) {
            view.setConfig(MapConfigParser.parseConfig(config));
            view.applyConfig();
        }
    }
}
