/*
 * Supplies the drawer's rows from a flat list of MenuItem entries, each either a category header
 * or a service. LayoutManager fills it through addCategory and addService. getView picks the
 * category or service layout by isCategory, and getItemViewType keeps the two kinds in separate
 * recycling pools, so a recycled row always has the matching layout and view holder in its tag.
 * Category rows are disabled, so only service rows react to clicks.
 */
package lu.aldeza.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import lu.aldeza.model.Category;
import lu.aldeza.model.DeviceConfiguration;
import lu.aldeza.model.MenuItem;
import lu.aldeza.model.Service;
import lu.aldeza.utils.FontsManager;
import lu.quarenia.R;

import org.apache.commons.io.FilenameUtils;

/**
* Adapter for the drawer menu
*/
public class MenuAdapter extends ArrayAdapter<MenuItem> {

    private static final String TAG = "HotCityDrawerAdapter";
    private Context context = null;
    private LayoutInflater inflater = null;

    public MenuAdapter(Context context)
    {
        // Resource 0 is passed because getView is overridden and inflates its own layouts.
        super(context, 0);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * add appends, so rows appear in call order; index is only passed on to the MenuItem.
     */
    public void addCategory(Category category, int index) {
        add(new MenuItem(category, index));
    }

    public void addService(Service service, int index) {
        add(new MenuItem(service, index));
    }

    @Override
    public boolean isEnabled(int position) {
        MenuItem menuItem = getItem(position);
        // Disabled positions cannot be clicked, which keeps category headers inert in the list.
        return !menuItem.isCategory();
    }

    /**
     * Must match the range of getItemViewType: 0 for categories, 1 for services.
     */
    @Override
    public int getViewTypeCount() {
        // Two kind of items to display
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem menuItem = getItem(position);

        View view;
        if (menuItem.isCategory()) {
            view = getCategoryView(convertView, parent, menuItem);
        } else {
            view = getServiceView(convertView, parent, menuItem);
        }

        return view;
    }

    /**
     * Inflates the category layout only when no row is recycled; a recycled row already carries
     * its holder in its tag, which is fetched after the color is set. The background color is
     * applied on every bind because rows are reused across categories.
     */
    public View getCategoryView(View convertView, ViewGroup parent, MenuItem menuItem) {
        CategoryViewHolder categoryViewHolder = null;

        if (convertView == null) {
            // Inflate category layout
            convertView = inflater.inflate(R.layout.hotcity_list_category_item, parent, false);

            // Initialize views
            TextView categoryLabel = convertView
                    .findViewById(R.id.categoryLabel);

            categoryViewHolder = new CategoryViewHolder();

            categoryViewHolder.labelView = categoryLabel;

            convertView.setTag(categoryViewHolder);
        }


        // Same "RRGGBBAA" handling as the navigation bar: a trailing "ff" alpha is dropped, any
        // other alpha moves to the front ("AARRGGBB", as parseColor reads it). A null color throws
        // here, and an unparsable one throws in parseColor.
        String hexaColor = menuItem.getBackgroundColor();
        // If Alpha composant is equal to 0xff remove the lasts specification hexadecimal value for convert in Color device
        if ((hexaColor.length() == 8) && hexaColor.toLowerCase().endsWith("ff")) {
            hexaColor = hexaColor.substring(0, 6);
        } else if (hexaColor.length() == 8) {
            hexaColor = hexaColor.substring(6) + hexaColor.substring(0, 6);
        }

        if (!hexaColor.contains("#")) {
            hexaColor = "#" + hexaColor;
        }

        int color = Color.parseColor(hexaColor);
        convertView.setBackgroundColor(color);

        if (categoryViewHolder == null) {
            categoryViewHolder = (CategoryViewHolder) convertView.getTag();
        }

        //Activation of the custom font if not default
        String fontConfiguration = context.getResources().getString(R.string.font);
        // Unless the font resource is "Default", the custom font is applied when FontsManager
        // finds its file; otherwise the label keeps the typeface it already has.
        if(!"Default".equals(fontConfiguration)) {
            FontsManager fontsManager = new FontsManager(context);
            if(fontsManager.isFontFileAvailable(fontConfiguration)) {
                Typeface customFont = fontsManager.createTypeFace(fontConfiguration);
                categoryViewHolder.labelView.setTypeface(customFont);
            }
        }

        // Bind the data
        categoryViewHolder.labelView.setText(menuItem.getTitle());

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Two type of views only.
        return (getItem(position).isCategory()) ? 0 : 1;
    }

    /**
     * Builds a service row. The menu background alpha is applied only when a row is inflated, so
     * recycled rows keep the alpha they were created with. DeviceConfiguration.getSharedInstance()
     * must be non-null at inflation.
     */
    public View getServiceView(View convertView, ViewGroup parent, MenuItem menuItem) {
        ServiceViewHolder serviceViewHolder = null;

        if (convertView == null) {
            // Inflate service layout
            convertView = inflater.inflate(R.layout.hotcity_list_service_item, parent, false);

            // Set the background and transparency
            // Set the colors of List View
            String menuBackgroundColor = DeviceConfiguration.getSharedInstance().getMenuBackgroundColor();

            // Only the fourth part affects the row: "255,255,255,0.8" sets the row alpha to 0.8,
            // while the parsed red, green and blue appear only in the log.
            if ((menuBackgroundColor != null) && (menuBackgroundColor.length() > 0)) {
                String[] menuColors = menuBackgroundColor.split(",");

                int backgroundRedColor = Integer.parseInt(menuColors[0]);
                int backgroundGreenColor = Integer.parseInt(menuColors[1]);
                int backgroundBlueColor = Integer.parseInt(menuColors[2]);
                double alphaValue = (Double.parseDouble(menuColors[3]) * 100 / 100) * 255;
                int backgroundAlpha = (int) alphaValue;

                Log.d(TAG, "Color hexadecimal " + String.format("#%02x%02x%02x%02x", backgroundAlpha,
                        backgroundRedColor, backgroundGreenColor, backgroundBlueColor));
                convertView.setAlpha((float) (alphaValue / 255));
            }

            // Initialize views
            ImageView iconService = convertView
                    .findViewById(R.id.iconService);

            TextView labelService = convertView
                    .findViewById(R.id.serviceLabel);

            serviceViewHolder = new ServiceViewHolder();

            serviceViewHolder.iconView = iconService;
            serviceViewHolder.labelView = labelService;

            convertView.setTag(serviceViewHolder);
        }

        if (serviceViewHolder == null) {
            serviceViewHolder = (ServiceViewHolder) convertView.getTag();
        }

        // Bind the data
        String serviceIconName = FilenameUtils.getName(menuItem.getIconUrl());
        Log.d(TAG, "Filename " + serviceIconName);

        // The icon is read from the app's private files under the last segment of the item's icon
        // URL, so "a/b/news.png" is opened as "news.png".
        FileInputStream fis = null;
        Drawable d = null;
        try {
            // A missing file throws FileNotFoundException and an empty one fails the available()
            // check; in either case d stays null.
            fis = context.openFileInput(serviceIconName);
            if ((fis != null) && (fis.available() > 0)) {
                d = BitmapDrawable.createFromStream(fis, null);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // The stream is closed whether or not decoding succeeded.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null drawable clears the icon, so a recycled row never shows the previous service's
        // icon.
        serviceViewHolder.iconView.setImageDrawable(d);

        //Activation of the custom font if not default
        String fontConfiguration = context.getResources().getString(R.string.font);
        if(!"Default".equals(fontConfiguration)) {
            FontsManager fontsManager = new FontsManager(context);
            if(fontsManager.isFontFileAvailable(fontConfiguration)) {
                Typeface customFont = fontsManager.createTypeFace(fontConfiguration);
                serviceViewHolder.labelView.setTypeface(customFont);
            }
        }

        //Update title with the service name.
        serviceViewHolder.labelView.setText(menuItem.getTitle());
        return convertView;
    }

    /**
     * Hold a row's views so recycled rows skip findViewById; CategoryViewHolder serves headers and
     * ServiceViewHolder serves services.
     */
    static class CategoryViewHolder {
        private TextView labelView;
    }

    static class ServiceViewHolder {
        private ImageView iconView;
        private TextView labelView;
    }
}
