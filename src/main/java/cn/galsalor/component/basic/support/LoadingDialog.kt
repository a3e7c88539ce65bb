/*
 * Turns a MaterialDialog into a centered loading spinner. LoadingDialog hands every DialogBehavior
 * call to ModalDialog except two. It drops the width limit so the window wraps its content, and it
 * forces a clear background. loading() inflates md_loading_layout as the custom view and hides the
 * title and buttons. loadingText() finds the text view in that layout, so loading() must run on
 * the dialog before loadingText() is called.
 */
package cn.galsalor.component.basic.support

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import cn.galsalor.component.basic.R
import com.afollestad.materialdialogs.DialogBehavior
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.internal.main.DialogLayout

/**
 * Dialog behaviour of a loading indicator: a modal dialog that wraps its content in the middle
 * of the screen on a clear background. Use with [loading]: MaterialDialog(context, LoadingDialog).loading().
 */
object LoadingDialog : DialogBehavior by ModalDialog {

    /**
     * maxWidth is ignored, so the window always wraps the spinner layout in both directions
     * instead of taking the modal's width.
     */
    override fun setWindowConstraints(context: Context, window: Window, view: DialogLayout, maxWidth: Int?) {
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The supplied color and cornerRadius are both discarded, so only the custom layout's own
     * drawing is visible.
     */
    override fun setBackgroundColor(view: DialogLayout, color: Int, cornerRadius: Float) {
        view.setBackgroundColor(Color.TRANSPARENT)
    }
}

/**
 * Shows a spinning progress indicator with an optional text below it (see [loadingText]); the
 * title and buttons of the dialog are hidden.
 */
fun MaterialDialog.loading(): MaterialDialog {
    // noVerticalPadding and dialogWrapContent keep the dialog as tight around the spinner as the
    // window rule above.
    customView(viewRes = R.layout.md_loading_layout, scrollable = false, noVerticalPadding = true, dialogWrapContent = true)
    view.titleLayout.visibility = View.GONE
    // buttonsLayout is nullable, so the safe call skips hiding when the dialog has no button area.
    view.buttonsLayout?.visibility = View.GONE
    return this
}

/**
 * Sets the text under the indicator of a [loading] dialog; an empty text hides it.
 */
fun MaterialDialog.loadingText(text: CharSequence?): MaterialDialog {
    // The as? cast yields null if md_loading_text is missing or is not a TextView, which leads to
    // the exception below.
    val textView = getCustomView().findViewById<View>(R.id.md_loading_text) as? TextView
        ?: throw IllegalStateException("You have not setup this dialog as a loading dialog.")
    textView.text = text
    // Both null and "" give GONE, so the spinner stands alone without an empty gap under it.
    textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    return this
}
