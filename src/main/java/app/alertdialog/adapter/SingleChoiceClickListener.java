/*
 * On a row tap, reports the position through params.w.onClick with controller.b, then dismisses
 * controller.b unless params.G is true, so the callback always runs before any dismissal.
 */
package app.alertdialog.adapter;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public class SingleChoiceClickListener implements AdapterView.OnItemClickListener {

    public final AlertController.AlertParams params;
    public final AlertController controller;

    public SingleChoiceClickListener(AlertController.AlertParams params, AlertController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        params.w.onClick(controller.b, position);
        if (!params.G) {
            controller.b.dismiss();
        }
    }
}
