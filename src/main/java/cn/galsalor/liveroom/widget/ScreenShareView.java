/*
 * Inflates the screen-share layout into this RelativeLayout and flips a share mode whenever its
 * icon is tapped, swapping the icon image and reporting the new mode to a ShareScreenModeListener
 * when one is set. setLoopValueList forwards a block map to the grid holder only if that field is
 * non-null.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsalor.liveroom.R;

import app.question.ScreenShareHelper;
import app.live.view.BitmapGridView;

import java.util.concurrent.ConcurrentHashMap;

public class ScreenShareView extends RelativeLayout implements View.OnClickListener {

    public Context context;
    public ImageView shareScreenIcon;
    public BitmapGridView loopValueHolder;
    public TextView selectStudentText;
    public RelativeLayout shareScreenLayout;

    /**
     * Starts false, so the first tap switches to share mode and shows the share_normal_screen
     * icon.
     */
    public boolean isShareMode = false;
    public ShareScreenModeListener modeListener;

    public ScreenShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public ScreenShareView(Context context, AttributeSet attrs) {
        // Chains with defStyleAttr 0, so both constructors inflate the layout.
        this(context, attrs, 0);
    }

    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.class_room_screen_share, this);

        selectStudentText = findViewById(R.id.tv_select_student_screen);
        shareScreenIcon = findViewById(R.id.iv_share_screen_icon);
        shareScreenIcon.setOnClickListener(this);
        shareScreenLayout = findViewById(R.id.rl_layout_share_screen);
    }

    public void setLoopValueList(ConcurrentHashMap<Short, ScreenShareHelper> values) {
        if (loopValueHolder != null) {
            loopValueHolder.setBlockValue(values);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share_screen_icon) {
            // The flag and the icon change even with no listener; only the report is skipped.
            if (isShareMode) {
                isShareMode = false;
                shareScreenIcon.setImageResource(R.drawable.one_to_one);
                if (modeListener == null) {
                    return;
                }
            } else {
                isShareMode = true;
                shareScreenIcon.setImageResource(R.drawable.share_normal_screen);
                if (modeListener == null) {
                    return;
                }
            }
            modeListener.setCurrentMode(isShareMode);
        }
    }

    public interface ShareScreenModeListener {
        void setCurrentMode(boolean isShareMode);
    }
}
