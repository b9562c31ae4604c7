package lu.aldeza.dev;

// Fields from build type: release
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lu.quarenia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vdl";
  public static final int VERSION_CODE = 1901031604;
  public static final String VERSION_NAME = "7.1.0";
  // Fields from product flavor: vdl
  public static final String deviceConfigurationUrl = "https://api.service.example/app/api/configurations?configuration=${flavor}";
  public static final String deviceGarbagesNotificationUrl = "https://api.service.example/garbages/api/configurations/${configuration}/addresses/${tourId}/notifications";
  public static final String versionMidappApi = "1.1";
}
