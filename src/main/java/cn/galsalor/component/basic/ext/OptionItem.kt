package cn.galsalor.component.basic.ext

/**
 * One row of MaterialDialog.options(). A resId of -1 shows the plain title instead of a string
 * resource; a colorId of -1 keeps the layout's text color.
 */
data class OptionItem(
    val resId: Int = -1,
    val title: String = "",
    val colorId: Int = -1
)
