package lu.aldeza.layout;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

/**
 * The drawer toggle of the main activity's action bar (support-v4's ActionBarDrawerToggle): its
 * indicator opens and closes the drawer and follows the drawer as its listener.
 */
public class ActionBar extends ActionBarDrawerToggle {

    /**
     * A drawable for the indicator, then two string resources announced for accessibility when the
     * drawer opens and when it closes.
     */
    public ActionBar(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
                     int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
    }
}
