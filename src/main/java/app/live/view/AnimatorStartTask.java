/*
 * Holds an Animator and starts it when run, so its start can wait until whatever executes this
 * Runnable runs it.
 */
package app.live.view;

import android.animation.Animator;

public class AnimatorStartTask implements Runnable {
    public final Animator animator;

    public AnimatorStartTask(Animator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.start();
    }
}
