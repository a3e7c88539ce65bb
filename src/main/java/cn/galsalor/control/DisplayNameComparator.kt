/*
 * Orders ClusterEntity values by displayName using the default-locale Collator, so names sort in
 * locale-aware order rather than by raw character codes.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import java.text.Collator

class DisplayNameComparator : Comparator<ClusterEntity> {
    override fun compare(o1: ClusterEntity, o2: ClusterEntity): Int {
        // A fresh Collator is fetched on every comparison, so no Collator state is kept between
        // calls.
        val collator = Collator.getInstance()
        return collator.getCollationKey(o1.displayName).compareTo(collator.getCollationKey(o2.displayName))
    }
}
