package lu.aldeza.common.utils;

import java.net.InetAddress;

public class NetUtils {

    /**
     * The name of this device on the network, or defaultValue when it has none.
     */
    public static String getHostName(String defaultValue) {
        try {
            String hostName = InetAddress.getLocalHost().getHostName();
            return hostName == null || hostName.isEmpty() ? defaultValue : hostName;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
