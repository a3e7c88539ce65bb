package cn.galsalor.component.basic

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * The tag goes both to the fragment and to addToBackStack; only add versus replace and the transition differ between
 * these two helpers.
 */
fun FragmentManager.addFragment(containerId: Int, fragment: Fragment, tag: String? = null) {
    beginTransaction().apply {
        add(containerId, fragment, tag)
        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
        addToBackStack(tag)
        commit()
    }
}

fun FragmentManager.replaceFragment(containerId: Int, fragment: Fragment, tag: String? = null) {
    beginTransaction().apply {
        replace(containerId, fragment, tag)
        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        addToBackStack(tag)
        commit()
    }
}
