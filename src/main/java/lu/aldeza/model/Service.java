package lu.aldeza.model;

import java.io.Serializable;

/**
 * A service entry parsed from the configuration JSON. The fields are plain values, and
 * serialVersionUID 1L keeps stored copies readable.
 */
public class Service implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String url;
	private String iconUrl;
	private String identifier;
	/**
	 * Stored as the raw string from the configuration; it is not split into a list here.
	 */
	private String authorizedDomains;
	/**
	 * Filled from the JSON "isActive" flag during parsing.
	 */
	private boolean hasOfflineCapabilities;
	private String serviceNavbarBackgroundColor;
	private String serviceNavbarFontColor;
	private String headerTitleImage;
	/**
	 * DeviceConfiguration.parseServices never sets this, so parsed services keep 0.
	 */
	private int position;
	/**
	 * Epoch seconds, not milliseconds; 0 when the source date could not be parsed.
	 */
	private long serviceLastModificationDate;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the iconUrl
	 */
	public String getIconUrl() {
		return iconUrl;
	}
	/**
	 * @param iconUrl the iconUrl to set
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	/**
	 * @return the identifier
	 */
	public String getIdentifier(){
		return this.identifier;
	}
	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}
	/**
	 * @return the authorizedDomains
	 */
	public String getAuthorizedDomains() {
		return authorizedDomains;
	}
	/**
	 * @param authorizedDomains the authorizedDomains to set
	 */
	public void setAuthorizedDomains(String authorizedDomains) {
		this.authorizedDomains = authorizedDomains;
	}
	/**
	 * @return the hasOfflineCapabilities
	 */
	public boolean getHasOfflineCapabilities() {
		return hasOfflineCapabilities;
	}
	/**
	 * @param hasOfflineCapabilities the hasOfflineCapabilities to set
	 */
	public void setHasOfflineCapabilities(boolean hasOfflineCapabilities) {
		this.hasOfflineCapabilities = hasOfflineCapabilities;
	}
	/**
	 * @return the serviceNavbarBackgroundColor
	 */
	public String getServiceNavbarBackgroundColor() {
		return serviceNavbarBackgroundColor;
	}
	/**
	 * @param serviceNavbarBackgroundColor the serviceNavbarBackgroundColor to set
	 */
	public void setServiceNavbarBackgroundColor(String serviceNavbarBackgroundColor) {
		this.serviceNavbarBackgroundColor = serviceNavbarBackgroundColor;
	}
	/**
	 * @return the serviceNavbarFontColor
	 */
	public String getServiceNavbarFontColor() {
		return serviceNavbarFontColor;
	}
	/**
	 * @param serviceNavbarFontColor the serviceNavbarFontColor to set
	 */
	public void setServiceNavbarFontColor(String serviceNavbarFontColor) {
		this.serviceNavbarFontColor = serviceNavbarFontColor;
	}
	public String getHeaderTitleImage() {
		return headerTitleImage;
	}
	public void setHeaderTitleImage(String headerTitleImage) {
		this.headerTitleImage = headerTitleImage;
	}

	
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public long getServiceLastModificationDate() {
		return serviceLastModificationDate;
	}

	public void setServiceLastModificationDate(long serviceLastModificationDate) {
		this.serviceLastModificationDate = serviceLastModificationDate;
	}



}
