/*
 * Holds one category's values as a serializable bean filled through setters; MenuItem reads its
 * name, identifier and navbar background colour to build a header row.
 */
package lu.aldeza.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of the configuration: a header of the drawer menu and the services under it.
 */
public class Category implements Serializable {

	/**
	 * Fixed at 1, so a serialized category still reads back while its fields stay compatible; an
	 * incompatible change to the fields needs a new value here.
	 */
	private static final long serialVersionUID = 1L;
	private String identifier;
	private String name;
	private String navbarBackgroundColor;
	private String navbarFontColor;
	private int position;
	private long categoryLastModificationDate;
	private boolean defaultCategory;
	/** Empty until set: a category without services keeps this list. */
	private List<Service> services = new ArrayList<Service>();

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNavbarBackgroundColor() {
		return navbarBackgroundColor;
	}

	public void setNavbarBackgroundColor(String navbarBackgroundColor) {
		this.navbarBackgroundColor = navbarBackgroundColor;
	}

	public void setNavbarFontColor(String navbarFontColor) {
		this.navbarFontColor = navbarFontColor;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public long getCategoryLastModificationDate() {
		return categoryLastModificationDate;
	}

	public void setCategoryLastModificationDate(long categoryLastModificationDate) {
		this.categoryLastModificationDate = categoryLastModificationDate;
	}

	public void setDefaultCategory(boolean defaultCategory) {
		this.defaultCategory = defaultCategory;
	}

	/**
	 * Returns the list itself, not a copy, so adding to it changes this category's services.
	 */
	public List<Service> getServices() {
		return services;
	}

	/**
	 * Keeps the caller's list by reference; passing null makes getServices return null instead of
	 * the empty default.
	 */
	public void setServices(List<Service> services) {
		this.services = services;
	}
}
