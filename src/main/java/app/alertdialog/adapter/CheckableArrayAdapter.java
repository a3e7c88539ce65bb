package app.alertdialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertController;

/**
 * An adapter used when items are shown as checkboxes. Marks items as checked in the list
 * according to the boolean array in {@link AlertController.AlertParams#E}.
 */
public class CheckableArrayAdapter extends ArrayAdapter<CharSequence> {
    public final AlertController.RecycleListView listView;
    public final AlertController.AlertParams params;

    public CheckableArrayAdapter(
            AlertController.AlertParams params,
            Context context,
            int resource,
            int textViewResourceId,
            CharSequence[] objects,
            AlertController.RecycleListView listView
    ) {
        super(context, resource, textViewResourceId, objects);
        this.params = params;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Only ever sets an item to checked; a false entry leaves the list view state as it is. A
        // null params.E skips marking, and otherwise it must be at least as long as the item
        // count.
        if (params.E != null && params.E[position]) {
            listView.setItemChecked(position, true);
        }
        return view;
    }
}
