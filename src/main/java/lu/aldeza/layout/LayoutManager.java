/*
 * Builds and updates the activity's drawer screen. init sets the content view and wires the
 * drawer, the service list with its MenuAdapter, and the action bar, keeping the views it finds in
 * fields. The menu is rebuilt from the shared DeviceConfiguration each time initMenuAdapter runs.
 * init must run first: refreshLayout and the getters rely on the fields it sets, and
 * updateTitleBar and updateLayoutColors look up views in the custom action bar layout that init
 * installs.
 */
package lu.aldeza.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import lu.aldeza.activities.HcActivity;
import lu.aldeza.common.utils.ColorUtils;
import lu.aldeza.configuration.DeviceConfigurationManager;
import lu.aldeza.model.Category;
import lu.aldeza.model.DeviceConfiguration;
import lu.aldeza.model.Service;
import lu.aldeza.utils.FontsManager;
import lu.quarenia.R;

import org.apache.commons.io.FilenameUtils;

public class LayoutManager {

    private static final String TAG = "LayoutManager";

    private Context context;
    private DrawerLayout drawerLayout;
    private ListView servicesListView;
    private MenuAdapter menuAdapter;
    private Activity activity;
    private ActionBar actionBar;

    public LayoutManager(Context context) {
        this.context = context;
        // The cast requires the context to be an HcActivity; any other context throws
        // ClassCastException here.
        activity = (HcActivity) context;
    }

    public void init() {
        Log.i(TAG, "Starting up layout initialization...");

        //Set the content view
        activity.setContentView(R.layout.hotcity_activity);

        //Init the Navigation Drawer
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Init list view
        servicesListView = activity.findViewById(R.id.hotcity_listview);
        servicesListView.setOnItemClickListener(new MenuItemClickListener(context));

        // Init the colors
        initListViewColors();

        // Init menu adpater
        menuAdapter = initMenuAdapter();
        servicesListView.setAdapter(menuAdapter);

        //Set the actionbar
        actionBar = new ActionBar(activity, drawerLayout,
                R.drawable.list, R.string.drawer_open, R.string.drawer_close);

        // ActionBar here is this package's class, distinct from the android.app.ActionBar named in
        // full below; it is registered as the drawer's listener right after.
        actionBar.setDrawerIndicatorEnabled(true);
        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(actionBar);

        activity.getActionBar().setCustomView(R.layout.hotcity_custom_action_bar);
        // setDisplayOptions with a single flag replaces all display options, so only the custom
        // view set above is shown.
        activity.getActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);

