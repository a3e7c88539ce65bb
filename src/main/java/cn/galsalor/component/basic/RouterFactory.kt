package cn.galsalor.component.basic

import android.app.Activity
import androidx.arch.core.util.Function
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

object RouterFactory {
    /**
     * 跳转
     * @param context Activity
     * @param path 路由地址
     * @param requestCode 请求代码
     * @param block PostCard配置
     */
    fun navigation(
        context: Activity,
        path: String,
        requestCode: Int = -1,
        block: Function<Postcard, Unit>? = null
    ) {
        // block runs before navigation, so anything it sets on the Postcard applies to this jump.
        // With the default requestCode of -1, no result is requested.
        val postcard = ARouter.getInstance().build(path)
        block?.apply(postcard)
        postcard.navigation(context, requestCode)
    }
}
