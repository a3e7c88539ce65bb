/*
 * Writes a cluster's display title into the shared title reference, preferring the user's alias
 * and falling back to the cluster name when the alias is empty.
 */
package cn.galsalor.control

import android.text.TextUtils
import kotlin.jvm.internal.Ref

/**
 * 获取群聊标题
 */
class ConversationTitleLookup (
    private val clusterId     : Long,
    private val clusterType   : Short,
    private val title : Ref.ObjectRef<String?>
) : (ClusterController) -> Unit? {

    override fun invoke (clusterController : ClusterController) : Unit? {
        val cluster = clusterController.getClusterWithConfig(clusterId, clusterType)
        cluster?.let {
            title.element = it.userConfig.alias
            if (TextUtils.isEmpty(title.element)) {
                title.element = cluster.name
            }
        }
        // A Unit result means the cluster was found; null means it was not, and title is left
        // unchanged.
        return cluster?.run {  }
    }
}
