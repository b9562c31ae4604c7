package lu.aldeza.model;

/**
 * One row of the drawer menu: a category header or a service, at its index in the menu.
 */
public class MenuItem {

	private final Category category;
	private final Service service;
	private final int position;
	private String title;
	private String iconUrl;

	/**
	 * A category row has no icon: iconUrl stays null until set.
	 */
	public MenuItem(Category category, int position) {
		this.category = category;
		this.service = null;
		this.position = position;
		this.title = category.getName();
	}

	public MenuItem(Service service, int position) {
		this.category = null;
		this.service = service;
		this.position = position;
		this.title = service.getName();
		this.iconUrl = service.getIconUrl();
	}

	/**
	 * The constructors set exactly one of category and service, so false means a service row.
	 */
	public boolean isCategory() {
		return category != null;
	}

	public String getIdentifier() {
		return isCategory() ? category.getIdentifier() : service.getIdentifier();
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Starts as the name at construction; a later rename of the category or service does not reach
	 * it.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/** The header colour of a category row, the navigation bar colour of a service row. */
	public String getBackgroundColor() {
		return isCategory() ? category.getNavbarBackgroundColor() : service.getServiceNavbarBackgroundColor();
	}

	/** Null for a category row. */
	public Service getService() {
		return service;
	}

	public int getPosition() {
		return position;
	}
}
