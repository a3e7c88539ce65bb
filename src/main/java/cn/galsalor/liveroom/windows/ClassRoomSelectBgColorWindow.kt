/*
 * Shows a popup grid of ten fixed background colours, with a small pointer triangle placed along
 * its top. Tapping a cell marks it as selected in the adapter, redraws the grid and passes the
 * chosen colour int to onColorSelected. The second colour starts out selected.
 */
package cn.galsalor.liveroom.windows

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.cluster.ColorGridAdapter
import app.live.view.AnchorPopupWindow
import cn.galsalor.liveroom.R

class ClassRoomSelectBgColorWindow : AnchorPopupWindow {

    val adapter:ColorGridAdapter
    val colorGrid:GridView
    val triangleUp:ImageView

    /**
     * Built lazily on its first use, which happens in the constructor when the adapter is created.
     */
    val colorList:List<Int> by lazy {
        listOf(
            Color.parseColor("#202020"),
            Color.parseColor("#2E3037"),
            Color.parseColor("#606060"),
            Color.parseColor("#D5D5D5"),
            Color.parseColor("#D5ABAD"),
            Color.parseColor("#CBC36C"),
            Color.parseColor("#95B491"),
            Color.parseColor("#9BC4C3"),
            Color.parseColor("#769EB6"),
            Color.parseColor("#9E8FB8"))
    }

        /**
         * Receives the packed ARGB int of the tapped colour; when it is null, taps only move the
         * selection.
         */
        var onColorSelected:((Int) -> Unit)? = null

    constructor(context: Context, width:Int, height:Int){
        val contextRoot: View =
            LayoutInflater.from(context).inflate(R.layout.cm_select_edb_bg_window, null)
        contentView = contextRoot
        setWidth(width)
        setHeight(height)
        setOutsideTouchable(true)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        adapter = ColorGridAdapter(context,colorList)
        // Index 1 is the initial highlight; invalidating forces the grid to redraw with it.
        adapter.selectedIndex = 1
        adapter.notifyDataSetInvalidated()
        colorGrid = contextRoot.findViewById(R.id.cm_select_edb_color_gv)!!
        colorGrid.adapter = adapter
        colorGrid.setOnItemClickListener { parent, view, position, id ->
            adapter.selectedIndex = position
            adapter.notifyDataSetInvalidated()
            onColorSelected?.invoke(colorList[position])
        }
        triangleUp = contextRoot.findViewById(R.id.cm_edb_triangle_up_iv)!!
        val params = triangleUp.layoutParams as RelativeLayout.LayoutParams
        // Puts the triangle at 63% of the width, for example 252 px for a width of 400.
        params.marginStart = (width * 0.63).toInt()

        val layout:LinearLayout = contextRoot.findViewById(R.id.cm_pen_bg_ll)!!
        val layoutParams = layout.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        layout.layoutParams = layoutParams
    }

}
