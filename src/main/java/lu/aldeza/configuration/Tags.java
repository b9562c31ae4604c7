/*
 * Defines the key names used to read the device configuration, grouped into general, category,
 * service, menu, navigation bar and offline keys. It holds only string constants, and several of
 * them share the same text under different names, so the level of the configuration a key is read
 * from decides which field it means.
 */
package lu.aldeza.configuration;

/**
 *
 * Tags of the device configuration
 *
 **/
public class Tags {
    // General
    public static final String TAG_UPDATE_MESSAGE = "updateMessage";
    public static final String TAG_UPDATE_MESSAGE_LAST_MODIFICATION_DATE = "updateMessageUpdatedAt";
    /**
     * The same text "updatedAt" also backs TAG_CATEGORY_LAST_MODIFICATION_DATE and
     * TAG_SERVICE_LAST_MODIFICATION_DATE; each names the modification date at its own level.
     */
    public static final String TAG_LAST_MODIFICATION_DATE = "updatedAt";
    public static final String TAG_HOME_SERVICE_IDENTIFIER = "homeServiceIdentifier";
    public static final String TAG_CATEGORIES = "categories";

    // Categories
    public static final String TAG_CATEGORY_IDENTIFIER = "identifier";
    public static final String TAG_CATEGORY_LAST_MODIFICATION_DATE = "updatedAt";
    public static final String TAG_NAME = "name";
    public static final String TAG_CATEGORY_POSITION = "position";
    public static final String TAG_SERVICES = "services";
    public static final String TAG_AUTHORIZED_DOMAINS = "authorizedDomains";
    public static final String TAG_ID_CATEGORY = "idCategory";
    public static final String TAG_ICON_URL = "iconUrl";
    /**
     * These two color keys have the same text as the service and navigation bar color keys below.
     */
    public static final String TAG_NAV_BAR_BACKGROUND_COLOR = "navbarBackgroundColor";
    public static final String TAG_NAV_BAR_FONT_COLOR = "navbarFontColor";
    public static final String TAG_HEADER_TITLE_IMAGE = "pictureHeaderUrl";

    // Services
    public static final String TAG_ID_SERVICE = "idService";
    public static final String TAG_SERVICE_IDENTIFIER = "identifier";
    public static final String TAG_SERVICE_LAST_MODIFICATION_DATE = "updatedAt";
    public static final String TAG_SERVICE_NAME = "name";
    public static final String TAG_SERVICE_POSITION = "position";
    public static final String TAG_SERVICE_URL = "url";
    public static final String TAG_SERVICE_NAV_BAR_BACKGROUND_COLOR = "navbarBackgroundColor";
    public static final String TAG_SERVICE_NAV_BAR_FONT_COLOR = "navbarFontColor";

    // Menu
    public static final String TAG_MENU_BACKGROUND_COLOR = "menuBackgroundColor";

    // Navigation Bar
    public static final String TAG_NAVIGATION_BAR_FONT_COLOR = "navbarFontColor";
    public static final String TAG_NAVIGATION_BAR_BACKGROUND_COLOR = "navbarBackgroundColor";
    /**
     * Shares the text "iconUrl" with TAG_ICON_URL.
     */
    public static final String TAG_NAVIGATION_BAR_LOGO = "iconUrl";

    // Offline
    public static final String TAG_OFFLINE = "isActive";
}
