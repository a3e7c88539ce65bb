/*
 * Shows a control strip pinned to the bottom of this RelativeLayout and fades it out after 4
 * seconds without activity. The constructor inflates the strip, creates a Handler whose message 1
 * fades rootView to GONE, and arms the first hide. It then reads the documentType attribute to
 * choose which sub-layout to show. setLayerVisible and setPaused store the visible and paused
 * flags and then call scheduleAutoHide. That method cancels any pending hide and arms a new one
 * only while the layer is visible and not paused. After release() the handler and rootView are
 * null, and scheduleAutoHide returns at once.
 */
package cn.galsalor.liveroom.document;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.liveroom.R;

/**
 * An overlay layer for the document control buttons.
 */
public class DocumentFloatingLayerView extends RelativeLayout {

    /**
     * Handles only message 1, the delayed auto-hide, which fades rootView out if it is still
     * visible; null after release().
     */
    public Handler handler;

    /**
     * If the view is visible.
     */
    public boolean visible;

    /**
     * If the document is paused, prevent hide the control layout.
     */
    public boolean paused;

    /**
     * Raw string from the XML attribute; the constructor parses it as an integer from 1 to 6, and
     * it is null when the attribute is absent.
     */
    public String documentType;
    public Context context;

    public View rootView;

    public ImageButton stopButton, playButton, leftButton, rightButton;
    public TextView durationText, positionText;
    public CheckBox micCheckBox;
    public TextView languageText, saveText;
    public LinearLayout operatorLayout;

    /**
     * All sub-layouts come from rootView; the constructor shows at most one of pdfOrPptLayout,
     * coderLayout, videoAudioLayout and homeworkLayout, picked by documentType.
     */
    public RelativeLayout controlLayout, pdfOrPptLayout, coderLayout,
            videoAudioLayout, homeworkLayout;


    public DocumentFloatingLayerView(Context context) {
        this(context, null);
    }

