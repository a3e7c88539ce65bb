/*
 * Abstract PopupWindow that sets a transparent background, sizes itself from the subclass's
 * windowWidth and windowHeight, installs the content view and then calls initPopupWindow. All of
 * this runs in the base constructor, before subclass property initializers. Subclass overrides
 * therefore must not rely on subclass state.
 */
package cn.galsalor.commonview.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

/**
 * 弹出框,添加长,宽,灵活控制
 */
abstract class BasePopupWindow : PopupWindow {
    var mContextView: View
    var mContext: Context

    constructor(context: Context, containerView: View):super(context){
        mContextView = containerView
        mContext = context
        setBackgroundDrawable(ColorDrawable(0x00000000))
        width = windowWidth
        height = windowHeight
        contentView = containerView
        initPopupWindow()
    }

    abstract val windowWidth:Int
    abstract val windowHeight:Int

    abstract fun initPopupWindow()
}
