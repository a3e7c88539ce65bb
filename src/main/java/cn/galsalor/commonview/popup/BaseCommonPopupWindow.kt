/*
 * Base popup whose content view is inflated from a layout resource id, with no parent, then passed
 * to BasePopupWindow.
 */
package cn.galsalor.commonview.popup

import android.content.Context
import android.view.LayoutInflater

open abstract class BaseCommonPopupWindow : BasePopupWindow {
    constructor(context: Context, layoutId: Int) : super(context, LayoutInflater.from(context).inflate(layoutId, null)){

    }

}
