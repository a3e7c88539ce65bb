/*
 * A share target made of a drawable and a string resource; itemType 1 selects ShareAdapter's only
 * registered layout.
 */
package cn.galsalor.component.basic.dialog

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ShareItem(@DrawableRes val iconResId: Int,
                     @StringRes val titleResId: Int,
                     override val itemType: Int = 1) : MultiItemEntity
