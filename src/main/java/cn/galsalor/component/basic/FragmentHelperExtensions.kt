package cn.galsalor.component.basic

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import i.k.a.a

/**
 * The tag goes both to the fragment and to c; only g versus i and the f_3 value differ between
 * these two helpers.
 */
fun FragmentManager.addFragment(containerId: Int, fragment: Fragment, tag: String? = null) {
    a(this).apply {
        g(containerId, fragment, tag, 1)
        f_3 = 8194
        c(tag)
        d()
    }
}

fun FragmentManager.replaceFragment(containerId: Int, fragment: Fragment, tag: String? = null) {
    a(this).apply {
        i(containerId, fragment, tag)
        f_3 = 4099
        c(tag)
        d()
    }
}
