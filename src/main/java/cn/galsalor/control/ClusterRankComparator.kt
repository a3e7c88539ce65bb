/*
 * Orders IMMessage elements by ascending msgId; any other element type throws ClassCastException.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.IMMessage

class ClusterRankComparator<T> : Comparator<T> {

    override fun compare(o: T, o2: T): Int {
        return compareValues((o as IMMessage).msgId, (o2 as IMMessage).msgId)
    }
}
