/*
 * Steps the raise-hand icon on each tick of a timed task.
 */
package app.classroom.video;

import android.widget.Button;

import cn.galsalor.common.util.TaskHelper;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.controllers.RightMenuController;

public class HandUpIconTask extends TaskHelper {

    public final RightMenuController controller;

    public HandUpIconTask(RightMenuController controller, long duration) {
        super(duration);
        this.controller = controller;
    }

    @Override
    public void onTick() {
        // Status 3, 2 and 1 pick icons up3, up2 and up1, and the status is decremented on every
        // tick. A hand starting at 3 shows three icons, and on the fourth tick status 0 cancels
        // the raise.
        if (controller.getHandStatus() == 2) {
            controller.mHandIv.setBackgroundResource(R.drawable.class_room_hand_up2);
        } else if (controller.getHandStatus() == 1) {
            controller.mHandIv.setBackgroundResource(R.drawable.class_room_hand_up1);
        } else if (controller.getHandStatus() == 3) {
            controller.mHandIv.setBackgroundResource(R.drawable.class_room_hand_up3);
        } else {
            this.controller.cancelHandRaise();
        }
        controller.setHandStatus(controller.getHandStatus() - 1);
    }

}
