/*
 * Forwards a tap on a color grid cell to the owning window's selectColor, which updates the
 * highlight, listener and saved settings.
 */
package app.pencolor;

import android.view.View;
import android.widget.AdapterView;

public final class PenColorItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final PenColorWindow owner;

    public PenColorItemClickListener(PenColorWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.selectColor(position);
    }
}
