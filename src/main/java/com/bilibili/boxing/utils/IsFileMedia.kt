/*
 * Exposes a predicate reading FileMedia.isFile as a static field for Java callers.
 */
package com.bilibili.boxing.utils

import com.bilibili.boxing.model.entity.impl.FileMedia

@JvmField
val IsFileMedia: (FileMedia) -> Boolean = { it.isFile }
