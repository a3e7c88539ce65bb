package cn.galsalor.component.basic.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.component.basic.R

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView

/**
 * With isAutoDismiss the dialog closes itself after time milliseconds and gets no button.
 * Otherwise it stays open until the OK button is pressed.
 */
fun MaterialDialog.autoDismiss(time: Long = 1000L,
                               isAutoDismiss: Boolean = true): MaterialDialog {
    customView(viewRes = R.layout.md_message_layout,
            scrollable = false,
            horizontalPadding = false)
    if (isAutoDismiss) {
        view.postDelayed({ dismiss() }, time)
    } else {
        positiveButton(R.string.ok)
    }
    return this
}

/**
 * Shows a progress dialog with a determinate progress bar.
 * Call [updateProgress] to update it; the progress is reset when the dialog is dismissed.
 * */
@SuppressLint("CheckResult")
fun MaterialDialog.progress(): MaterialDialog {
    customView(viewRes = R.layout.md_progress_layout,
               scrollable = false, horizontalPadding = false)
    // Resets text and bar to 0 on dismiss, so a dialog shown again does not start with the last
    // value.
    onDismiss {
        updateProgress(.0f)
    }
    return this
}

/**
 * Shows a progress dialog with a determinate progress bar, the description [desc] and a close button.
 * The close button calls [positiveCallback] and dismisses the dialog.
 * Call [updateProgress] to update it; the progress is reset when the dialog is dismissed.
 * */
@SuppressLint("CheckResult")
fun MaterialDialog.progressNewStyle(desc:String = "",positiveCallback: ((dialog: MaterialDialog) -> Unit)? = null): MaterialDialog {

    this.customView(viewRes = R.layout.new_progress_layout,
                    noVerticalPadding = true,
                    dialogWrapContent = true)

    // Assumes the dialog view sits in a FrameLayout. Other LayoutParams types throw
    // ClassCastException here.
    val params = view.layoutParams as FrameLayout.LayoutParams
    params.setMargins(ScreenUtil.dip2Px(25),0,ScreenUtil.dip2Px(25),0)
    view.layoutParams = params

    view.findViewById<TextView>(R.id.desc)!!.text = desc

    // Title and button rows are hidden. The close icon is the only built-in way out.
    view.titleLayout.visibility = View.GONE
    view.buttonsLayout?.visibility = View.GONE

    // The callback runs before dismiss, so it sees the dialog still showing. The onDismiss reset
    // runs after it.
    view.findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener {
        positiveCallback?.invoke(this@progressNewStyle)
        dismiss();
    }
    onDismiss {
        updateProgress(.0f)
    }

    return this
}


/**
 * Throws IllegalStateException when the custom view has no ProgressBar with this id.
 */
val MaterialDialog.progressBarField: ProgressBar
    get() {
        val view = this.getCustomView().findViewById<View>(R.id.md_progress_bar)
        return view as? ProgressBar ?: throw IllegalStateException("You have not setup this dialog as an progress dialog.")
    }

/**
 * Throws IllegalStateException when the custom view has no AppCompatTextView with this id.
 */
val MaterialDialog.progressTextField: AppCompatTextView
    get() {
        val view = this.getCustomView().findViewById<View>(R.id.md_progress_text)
        return view as? AppCompatTextView ?: throw IllegalStateException("You have not setup this dialog as an progress dialog.")
    }

/**
 * Updates the progress text and progress bar of this dialog. [progress] is a percentage.
 * */
@SuppressLint("SetTextI18n")
fun MaterialDialog.updateProgress(progress: Float) {
    // For example, 42.567f shows "42.57%" while the bar gets 42, since toInt truncates.
    progressTextField.text =  String.format("%.2f", progress) + "%"
    progressBarField.progress = progress.toInt()
}
