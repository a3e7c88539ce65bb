package h12tmp

import android.widget.NumberPicker
import androidx.fragment.app.FragmentActivity
import android.view.LayoutInflater
import cn.galsalor.commonview.R
import cn.galsalor.commonview.widget.CommonTitleView
import cn.galsalor.commonview.widget.EOEditView
import cn.galsalor.commonview.widget.HorizontalActionBar
import cn.galsalor.component.basic.dialog.progressNewStyle
import cn.galsalor.component.basic.dialog.share
import cn.galsalor.component.basic.dialog.updateProgress
import cn.galsalor.component.basic.ext.CheckItem
import cn.galsalor.component.basic.ext.OptionItem
import cn.galsalor.component.basic.ext.check
import cn.galsalor.component.basic.ext.options
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class H12SmokeTest {
    @Test
    fun inflate() {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        a.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val t = CommonTitleView(a); t.setTitle("x"); t.addLeftAction("b", 0, null)
        EOEditView(a, null); HorizontalActionBar(a, null)
        MaterialDialog(a).options(listOf(OptionItem(title = "o1"))).show()
        MaterialDialog(a).check("c", listOf(CheckItem(1, "a"), CheckItem(2, "b"))).show()
        MaterialDialog(a).share { }.show()
        MaterialDialog(a).progressNewStyle("d").apply { show(); updateProgress(42.5f) }
        val inf = LayoutInflater.from(a)
        for (l in intArrayOf(R.layout.eo_date_dialog, R.layout.eo_time_dialog, R.layout.layout_eo_number_dialog, R.layout.layout_eo_time_length, R.layout.item_rc_folder)) inf.inflate(l, null)
        ShadowLooper.idleMainLooper()
    }
}
