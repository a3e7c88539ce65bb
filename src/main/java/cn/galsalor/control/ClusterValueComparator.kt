/*
 * Sorts IMMessage elements by ascending msgId; any non-IMMessage element throws
 * ClassCastException.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.IMMessage

class ClusterValueComparator<T> : Comparator<T> {

    override fun compare(o: T, o2: T): Int {
        return compareValues((o as IMMessage).msgId, (o2 as IMMessage).msgId)
    }
}
