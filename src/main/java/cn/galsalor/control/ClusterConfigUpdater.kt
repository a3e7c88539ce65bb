/*
 * Writes a received cluster user config to storage through a ClusterController, keyed by the
 * cluster id and type taken from notify rather than from config.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterUserConfig
import cn.galsalor.protocol.cluster.ClusterUserConfigNotify

/**
 * 更新群聊配置到数据库
 */
class ClusterConfigUpdater (
    private val config : ClusterUserConfig,
    chatController: ChatController,
    private val notify : ClusterUserConfigNotify
) : (ClusterController) -> Unit {

        override fun invoke (clusterController : ClusterController) : Unit {
            clusterController.updateClusterConfig(
                notify.getClusterId(),
                notify.getClusterType(),
                config)
        }
    }
