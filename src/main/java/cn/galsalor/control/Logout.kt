/*
 * Logging out here only releases the ObjectBox store.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.ObjectBox

suspend fun logout() {
    ObjectBox.releaseBoxStore()
}
