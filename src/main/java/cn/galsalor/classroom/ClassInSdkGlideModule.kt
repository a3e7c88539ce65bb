/*
 * Hooks the ClassIn SDK into the app's Glide setup: when Glide builds its registry, the default
 * registration runs first and ClassInSdkManager then adds its own components.
 */
package cn.galsalor.classroom

import android.content.Context
import cn.galsalor.classinsdk.ClassInSdkManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule

class ClassInSdkGlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        ClassInSdkManager.registerGlideComponents(registry)
    }
}
