/*
 * Glide model whose address joins the current static host and a path; the host is empty when none
 * is set.
 */
package cn.galsalor.component.basic.glide

import cn.galsalor.classin.contextholder.EOContextHolder
import com.bumptech.glide.load.model.GlideUrl

/**
 * An image given by its path on the static CDN host. It loads from the host in use
 * (EOContextHolder.Ext.staticHost) but is cached under the path alone, so a change of CDN node
 * keeps the cached image.
 */
class EEOImageUrl(private val path: String) : GlideUrl((EOContextHolder.getStaticHost() ?: "") + path) {
    /**
     * The same path under any host hits one cache entry.
     */
    override fun getCacheKey(): String = path
}
