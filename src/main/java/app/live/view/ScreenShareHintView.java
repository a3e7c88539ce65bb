/*
 * Document-style panel showing a screen-share limit hint. The base view inflates the layout
 * through createContentView, and onChildClick then looks up the hint text view and the root and
 * lays the text out centred with margins. Clicks are filtered in onClick before they reach the
 * base class. Touch dragging follows the permission flag, both when content is ready and when
 * permissions change.
 */
package app.live.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.liveroom.R;

import app.document.BaseDocumentView;

public class ScreenShareHintView extends BaseDocumentView{
    public TextView limitHint;
    /**
     * Stays 0 until setmLoginId is called, so ownership checks before then compare against "0".
     */
    public long loginId;

    public ScreenShareHintView(Context context) {
        super(context);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup group) {
        return inflater.inflate(R.layout.layout_new_screen_share_hint,group);
    }

    @Override
    public void onChildClick(View view) {
        // setLimitHint relies on this assignment, so onChildClick must run before any call to
        // setLimitHint.
        limitHint = view.findViewById(R.id.tv_limit_hint);
        RelativeLayout root = view.findViewById(R.id.rl_limit_root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are 10dp left and right, 20dp top and none at the bottom, converted to pixels.
        params.setMargins(ScreenUtil.dip2Px(10),ScreenUtil.dip2Px(20),ScreenUtil.dip2Px(10),0);
        params.gravity = Gravity.CENTER;
        limitHint.setLayoutParams(params);
    }


    @Override
    public void onContentReady(View view) {

        getDocumentContainer().setTouchMove(hasPermissions);
    }

    @Override
    public void onDestroyContent() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.document_delete) {
            boolean isOwner = false;
            // Ownership is read from the second dash-separated part of the file id; for example,
            // "a-42-x" with loginId 42 counts as owned.
            String[] split = getFileID().split("-");
            if (split != null && split.length > 1 && split[1].equals(String.valueOf(loginId))) {
                isOwner = true;
            }
            // the file's owner and identities 3 and 4 may delete it
            if ((isOwner ||  getIdentity() == 3 || getIdentity() == 4)) {
                super.onClick(view);
                return;
            }
        }
        // Here delete is refused: type 11 shows a toast and stops, type 10 still falls through to
        // the base handler, and any other type is ignored.
        if (view.getId() == R.id.document_delete) {
            if (getDocumentType() == 11) {
                ToastUtils.show(getResources().getString(R.string.class_room_close_code_edit));
                return;
            } else if (getDocumentType() != 10) {
                return;
            }
        } else if (view.getId() != R.id.document_minimize) {
            return;
        }
        super.onClick(view);
    }

    public void setLimitHint(String limitHint) {
        this.limitHint.setText(limitHint);
    }


    @Override
    public void setPermissions(boolean hasPermissions) {
        super.setPermissions(hasPermissions);
        // Reads the base class's field after super has stored the new value, so dragging follows
        // the updated permission.
        setTouchMove(super.hasPermissions);
    }

    public void setmLoginId(long mLoginId) {
        this.loginId = mLoginId;
    }
}