        // Init image drawer list
        ImageView imageDrawerList = activity.findViewById(R.id.drawer_list);
        imageDrawerList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list icon toggles the drawer, closing it when open and opening it otherwise.
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
    }

    /**
     * Skips the leading category headers and returns the index of the first service. For items
     * [category, service, category, service] it returns 1. With only categories it returns
     * getCount(), which is past the last index, and with no adapter it returns 0.
     */
    public int getFirstServicePosition() {
        int itemPosition = 0;

        if (menuAdapter != null) {
            // Getting the first service position
            for (; itemPosition < menuAdapter.getCount() && (menuAdapter.getItem(itemPosition).isCategory());
                 itemPosition++) {

            }
        }

        return itemPosition;
    }

    /**
     * Reads the menu background as "red,green,blue,alpha", with alpha as a fraction of one. For
     * "0,0,76,0.5", alphaValue is 127.5, the background gets alpha 127 and the list view's own
     * alpha is 0.5, so both reductions apply. Fewer than four parts throws
     * ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException; a null
     * or empty value leaves the list untouched.
     */
    private void initListViewColors () {
        // Set the colors of List View
        String menuBackgroundColor = DeviceConfiguration.getSharedInstance().getMenuBackgroundColor();

        if ((menuBackgroundColor != null) && (menuBackgroundColor.length() > 0)) {
            String[] menuColors = menuBackgroundColor.split(",");

            int backgroundRedColor = Integer.parseInt(menuColors[0]);
            int backgroundGreenColor = Integer.parseInt(menuColors[1]);
            int backgroundBlueColor = Integer.parseInt(menuColors[2]);
            // Multiplying by 100 and dividing by 100 leaves the fraction unchanged; the cast below
            // truncates, for example 127.5 to 127.
            double alphaValue = (Double.parseDouble(menuColors[3]) * 100 / 100) * 255;
            int backgroundAlpha = (int) alphaValue;

            Log.d(TAG, "Color hexadecimal " + String.format("#%02x%02x%02x%02x", backgroundAlpha,
                    backgroundRedColor, backgroundGreenColor, backgroundBlueColor));

            servicesListView.setAlpha((float) (alphaValue / 255));

            // Set the new background and the transparency
            servicesListView.setBackgroundColor(Color.argb(backgroundAlpha,
                    backgroundRedColor,
                    backgroundGreenColor,
                    backgroundBlueColor));
        }

    }

    /**
     * Shows either an image title, loaded by the file name of imageTitlePath, or the text _title
     * in the custom action bar.
     */
    public void updateTitleBar(String _title, String imageTitlePath) {
        Log.d(TAG, "Update Title Bar");

        ImageView imageTitle = activity.findViewById(R.id.custom_image_title);
        // When the image title is on screen it is cleared and hidden first, so a text-only title
        // does not leave the previous image behind; its tap listener refreshes the current web
        // view.
        if (imageTitle.isShown()) {
            imageTitle.setImageDrawable(null);
            imageTitle.setVisibility(View.INVISIBLE);
            imageTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HcActivity) activity).getCurrentWebView().refresh();
                }
            });
        }

        //Reset the custom view which contains the title
        TextView title = activity.findViewById(R.id.custom_title);
        // isShown also checks the ancestors' visibility, so this branch runs whenever the title is
        // not actually on screen.
        if (!title.isShown()) {
            title.setVisibility(View.VISIBLE);
            title.bringToFront();
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HcActivity) activity).getCurrentWebView().refresh();
                }
            });
        }

        // The condition amounts to a non-null, non-empty path; only then is the image used.
        if ((imageTitlePath != null) && ((imageTitlePath == null) || (imageTitlePath.length() != 0)))  {
            //Update title with the file name.
            String imageTitleName = FilenameUtils.getName(imageTitlePath);
            DeviceConfigurationManager deviceConfigurationManager = new DeviceConfigurationManager(activity);
            Drawable imageTitleDrawable = deviceConfigurationManager.loadImage(imageTitleName);
            // The text is emptied and hidden so only the image fills the title area.
            title.setText("");
            title.setVisibility(View.INVISIBLE);
            imageTitle.setImageDrawable(imageTitleDrawable);
            imageTitle.setVisibility(View.VISIBLE);
            imageTitle.bringToFront();
        } else {
            //Update title with the service title name.
            title.setText(_title);
        }
    }

    /**
     * Colors arrive as hex with the alpha as the last two digits, "RRGGBBAA". An opaque value like
     * "00004Cff" becomes "00004C"; any other alpha moves to the front ("AARRGGBB", as Android
     * reads it).
     */
    public void updateLayoutColors(String navBarBackgroundColor, String navBarFontColor) {

        // If Alpha composant is equal to 0xff remove the lasts specification hexadecimal value for convert in Color device
        if ((navBarBackgroundColor != null) && (navBarBackgroundColor.length() == 8) && navBarBackgroundColor.toLowerCase().endsWith("ff")) {
            // An opaque value such as "00004CFF" becomes "00004C"; the value is lowercased first,
            // so "FF" and "ff" both match.
            navBarBackgroundColor = navBarBackgroundColor.substring(0, 6);
        } else if ((navBarBackgroundColor != null) && (navBarBackgroundColor.length() == 8)) {
            // For a non-opaque value the last two digits move to the front, so "00004C80" becomes
            // "8000004C". Strings of any other length pass through unchanged.
            navBarBackgroundColor = navBarBackgroundColor.substring(6) + navBarBackgroundColor.substring(0, 6);
        }

        if ((navBarFontColor != null) && (navBarFontColor.length() == 8) && navBarFontColor.toLowerCase().endsWith("ff")) {
            navBarFontColor = navBarFontColor.substring(0, 6);
        } else if ((navBarFontColor != null) && (navBarFontColor.length() == 8)) {
            navBarFontColor = navBarFontColor.substring(6) + navBarFontColor.substring(0, 6);
        }

        // If either color is missing, both fall back to the defaults, so a given background is
        // dropped when only the font color is null.
        if (navBarBackgroundColor == null || navBarFontColor == null) {
            // Default color from branding
            navBarBackgroundColor = "00004C";
            navBarFontColor = "ffffff";
        }

        ColorDrawable colorDrawableBar = ColorUtils.convertHexaColorToDrawableColor(navBarBackgroundColor);

        //Update the background color
        if (activity.getActionBar() != null) {
            activity.getActionBar().setBackgroundDrawable(colorDrawableBar);
        }

        //Update font color
        if (!navBarFontColor.contains("#")) {
            navBarFontColor = "#" + navBarFontColor;
        }
        int color = Color.parseColor(navBarFontColor);
        // custom_title comes from the custom action bar layout installed by init.
        TextView title = activity.findViewById(R.id.custom_title);
        title.setTextColor(color);

        //Activation of the custom font if not default
        String fontConfiguration = activity.getResources().getString(R.string.font);
        // A font resource of "Default" keeps the system typeface; otherwise the custom font is
        // applied only if FontsManager reports its file available.
        if (!"Default".equals(fontConfiguration)) {
            FontsManager fontsManager = new FontsManager(context);
            if (fontsManager.isFontFileAvailable(fontConfiguration)) {
                Typeface customFont = fontsManager.createTypeFace(fontConfiguration);
                title.setTypeface(customFont);
            }
        }
    }

    /**
     * Rebuilds the menu from the current shared DeviceConfiguration, emptying the old adapter
     * before replacing it. Calling this before init throws NullPointerException because
     * menuAdapter and servicesListView are still null.
     */
    public void refreshLayout() {
        menuAdapter.clear();
        menuAdapter = initMenuAdapter();
        servicesListView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens the categories into one list. A category whose identifier does not contain
     * "default" (in any case) adds a header, and every category then adds its services.
     * itemPosition counts added items, so each index equals the item's list position. For
     * [Default{A, B}, News{C}] the list is A(0), B(1), News(2), C(3). A null identifier throws
     * NullPointerException; a missing instance or category list gives an empty adapter.
     */
    private MenuAdapter initMenuAdapter() {
        // Init menu list adapter
        MenuAdapter drawerMenuAdapter = new MenuAdapter(context);

        if (DeviceConfiguration.getSharedInstance() != null) {
            //Update and add categories to drawer menu adapter
            List<Category> categories = DeviceConfiguration.getSharedInstance().getCategories();
            if (categories != null) {
                int itemPosition = 0;
                for ( Category category : categories) {
                    // If category doesn't contains default
                    if (!category.getIdentifier().toLowerCase().contains("default")) {
                        //Add the category
                        drawerMenuAdapter.addCategory(category, itemPosition);
                        itemPosition++;
                    }
                    //Add all service in the category
                    List<Service> services = category.getServices();

                    if (services != null) {
                        for (Service service : services) {
                            drawerMenuAdapter.addService(service, itemPosition);
                            itemPosition = itemPosition + 1;
                        }
                    }
                }
            } else {
                Log.e(TAG, "Device configuration categories is null");
            }
        } else {
            Log.e(TAG, "Device configuration instance is null");
        }

        return drawerMenuAdapter;
    }

    /**
     * These getters return null until init has run.
     */
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public ListView getServicesListView() {
        return servicesListView;
    }

    public MenuAdapter getMenuAdapter() {
        return menuAdapter;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }
}
