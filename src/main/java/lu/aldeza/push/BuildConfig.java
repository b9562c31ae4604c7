package lu.aldeza.push;

import java.util.ArrayList;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lu.aldeza.push";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vdl";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final ArrayList<String> pushSubscriptions = new ArrayList<>();
}
