/*
 * Builds a tappable sharing control whose two-argument constructor inflates its layout, reads
 * styled attributes into six nullable text and drawable properties, styles the label and image
 * views, and then shows the open set of texts and image. Tapping the image calls the base class's
 * start or stop, depending on recoderStatus. The close and open sets are swapped only by the
 * listener that init registers: onStart shows the close set and onStop restores the open set.
 * Detaching from the window hands off to the base release.
 */
package com.galsalor.screenrecoder.widget.shared

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galsalor.screenrecoder.R
import com.galsalor.screenrecoder.common.utils.ThreadUtil

/**
 * 共享控件，
 * 可自定义开启字样，关闭字样，
 * 共享时背景,共享中alert提示语
 * 字体颜色，字体大小，
 * 点击事件不可回调
 */
class SharedView : BaseSharedView {
    /**
     * Delegates to the two-argument constructor, so this path gets the same inflation, attribute
     * parsing and click setup.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet
    ) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // later findViewById calls can find them; each of those calls uses !! and throws if the
        // layout lacks the id.
        LayoutInflater.from(context).inflate(R.layout.custom_shard_view, this);
        // With a null attributeSet, the array has no values, so every read below falls back to its
        // default.
        val typedArray =
            context?.obtainStyledAttributes(attributeSet, R.styleable.SharedView);

        if (typedArray != null) {
            // A missing string attribute falls back to the built-in default text.
            statusTextOpen = typedArray.getString(R.styleable.SharedView_status_text_open)
                ?: "点击开始共享"
            statusTextClose = typedArray.getString(R.styleable.SharedView_status_text_close)
                ?: "屏幕共享中"

            val statusTextColor =
                typedArray.getColor(R.styleable.SharedView_status_text_color, Color.BLACK)
            findViewById<TextView>(R.id.tv_shared_alert)!!.setTextColor(statusTextColor);

            // getDimension returns pixels already converted from dp or sp, and the default 20 is
            // raw pixels; writing it to the paint applies no further unit scaling.
            val statusTextSize =
                typedArray.getDimension(R.styleable.SharedView_status_text_size, 20.0f)
            findViewById<TextView>(R.id.tv_shared_alert)!!.paint.setTextSize(statusTextSize);


            // The image starts at 50 by 50 pixels, and each side is replaced only by a nonzero
            // attribute; for example, 48dp at density 2 gives 96 pixels, and an explicit 0 keeps
            // 50.
            val layoutParams = LinearLayout.LayoutParams(50, 50);
            val sharedViewWidth =
                typedArray.getDimension(R.styleable.SharedView_shared_view_width, 0f);
            if (sharedViewWidth != 0.0f) {
                layoutParams.width = sharedViewWidth.toInt();
            }
            val sharedViewHeight =
                typedArray.getDimension(R.styleable.SharedView_shared_view_height, 0f);
            if (sharedViewHeight != 0.0f) {
                layoutParams.height = sharedViewHeight.toInt();
            }
            // The top margin comes from shared_view_space and defaults to 50 pixels.
            layoutParams.setMargins(
                0,
                typedArray.getDimension(R.styleable.SharedView_shared_view_space, 50f).toInt(),
                0,
                0
            );
            layoutParams.gravity = Gravity.CENTER
            // These params replace whatever the inflated layout gave iv_shared.
            findViewById<ImageView>(R.id.iv_shared)!!.layoutParams = layoutParams

            openDrawable = typedArray.getDrawable(R.styleable.SharedView_shared_src_open)
                ?: resources.getDrawable(R.drawable.shared_open);
            closeDrawable = typedArray.getDrawable(R.styleable.SharedView_shared_src_close)
                ?: resources.getDrawable(R.drawable.shared_close);

            operateTextOpen = typedArray.getString(R.styleable.SharedView_operate_text_open)
                ?: "开始共享"
            operateTextClose = typedArray.getString(R.styleable.SharedView_operate_text_close)
                ?: "结束共享"

            val operateTextColor =
                typedArray.getColor(R.styleable.SharedView_operate_text_color, Color.BLACK)
            findViewById<TextView>(R.id.tv_operate)!!.setTextColor(operateTextColor)

            val operateTextSize =
                typedArray.getDimension(R.styleable.SharedView_operate_text_size, 10.0f)
            findViewById<TextView>(R.id.tv_operate)!!.paint.setTextSize(operateTextSize)

        }
        // Recycle is called only after every attribute has been read.
        typedArray?.recycle();

        //initstatus view
        startStautsView()


        // The click only calls start or stop; the visible state changes later through the init
        // listener callbacks.
        findViewById<ImageView>(R.id.iv_shared)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!this@SharedView.recoderStatus) this@SharedView.start()
                else this@SharedView.stop()
            }
        });

    }
    /**
     * Passes straight to the base class; layout inflation, attribute reading and click setup
     * happen only in the two-argument constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    /**
     * Applies the close texts and the close drawable together, setting the drawable as the image
     * background rather than its source.
     */
    private fun closeStautsView() {
        ThreadUtil.runOnUI(object : ThreadUtil.ThreadTask {
            override fun doOnTargetThread() {
                findViewById<TextView>(R.id.tv_operate)!!.text = operateTextClose
                findViewById<TextView>(R.id.tv_shared_alert)!!.text = statusTextClose
                findViewById<ImageView>(R.id.iv_shared)!!.background = closeDrawable

            }

        })
    }

    /**
     * These are plain backing fields; a new value shows on screen only at the next startStautsView
     * or closeStautsView call.
     */
    var closeDrawable: Drawable? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }
    var openDrawable: Drawable? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }

    var statusTextClose: String? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }
    var statusTextOpen: String? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }

    var operateTextClose: String? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }
    var operateTextOpen: String? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }


    /**
     * 不去色所有可能的情况，即颜色不变，宽高不变
     */

    private fun startStautsView() {
        ThreadUtil.runOnUI(object : ThreadUtil.ThreadTask {
            override fun doOnTargetThread() {
                findViewById<TextView>(R.id.tv_operate)!!.text = operateTextOpen
                findViewById<TextView>(R.id.tv_shared_alert)!!.text = statusTextOpen
                findViewById<ImageView>(R.id.iv_shared)!!.background = openDrawable;
            }

        })

    }

    /**
     * The caller's listener is passed to the base first, then the internal one, and initShared
     * runs last, after both are in place.
     */
    fun init(
        context: Context,
        listener: SharedListener? = null
    ) {

        listener?.let { super.setSharedListener(it) }
        super.setSharedListener(object : SharedListener {
            override fun sharedData(data: ByteArray?) {

            }

            // The width and height are ignored here; only the view state switches to the close
            // set.
            override fun onStart(width: Int, height: Int) {
                closeStautsView();
            }

            override fun onStop() {
                startStautsView()
            }
        })
        super.initShared(context)

    }

    /**
     * The base release runs after the superclass detach handling.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        super.release()
    }


}
