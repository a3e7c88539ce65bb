/*
 * Maps the checked pen-size button to penSizes by index, so the third button gives 4. It passes
 * that size and the button's corner radius to the window's listener, stores the size in the shared
 * settings and saves them.
 */
package app.pencolor;

import android.widget.RadioGroup;

import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.widget.DrawPenSizeRadioButton;

public final class PenSizeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final PenColorWindow owner;

    public PenSizeCheckListener(PenColorWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The cast requires every button in this group to be a DrawPenSizeRadioButton.
        DrawPenSizeRadioButton selectButton = group.findViewById(checkedId);
        if (checkedId == R.id.cm_pen_color_RadioButton1) {
            owner.getListener().onPenSizeChange(owner.penSizes[0], selectButton.getRoundRadii());
            owner.settings.penSize = owner.penSizes[0];
        } else if (checkedId == R.id.cm_pen_color_RadioButton2) {
            owner.getListener().onPenSizeChange(owner.penSizes[1], selectButton.getRoundRadii());
            owner.settings.penSize = owner.penSizes[1];
        } else if (checkedId == R.id.cm_pen_color_RadioButton3) {
            owner.getListener().onPenSizeChange(owner.penSizes[2], selectButton.getRoundRadii());
            owner.settings.penSize = owner.penSizes[2];
        } else if (checkedId == R.id.cm_pen_color_RadioButton4) {
            owner.getListener().onPenSizeChange(owner.penSizes[3], selectButton.getRoundRadii());
            owner.settings.penSize = owner.penSizes[3];
        }
        // This runs for any id, so an id that no branch matched saves the settings unchanged.
        EOPref.setDrawPenSizeColor(owner.settings);
    }
}