    public DocumentFloatingLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("HandlerLeak")
    public DocumentFloatingLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Must run before the documentType branch below, which sets visibility on the sub-layouts
        // this call finds.
        initViews();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if (rootView.getVisibility() == VISIBLE) {
                        animateVisibility(rootView, GONE);
                    }
                }
            }
        };
        // The first auto-hide is armed unconditionally, 4 seconds after construction, before any
        // call to setLayerVisible.
        handler.sendEmptyMessageDelayed(1, 4_000);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DocumentFloatingLayerView);
        documentType = ta.getString(R.styleable.DocumentFloatingLayerView_documentType);
        if (documentType == null) {
            EOLogger.i("document", "document Floating Layer Type is null");
        } else {
            // Integer.valueOf throws NumberFormatException if the attribute holds a non-numeric
            // string.
            int type = Integer.valueOf(documentType);
            // Types 1 and 2 are the only types that also show the stop/play controls.
            if (type == 1 || type == 2) {
                pdfOrPptLayout.setVisibility(VISIBLE);
                setPlayButtonsVisible(true);
                controlLayout.setBackgroundColor(Color.parseColor("#60000000"));
            } else if (type == 3) {
                coderLayout.setVisibility(VISIBLE);
                controlLayout.setBackgroundColor(Color.parseColor("#60000000"));
            } else if (type == 4) {
                videoAudioLayout.setVisibility(VISIBLE);
                controlLayout.setBackgroundColor(Color.parseColor("#90000000"));
            } else if (type == 5) {
                // Type 5 shows the same layout as type 4 but keeps controlLayout's inflated
                // background.
                videoAudioLayout.setVisibility(VISIBLE);
            } else if (type == 6) {
                homeworkLayout.setVisibility(VISIBLE);
                controlLayout.setBackgroundColor(Color.parseColor("#60000000"));
            }
        }
        // TypedArray must be recycled once its values have been read.
        ta.recycle();
    }

    @SuppressLint("InflateParams")
    public void initViews() {
        // Inflating with a null parent drops the root's XML layout params, so explicit ones are
        // set next: full width, 24 dp tall, aligned to the parent's bottom.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.class_room_document_suspended, null);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2Px(24));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.setLayoutParams(layoutParams);
        this.addView(rootView);
        controlLayout = rootView.findViewById(R.id.cm_document_floating_layer_control);

        pdfOrPptLayout = rootView.findViewById(R.id.cm_document_pdf_or_ppt_rl);
        coderLayout = rootView.findViewById(R.id.cm_document_coder_rl);
        videoAudioLayout = rootView.findViewById(R.id.cm_document_video_or_audio_rl);
        homeworkLayout = rootView.findViewById(R.id.cm_document_homework_rl);
        stopButton = rootView.findViewById(R.id.cm_document_pager_stop);
        playButton = rootView.findViewById(R.id.cm_document_pager_play);
        leftButton = rootView.findViewById(R.id.cm_document_pager_left);
        rightButton = rootView.findViewById(R.id.cm_document_pager_right);
        durationText = rootView.findViewById(R.id.cm_document_pager_duration);
        positionText = rootView.findViewById(R.id.cm_document_pager_position);
        TextView pagerSpan = rootView.findViewById(R.id.cm_document_pager_span);
        operatorLayout = rootView.findViewById(R.id.ll_code_operator);
        languageText = operatorLayout.findViewById(R.id.tv_language);
        saveText = findViewById(R.id.tv_float_code_save);
        micCheckBox = rootView.findViewById(R.id.cb_mic);
        // With an English language setting the mic checkbox gets another drawable;
        // setCompoundDrawables uses the bounds as given, so they are set first to 60×20 dp.
        if (EOPref.getKeySetLanguage().contains("en")) {
            Drawable drawable = context.getDrawable(R.drawable.class_room_setting_open_selector_en);
            drawable.setBounds(0, 0, ScreenUtil.dip2Px(60), ScreenUtil.dip2Px(20));
            micCheckBox.setCompoundDrawables(drawable, null, null, null);
        }
        visible = true;
    }

    /**
     * Does nothing when the view is null or already has the target visibility. Fading in sets
     * VISIBLE before the 1 s alpha 0→1 run, so the fade can be seen. Fading out runs alpha 1→0,
     * then sets GONE and resets alpha to 1, so a later plain setVisibility(VISIBLE) shows the view
     * fully opaque.
     */
    public final void animateVisibility(final View view, int visibility) {
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        ObjectAnimator animator;
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(1_000);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(1_000);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            });
        }
        animator.start();
    }


    /**
     * One listener serves every button, the operator layout and the save text; it has to tell them
     * apart by the clicked view.
     */
    public void setViewOnClick(OnClickListener onClick) {
        leftButton.setOnClickListener(onClick);
        playButton.setOnClickListener(onClick);
        stopButton.setOnClickListener(onClick);
        rightButton.setOnClickListener(onClick);
        operatorLayout.setOnClickListener(onClick);
        saveText.setOnClickListener(onClick);
    }

    public void setSaveLogin(int visibility) {
        saveText.setVisibility(visibility);
    }

    public void setLanguage(String language) {
        languageText.setText(language);
    }

    public void setOnCheckListener(OnClickListener listener) {
        micCheckBox.setOnClickListener(listener);
    }

    public void setCheckState(boolean check) {
        micCheckBox.setChecked(check);
    }

    /**
     * Pausing while visible fades the layer back in, and scheduleAutoHide then leaves it shown
     * because paused is set. Unpausing re-arms the 4 second hide.
     */
    public void setPaused(boolean pause) {
        this.paused = pause;
        if (pause && visible) {
            animateVisibility(rootView, VISIBLE);
        }
        scheduleAutoHide();
    }

    /**
     * isHide picks a fade (true) or an immediate change (false). The flag is stored even when
     * rootView is already null after release().
     */
    public void setLayerVisible(boolean visible, boolean isHide) {
        this.visible = visible;
        if (rootView == null) {
            return;
        }
        if (isHide) {
            if (!visible) {
                animateVisibility(rootView, GONE);
            } else {
                animateVisibility(rootView, VISIBLE);
            }
        } else {
            if (!visible) {
                rootView.setVisibility(GONE);
            } else {
                rootView.setVisibility(VISIBLE);
            }
        }
        scheduleAutoHide();
    }

    /** Sets the layer up shown or hidden at once; a shown layer hides itself after a while. */
    public void initLayer(boolean visible) {
        setLayerVisible(visible, false);
    }

    /** Shows (fades in) the layer again after the permissions changed, so the new controls are seen. */
    public void refreshPermissionState(boolean visible) {
        setLayerVisible(visible, true);
    }

    /**
     * Clears pending hides before nulling the handler; afterwards scheduleAutoHide returns early.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        handler = null;
        context = null;
        rootView = null;
    }

    public void setNumberTotalPages(int pages) {
        durationText.setText(String.valueOf(pages));
    }

    public void setPositionPages(int position) {
        positionText.setText(String.valueOf(position));
    }

    public void setPlayButtonsVisible(boolean isShow) {
        // INVISIBLE rather than GONE, so hidden buttons keep their space in the strip.
        int visibility = isShow ? VISIBLE : INVISIBLE;
        stopButton.setVisibility(visibility);
        playButton.setVisibility(visibility);
        rootView.findViewById(R.id.cm_document_pager_play_label).setVisibility(visibility);
    }

    /**
     * Every call first cancels all pending messages, so repeated calls push the hide out to 4
     * seconds after the latest call.
     */
    public void scheduleAutoHide() {
        if (handler == null || rootView == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (!visible) {
            return;
        }
        if (paused) {
            return;
        }
        // A layer that was auto-hidden is made visible again, without a fade, through a posted
        // runnable. The runnable checks rootView for null because release() may run before it
        // does.
        if (!(rootView.getVisibility() == VISIBLE)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (null != rootView) {
                        rootView.setVisibility(VISIBLE);
                    }
                }
            });
        }
        handler.sendEmptyMessageDelayed(1, 4_000);
    }

}
