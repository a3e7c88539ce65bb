/*
 * Runnable that makes the owner's skinController.outBackgroundLayout visible and sets the given
 * string as its tag.
 */
package app.classroom.video;

import android.view.View;

public final class TagShowTask implements Runnable {
    public final BackgroundImageUploader owner;
    public final String tagValue;

    public TagShowTask(BackgroundImageUploader owner, String s) {
        this.owner = owner;
        this.tagValue = s;
    }

    @Override
    public final void run() {
        BackgroundImageUploader owner = this.owner;
        String tagValue = this.tagValue;
        owner.skinController.outBackgroundLayout.setVisibility(View.VISIBLE);
        owner.skinController.outBackgroundLayout.setTag(tagValue);
    }
}
