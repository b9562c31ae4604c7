/*
 * Registers a module named RNShowTime whose setEnabled stores nothing, so the synchronous
 * isEnabled always returns false.
 */
package lu.quarenia.showtime;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNShowTimeModule extends ReactContextBaseJavaModule {
    @Override
    public String getName() {
        return "RNShowTime";
    }

    @ReactMethod
    public void setEnabled(boolean enabled) {}

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isEnabled() {
        return false;
    }
}
