package lu.quarenia;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "lu.quarenia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vdlStore";
  public static final int VERSION_CODE = 2021102101;
  public static final String VERSION_NAME = "8.1.3";
  public static final String API_TOKEN = "1";
  public static final String BACKEND_URL = "https://backend.example/api";
  public static final String BEACON_TIMEOUT = "3600000";
  public static final String ENVIRONMENT = "PROD";
  public static final String FCM_TOKEN_TTL_IN_MINUTES = "1440";
  public static final String SEVERITY_LEVEL = "error";
  public static final String GDPR_NOTICE_URL = "https://notice.example/about/1.0.0/#/app/";
  public static final String ARCGIS_LICENSE_KEY = "YOUR_ARCGIS_LICENSE_KEY";
  public static final String REQUEST_TIMEOUT = "30000";
  public static final String INITIAL_BS_SNAP = "1";
}
