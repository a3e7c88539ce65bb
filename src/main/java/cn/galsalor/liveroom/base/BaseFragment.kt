/*
 * Base fragment that holds a typed reference to its hosting BaseActivity from onAttach until
 * onDetach, and gives subclasses a releaseResources hook that runs in onDestroyView. It also
 * starts the Boxing picker for a fragment, so the result comes back to that fragment's
 * onActivityResult.
 */
package cn.galsalor.liveroom.base

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.bilibili.boxing.model.BoxingManager
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing_impl.ui.BoxingActivity

open class BaseFragment : Fragment() {

    var baseActivity: BaseActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host isn't a BaseActivity.
        baseActivity = context as BaseActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    open fun releaseResources(){

    }

    override fun onDetach() {
        super.onDetach()
        baseActivity = null
    }

    companion object {

        fun openGallery(fragment: BaseFragment, config: BoxingConfig, requestCode: Int) {
            // The method returns silently when the fragment isn't attached to a context.
            val context = fragment.context ?: return
            BoxingManager.getInstance().setBoxingConfig(config)
            val intent = Intent()
            intent.setClass(context, BoxingActivity::class.java)
            intent.putExtra("com.bilibili.boxing.Boxing.support_edit", true)
            fragment.startActivityForResult(intent, requestCode)
        }

    }
}
