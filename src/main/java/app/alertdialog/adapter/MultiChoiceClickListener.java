/*
 * Handles a tap on a row of the multi-choice list. It copies the list view's checked state for
 * that position into params.E, then reports the position and that state through params.I.onClick
 * with controller.b.
 */
package app.alertdialog.adapter;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public class MultiChoiceClickListener implements AdapterView.OnItemClickListener {

    public final AlertController.RecycleListView listView;
    public final AlertController.AlertParams params;
    public final AlertController controller;

    public MultiChoiceClickListener(AlertController.AlertParams params,
                                    AlertController.RecycleListView listView,
                                    AlertController controller) {
        this.params = params;
        this.listView = listView;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // When params.E is null the copy is skipped, but the callback below still runs.
        if (params.E != null) {
            params.E[position] = listView.isItemChecked(position);
        }
        params.I.onClick(controller.b,
                position,
                listView.isItemChecked(position));
    }
}
