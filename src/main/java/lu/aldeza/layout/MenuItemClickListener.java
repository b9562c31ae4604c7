package lu.aldeza.layout;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import lu.aldeza.activities.HcActivity;

/**
 * A tap on a drawer row opens that row's service in the main activity.
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {

    private final Context context;

    public MenuItemClickListener(Context context) {
        this.context = context;
    }

    /**
     * The context must be an HcActivity or the cast throws; position is the row's index in the
     * adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((HcActivity) context).onItemSelected(position, null);
    }
}
