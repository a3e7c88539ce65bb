/*
 * Click listener that closes the evaluate fragment's activity through
 * EvaluateTeacherFragment.finishActivity, whichever view was clicked.
 */
package app.evaluate;

import android.view.View;

import cn.galsalor.liveroom.EvaluateTeacherFragment;

public final class EvaluateSubmitClickListener implements View.OnClickListener {
    public final EvaluateTeacherFragment fragment;

    public EvaluateSubmitClickListener(EvaluateTeacherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        EvaluateTeacherFragment.finishActivity(fragment);
    }
}
