/*
 * Holds one app-wide configuration parsed from a JSON response, reached through getSharedInstance.
 * parse picks the first entry of "versions" via getVersion, copies the navigation bar style,
 * update message and modification times into fields, and builds the category list with
 * parseCategories, which calls parseServices for each category. Dates are turned into seconds
 * since the epoch by transformDateToTimestamp. Each parse call overwrites the shared object's
 * fields, so every holder of the instance sees the new values.
 */
package lu.aldeza.model;

import android.util.Log;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConfiguration implements Serializable  {

	private static final String TAG = "DeviceConfiguration";

	/**
	 * Created lazily on the first getSharedInstance call and kept for the life of the process.
	 */
	private static DeviceConfiguration sharedInstance;


	private String navigationBarLogo;
	private String navigationBarBackgroundColor;
	private String navigationBarFontColor;
	private String updateMessage;
	/**
	 * Stored exactly as the "updateMessageUpdatedAt" number in the JSON, with no conversion.
	 */
	private long updateMessageLastModificationDate;
	private List<Category> categories;
	/**
	 * Seconds since the epoch, from transformDateToTimestamp; 0 when "updatedAt" cannot be parsed.
	 */
	private long lastModificationDate;

	private String menuBackgroundColor;



	public static DeviceConfiguration getSharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new DeviceConfiguration();
		}
		return sharedInstance;
	}
	private DeviceConfiguration()
	{

	}

	/**
	 * Makes deserialization hand back the object currently held in sharedInstance instead of the
	 * copy read from the stream.
	 */
	private Object readResolve() {
		return sharedInstance;
	}

	/**
	 * Parse the first version of the received configuration
	 * @param receivedVersion
	 * @throws JSONException
	 */
	public void parse(String receivedVersion) throws JSONException {
		// When "versions" is missing or empty, getVersion returns an empty object and the first
		// getString throws before any field changes. A key missing further down throws after
		// earlier fields have already been overwritten.
		JSONObject config = getVersion(new JSONObject(receivedVersion));
		//navigation bar
		navigationBarLogo = config.getString("iconUrl");
		navigationBarBackgroundColor = config.getString("navbarBackgroundColor");
		navigationBarFontColor = config.getString("navbarFontColor");
		updateMessage=config.getString("updateMessage");

		// Optional key; when it is absent the previous value stays, because the shared instance is
		// reused across parses.
		if(config.has("menuBackgroundColor"))
		{
			menuBackgroundColor = config.getString("menuBackgroundColor");
		}

		updateMessageLastModificationDate = config.getLong("updateMessageUpdatedAt");
		lastModificationDate = transformDateToTimestamp(config.getString("updatedAt"));
		// Parse the categories
		categories = parseCategories(config.getJSONArray("categories"));

		
		
	}

	/**
	 * Parse categories
	 * @param jsonArrayCateg
	 * @return
	 * @throws JSONException
	 */
	public List<Category> parseCategories(JSONArray jsonArrayCateg) throws JSONException {
		List<Category> categories = new ArrayList<Category>();
		// A null or empty array gives an empty list, never null.
		if (jsonArrayCateg != null && jsonArrayCateg.length() > 0) {
			for (int idx = 0; idx < jsonArrayCateg.length(); idx++) {
				JSONObject categoryJson = jsonArrayCateg.getJSONObject(idx);
				Category category = new Category();
				category.setIdentifier(categoryJson.getString("identifier"));
				category.setNavbarBackgroundColor(categoryJson.getString("navbarBackgroundColor"));
				// optString does not throw on a missing key, unlike the getString calls around it,
				// so this is the only optional category field.
				category.setNavbarFontColor(categoryJson.optString("navbarFontColor"));
				category.setName(categoryJson.getString("name"));
				category.setPosition(categoryJson.getInt("position"));
				category.setCategoryLastModificationDate(transformDateToTimestamp(categoryJson.getString("updatedAt")));
				// Matches anywhere in the identifier, so "city-default" and "default-2" are both
				// treated as default categories.
				if(category.getIdentifier().contains("default"))
				{
					category.setDefaultCategory(true);
				}
				else
				{
					category.setDefaultCategory(false);
				}
				// getJSONArray throws when "services" is missing, so the null check never fires;
				// an empty array leaves the category's services unset.
				JSONArray jsonArrayServices = categoryJson.getJSONArray("services");
				if (jsonArrayServices != null && jsonArrayServices.length() > 0) {
					category.setServices(parseServices(jsonArrayServices));
				}
				categories.add(category);
			}
		}
		return categories;
	}

	/**
	 * Returns 0 when parsing fails, so callers cannot tell a bad date from the epoch.
	 */
	private Long transformDateToTimestamp(String oldDate) {

		Long timestamp = 0L;
		DateFormat dateFormat;
		// The Z letter expects a numeric offset such as +0100 after the seconds.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		try {
			Date date = dateFormat.parse(oldDate);
			// Milliseconds become whole seconds; for example 1500 ms gives 1.
			timestamp = date.getTime()/1000;

		} catch (Exception e) {
			Log.e(TAG, "Error parse date",e);
		}


		return timestamp;
	}

	/**
	 * Parse services
	 * @param jsonArrayServices
	 * @return
	 * @throws JSONException
	 */
	public List<Service> parseServices(JSONArray jsonArrayServices) throws JSONException {
		List<Service> listServices = new ArrayList<Service>();
		for (int idx = 0; idx < jsonArrayServices.length(); idx++) {
			JSONObject serviceJson = jsonArrayServices.getJSONObject(idx);
			Service service = new Service();
			service.setIdentifier(serviceJson.getString("identifier"));
			service.setName(serviceJson.getString("name"));
			service.setUrl(serviceJson.getString("url"));
			service.setHasOfflineCapabilities(serviceJson.getBoolean("isActive"));
			service.setIconUrl(serviceJson.getString("iconUrl"));
			service.setServiceNavbarBackgroundColor(serviceJson.getString("navbarBackgroundColor"));
			service.setServiceNavbarFontColor(serviceJson.getString("navbarFontColor"));
			// isNull is true both for a missing key and for a JSON null, so either case leaves the
			// field unset.
			if (!serviceJson.isNull("pictureHeaderUrl")) {
				service.setHeaderTitleImage(serviceJson.getString("pictureHeaderUrl"));
			}

			if (!serviceJson.isNull("authorizedDomains")) {
				service.setAuthorizedDomains(serviceJson.getString("authorizedDomains"));
			}
			// position is not read from the JSON, so it stays at its default of 0.
			service.setServiceLastModificationDate(transformDateToTimestamp(serviceJson.getString("updatedAt")));
			listServices.add(service);			
		}

		return listServices;
	}



	/**
	 * Only index 0 is ever used; any later versions are ignored.
	 */
	private JSONObject getVersion(JSONObject jsonResponse) throws JSONException
	{
		// Get the array of versions
		JSONArray versions = null;
		// get the first version available
		JSONObject version = new JSONObject();
		if (jsonResponse.has("versions"))
		{
			versions = jsonResponse.getJSONArray("versions");
			if (versions.length() > 0)
			{
				// The cast throws ClassCastException if the first entry is not a JSON object.
				version = (JSONObject) versions.get(0);
			}
		}
		return version;
	}
	/**
	 * @return the navigationBarLogo
	 */
	public String getNavigationBarLogo() {
		return navigationBarLogo;
	}
	/**
	 * @param navigationBarLogo the navigationBarLogo to set
	 */
	public void setNavigationBarLogo(String navigationBarLogo) {
		this.navigationBarLogo = navigationBarLogo;
	}
	/**
	 * @return the navigationBarBackgroundColor
	 */
	public String getNavigationBarBackgroundColor() {
		return navigationBarBackgroundColor;
	}
	/**
	 * @param navigationBarBackgroundColor the navigationBarBackgroundColor to set
	 */
	public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
		this.navigationBarBackgroundColor = navigationBarBackgroundColor;
	}
	/**
	 * @return the navigationBarFontColor
	 */
	public String getNavigationBarFontColor() {
		return navigationBarFontColor;
	}
	/**
	 * @param navigationBarFontColor the navigationBarFontColor to set
	 */
	public void setNavigationBarFontColor(String navigationBarFontColor) {
		this.navigationBarFontColor = navigationBarFontColor;
	}
	/**
	 * @return the updateMessage
	 */
	public String getUpdateMessage() {
		return updateMessage;
	}
	/**
	 * @param updateMessage the updateMessage to set
	 */
	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}
	/**
	 * @return the updateMessageLastModificationDate
	 */
	public long getUpdateMessageLastModificationDate() {
		return updateMessageLastModificationDate;
	}
	/**
	 * @param updateMessageLastModificationDate the updateMessageLastModificationDate to set
	 */
	public void setUpdateMessageLastModificationDate(long updateMessageLastModificationDate) {
		this.updateMessageLastModificationDate = updateMessageLastModificationDate;
	}
	/**
	 * @return the categories
	 */
	public List<Category> getCategories() {
		return categories;
	}
	/**
	 * @param categories the categories to set
	 */
	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	/**
	 * Seconds since the epoch, or 0 when the date could not be parsed.
	 */
	public long getLastModificationDate()
	{
		return lastModificationDate;
	}

	public String getMenuBackgroundColor()
	{
		return menuBackgroundColor;
	}

	public void setMenuBackgroundColor(String menuBackgroundColor)
	{
		this.menuBackgroundColor = menuBackgroundColor;
	}




}
