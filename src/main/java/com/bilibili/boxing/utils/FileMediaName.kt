/*
 * Exposes a FileMedia-to-name mapping as a static field for Java callers.
 */
package com.bilibili.boxing.utils

import com.bilibili.boxing.model.entity.impl.FileMedia

@JvmField
val FileMediaName: (FileMedia) -> String = {
    it.name
}
