package lu.quarenia;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Arrays;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import sun.misc.Unsafe;

/**
 * Host setup for every run on this machine (the tests and the start command: surefire's listener
 * in pom.xml). Under Robolectric the app's HttpURLConnection is the JDK's, which refuses the
 * request method "PATCH" with a ProtocolException (its private static array `methods` lacks it),
 * while Android's accepts it; the app sends a changed push token with PATCH. This adds "PATCH" to
 * that array, as Android has it.
 */
public class AndroidHost extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        // Reflection cannot change a static final field, so Unsafe reads and writes the array
        // directly.
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Unsafe unsafe = (Unsafe) field.get(null);
        Class.forName(HttpURLConnection.class.getName()); // initialised, so that its array is set
        Field methods = HttpURLConnection.class.getDeclaredField("methods");
        Object base = unsafe.staticFieldBase(methods);
        long offset = unsafe.staticFieldOffset(methods);
        String[] known = (String[]) unsafe.getObject(base, offset);
        // The listener may fire more than once in a JVM. This check keeps "PATCH" from being added
        // twice.
        if (!Arrays.asList(known).contains("PATCH")) {
            String[] withPatch = Arrays.copyOf(known, known.length + 1);
            withPatch[known.length] = "PATCH";
            unsafe.putObject(base, offset, withPatch);
        }
    }
}
