/*
 * Maps the checked text-size button to textSizes by index, so the 18 button gives textSizes[2],
 * which is 18. It then notifies the window's listener, stores the size in settings and saves them.
 */
package app.pencolor;

import android.widget.RadioGroup;

import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.liveroom.R;

public final class TextSizeCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final PenColorWindow owner;

    public TextSizeCheckListener(PenColorWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.cm_pen_text10_rb) {
            owner.getListener().onTextSizeChange(owner.textSizes[0]);
            owner.settings.textSize = owner.textSizes[0];
        } else if (checkedId == R.id.cm_pen_text14_rb) {
            owner.getListener().onTextSizeChange(owner.textSizes[1]);
            owner.settings.textSize = owner.textSizes[1];
        } else if (checkedId == R.id.cm_pen_text18_rb) {
            owner.getListener().onTextSizeChange(owner.textSizes[2]);
            owner.settings.textSize = owner.textSizes[2];
        } else if (checkedId == R.id.cm_pen_text24_rb) {
            owner.getListener().onTextSizeChange(owner.textSizes[3]);
            owner.settings.textSize = owner.textSizes[3];
        }
        // This runs even when no branch matched, saving the settings unchanged.
        EOPref.setDrawPenSizeColor(owner.settings);
    }
}
