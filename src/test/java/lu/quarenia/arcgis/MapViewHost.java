package lu.quarenia.arcgis;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import lu.quarenia.MainApplicationTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Does React Native's part for one "RNArcGISMapView", whose JS engine can't run here: the view
 * manager comes from the app's host packages, the bridge is a proxy CatalystInstance whose
 * RCTEventEmitter records each event's (view id, name, payload), and the shadows below stand for
 * React Native's native library. Test classes name them in @Config(shadows = ...).
 */
public class MapViewHost {
    public final List<Object[]> events = new ArrayList<>();
    public final RNArcgisMapViewManager manager;
    public final ArcGISMapView view;

    public MapViewHost() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Events go out through the context's instance; this proxy's RCTEventEmitter records them
        // in events.
        context.initializeWithInstance(host(CatalystInstance.class));
        RNArcgisMapViewManager found = null;
        // The manager is taken from the packages the app registers. If none gives it, found stays
        // null and createView throws NullPointerException.
        for (ReactPackage reactPackage : MainApplicationTest.hostPackages()) {
            if (reactPackage instanceof MainReactPackage) {
                continue; // its core views need the JS engine
            }
            for (ViewManager<?, ?> viewManager : reactPackage.createViewManagers(context)) {
                // If several packages give this name, the last one wins.
                if (viewManager.getName().equals("RNArcGISMapView")) {
                    found = (RNArcgisMapViewManager) viewManager;
                }
            }
        }
        manager = found;
        // 11 becomes the view's id, which each recorded event carries as its first element.
        view = manager.createView(11, new ThemedReactContext(context, context), null, null, null);
    }

    /** Sets the "config" prop as React Native sets a @ReactProp. */
    public void config(JavaOnlyMap config) {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("config", config)));
    }

    public void command(String commandId, Object... args) {
        // The arguments keep their order, so a graphic and an overlay id become elements 0 and 1.
        manager.receiveCommand(view, commandId, JavaOnlyArray.of(args));
    }

    public List<Graphic> graphics(String overlayId) {
        for (GraphicsOverlay overlay : view.getGraphicsOverlays()) {
            if (overlay.getId().equals(overlayId)) {
                return overlay.getGraphics();
            }
        }
        // Thrown rather than returning an empty list, so a missing overlay is told apart from an
        // empty one.
        throw new AssertionError("no overlay " + overlayId);
    }

    // The host's interfaces: receiveEvent records; getJSModule and every other interface-typed
    // answer (the queue configuration and its threads) is another proxy of the same host.
    private <T> T host(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this::answer));
    }

    private Object answer(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("receiveEvent")) {
            // Recorded as (view id, event name, payload), the order the tests read them in.
            events.add(args);
            return null;
        }
        // Only interface types get a proxy. A host method with a primitive return type would throw
        // NullPointerException, because a proxy cannot unbox the null returned here.
        Class<?> type = method.getName().equals("getJSModule") ? (Class<?>) args[0] : method.getReturnType();
        return type.isInterface() ? host(type) : null;
    }

    /** React Native's bridge loads its native library: the host here has none to load. */
    @Implements(ReactBridge.class)
    public static class ShadowReactBridge {
        @Implementation
        public static void staticInit() {
        }
    }

    /** React Native's native maps need that library: here the host gives Java maps. */
    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        public static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }
}
