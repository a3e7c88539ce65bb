/*
 * Compound view for one participant's small blackboard. It inflates a title bar with pen and
 * selection radio buttons, delete and camera buttons and state labels around an EoDrawingView, and
 * forwards tool choices to that drawing view. The constructor loads the saved pen config and
 * starts with every tool hidden; callers then supply the user name, state, login id, photo size
 * and stored board data. drawHistory replays the stored items once, guarded by dataLoaded.
 * setCheckBoxStatus keeps the pen and selection buttons exclusive, and their listener switches the
 * drawing view between pen, rectangle-selection and plain touch modes.
 */
package app.drawing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.live.view.PenConfig;
import app.question.excel.EeoEdb;
import app.question.excel.EeoEdbItemHeader;
import app.question.excel.SmallBlackboard;

import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.liveroom.ClassRoomActivity;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.drawingview.DrawingView;
import cn.galsalor.liveroom.drawingview.EoDrawingView;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingPhotoFinishListener;

import java.util.List;
import java.util.UUID;

public class SmallBlackBoardView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    public TextView            nameText;
    public EoDrawingView       drawingView;
    public RadioButton         penCheckBox;
    public RadioButton         choiceCheckBox;
    public ImageView           deleteButton;
    public ImageView           cameraButton;
    public RadioGroup          modeGroup;
    public TextView            reminderText;
    public TextView            stateText;
    public TextView            recycleText;

    public int                 currentState;
    public ClassRoomActivity   activity;
    public Context             context;

    public float               baseWidth;
    public int                 penColor;
    public int                 penSize;
    public PenConfig           penConfig;
    public boolean             dataLoaded;
    public EeoEdb eeoEdb;

    /**
     * Hides the reminder label when a message with what == 1 arrives and ignores other codes; the
     * no-argument Handler binds to the looper of the thread that builds this view.
     */
    @SuppressLint("HandlerLeak")
    public Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                reminderText.setVisibility(GONE);
            }
        }
    };

    public SmallBlackBoardView(Context context, AttributeSet attrs) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.cm_small_black_board_layout, this, true);
        penCheckBox = (RadioButton) this.findViewById(R.id.cm_small_black_pen_cb);
        choiceCheckBox = (RadioButton) this.findViewById(R.id.cm_small_black_choice_cb);
        nameText = (TextView) this.findViewById(R.id.cm_small_black_name_tv);
        drawingView = (EoDrawingView) this.findViewById(R.id.cm_small_black_draw_fl);
        RelativeLayout titlePanel = (RelativeLayout) this.findViewById(R.id.title);
        deleteButton = (ImageView) this.findViewById(R.id.cm_small_black_delete_cb);
        cameraButton = (ImageView) this.findViewById(R.id.cm_small_black_camera_cb);
        reminderText = (TextView) this.findViewById(R.id.cm_small_black_reminder_tv);
        stateText = (TextView) this.findViewById(R.id.cm_small_black_state_tv);
        recycleText = (TextView) this.findViewById(R.id.cm_small_black_recycle_tv);
        modeGroup = (RadioGroup) this.findViewById(R.id.cm_small_black_rg);
        this.setBackgroundColor(Color.parseColor("#333740"));
        // Tools start hidden and unchecked; resetViews runs before the listeners below are
        // attached, so clearing the checks here triggers no mode changes.
        resetViews();
        this.context = context;
        drawingView.setTouchPass(true);
        // The context must be a ClassRoomActivity; any other context makes this cast throw.
        activity = (ClassRoomActivity) context;
        penCheckBox.setOnCheckedChangeListener(this);
        choiceCheckBox.setOnCheckedChangeListener(this);
        deleteButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        // Falls back to PenConfig(4, 4) when nothing is saved, and fills in the colour list when a
        // saved config lacks one, so the lookup below has a list to index.
        penConfig = EOPref.getDrawPenSizeColor(PenConfig.class);
        if (penConfig == null) {
            penConfig = new PenConfig(4, 4);
        } else {
            if (penConfig.colors == null) {
                penConfig.initColors();
            }
        }
        // penColorPosition must be a valid index into colors; colour and size are kept in fields
        // and only reach the drawing view when pen mode is turned on.
        penColor = penConfig.colors.get(penConfig.penColorPosition);
        penSize = penConfig.penSize;
    }

    /**
     * 还原控件
     */
    public void resetViews() {
        // Clears the group first and then each button, and hides the buttons together with their
        // labels, leaving the tool row empty.
        modeGroup.clearCheck();
        penCheckBox.setChecked(false);
        choiceCheckBox.setChecked(false);
        penCheckBox.setVisibility(GONE);
        choiceCheckBox.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
        findViewById(R.id.cm_small_black_delete_label).setVisibility(GONE);
        cameraButton.setVisibility(GONE);
        findViewById(R.id.cm_small_black_camera_label).setVisibility(GONE);
    }

    /**
     * 加载历史数据
     */
    public void drawHistory() {
        // Nothing happens without stored data. dataLoaded lets the replay run only once, and
        // setEeoEdb does not clear it, so a board set after a replay is not drawn by this method.
        if (eeoEdb == null || drawingView == null) {
            return;
        }
        List<EeoEdbItemHeader> list = eeoEdb.items;
        if (list == null || dataLoaded) {
            return;
        }
        // Each stored item becomes a drawing element, in list order.
        for (EeoEdbItemHeader item : list) {
            drawingView.convertEdbElement(item);
        }
        dataLoaded = true;
    }

    public EoDrawingView getDrawingView() {
        return drawingView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking selection unchecks the pen through setCheckBoxStatus; that nested pen callback
        // sees selection already checked and returns, so it does not undo the rectangle mode set
        // next. Checking the pen instead unchecks selection, whose callback re-enables touch and
        // cancels handling before pen mode is applied.
        switch (buttonView.getId()) {
            case R.id.cm_small_black_pen_cb:
                if (isChecked) {
                    setCheckBoxStatus(penCheckBox);
                    drawingView.setPenModeNoText(baseWidth, penSize, penColor);
                } else {
                    if (choiceCheckBox.isChecked()) {
                        return;
                    }
                    // Reached when the pen is turned off with no other tool chosen: touch drawing
                    // is re-enabled and no tool mode stays active.
                    drawingView.setDisableTouchDraw(false);
                }
                break;

            case R.id.cm_small_black_choice_cb:
                if (isChecked) {
                    setCheckBoxStatus(choiceCheckBox);
                    drawingView.setRectangleMode();
                } else {
                    drawingView.setDisableTouchDraw(false);
                    // Drops any selection handling still in progress when leaving selection mode.
                    drawingView.cancelHandling();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cm_small_black_delete_cb:
                // Delete only acts in selection mode; otherwise the tap does nothing.
                if (choiceCheckBox.isChecked()) {
                    drawingView.flushDrawing();
                }
                break;
            case R.id.cm_small_black_camera_cb:
                // Hands image picking to the activity with the fixed request code 1026.
                activity.openImagePicker(1026);
                break;
            default:
                break;
        }
    }

    /**
     * Always stores the size, but pushes it to the drawing view at once only while the pen is
     * checked and the state is 1; otherwise it applies the next time the pen is checked. For
     * example, a change made in state 2 waits until the pen is chosen again.
     */
    public void setPenSize(int size) {
        penSize = size;
        if (penCheckBox.isChecked()) {
            if (currentState == 1) {
                drawingView.setPenModeNoText(baseWidth, penSize, penColor);
            }
        }
    }

    /**
     * Same rule as setPenSize, for the colour.
     */
    public void setPenColor(int color) {
        penColor = color;
        if (penCheckBox.isChecked()) {
            if (currentState == 1) {
                drawingView.setPenModeNoText(baseWidth, penSize, penColor);
            }
        }
    }

    public void setEeoEdb(EeoEdb eeoEdb) {
        this.eeoEdb = eeoEdb;
    }

    /**
     * 显示当前用户的名字
     */
    public void setAtPresentUser(SmallBlackboard.SmallBlackboardParticipator user) {
        nameText.setText(user.name);
    }

    // 1：作答中，2：批阅中
    public void setCurrentState(int state) {
        // Any state other than 1 or 2 is stored but leaves both labels as they were.
        this.currentState = state;
        if (state == 1) {
            recycleText.setVisibility(GONE);
            stateText.setText(context.getString(R.string.small_blackboard_answering_state));
        } else if (state == 2) {
            stateText.setText(context.getString(R.string.small_blackboard_reviewing_state));
            recycleText.setVisibility(VISIBLE);
            recycleText.setText(context.getString(R.string.small_blackboard_recycle_state));
        }
    }

    public void setDisableTouchDraw(boolean disable) {
        drawingView.setDisableTouchDraw(disable);
    }

    /**
     * Unchecks the other tool button, which fires onCheckedChanged for it; null or any other
     * button is ignored.
     */
    public void setCheckBoxStatus(RadioButton compoundButton) {
        if (compoundButton == null) {
            return;
        }
        if (compoundButton == penCheckBox) {
            choiceCheckBox.setChecked(false);
        } else if (compoundButton == choiceCheckBox) {
            penCheckBox.setChecked(false);
        }
    }

    /**
     * Both setters pass the value on only when the drawing view was found in the layout.
     */
    public void setLoginId(long loginId) {
        if (drawingView != null) {
            drawingView.setLoginId(loginId);
        }
    }

    public void setPhotoSize(long maxPhotoSize) {
        if (drawingView != null) {
            drawingView.setPhotoSize(maxPhotoSize);
        }
    }

    /**
     * When a photo element is finished, checks the selection button, which through
     * onCheckedChanged puts the drawing view in rectangle mode, and then selects the new element
     * by its id.
     */
    public IDrawingPhotoFinishListener photoFinishListener = new IDrawingPhotoFinishListener() {
        @Override
        public void onDrawingPhotoFinish(final UUID id) {
            choiceCheckBox.setChecked(true);
            if (drawingView != null && drawingView.drawingView != null) {
                drawingView.drawingView.selectElement(id);
            }
        }
    };
}
