/*
 * Raises a ClassEntity's prelect time length to the given value; for example, with 300 stored, 120
 * leaves 300 and 450 replaces it.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassEntity

class PrelectTimeLengthUpdater(private val length: Int) : (ClassEntity) -> Unit {

    override fun invoke(entity: ClassEntity) {
        // The stored length only ever grows
        if(length > entity.prelectTimeLength) {
            entity.prelectTimeLength = length
        }
    }
}
