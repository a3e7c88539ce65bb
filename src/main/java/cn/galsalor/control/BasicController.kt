/*
 * Keeps the client's load-balance and Basic socket channels connected and drives the handshake
 * that makes the Basic channel usable. A load-balance connection is opened from configured
 * addresses and asked for an access server, and its reply seeds a cursor of Basic addresses. The
 * Basic connection then requests the server name, server time and CDN list, speed-tests CDN nodes
 * over HTTP, and only after a node is chosen sends CheckIn. Decoded packets arrive in
 * onChannelRead and are routed by header code to handlers that update shared state (the futures
 * map, connecting flags, isCheckIn, cdnShot, time offset) and fire events. Channel loss, network
 * changes, screen unlock and the heartbeat all lead into connectMonitoring or updateAccessInfo,
 * and request methods pair a timeout job with a typed reply so each callback gets either the reply
 * or null.
 */
package cn.galsalor.control

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import cn.galsalor.entity.EmotionGroup
import cn.galsalor.entity.EmotionItem
import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.Medusa.ChannelTag
import cn.galsalor.medusa.Medusa.ClientConnection
import cn.galsalor.medusa.Medusa.ConnectType
import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.medusa.codec.MedusaRequestBuilder
import cn.galsalor.protocol.ProtocolBinder
import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.basic.AccountToggleInfo
import cn.galsalor.protocol.basic.AddressItem
import cn.galsalor.protocol.basic.AllAccessServiceReceived
import cn.galsalor.protocol.basic.AppUpgradeReceived
import cn.galsalor.protocol.basic.AppUpgradeSend
import cn.galsalor.protocol.basic.BindDeviceTokenReceived
import cn.galsalor.protocol.basic.BindDeviceTokenSend
import cn.galsalor.protocol.basic.CDNReceivedBody
import cn.galsalor.protocol.basic.CdnNode
import cn.galsalor.protocol.basic.CheckInReceivedBody
import cn.galsalor.protocol.basic.CheckInSendBody
import cn.galsalor.protocol.basic.ClientNetInfoReceived
import cn.galsalor.protocol.basic.CustomMessageReceived
import cn.galsalor.protocol.basic.CustomMessageSend
import cn.galsalor.protocol.basic.DeviceTokenInfo
import cn.galsalor.protocol.basic.MaintenanceInfo
import cn.galsalor.protocol.basic.MaintenanceInfoReceived
import cn.galsalor.protocol.basic.MaintenanceInfoSend
import cn.galsalor.protocol.basic.NewLoadBalanceReceivedBody
import cn.galsalor.protocol.basic.NewLoadBalanceSendBody
import cn.galsalor.protocol.basic.PushPlatformTokenInfo
import cn.galsalor.protocol.basic.PushPlatformTokenSettingsInfo
import cn.galsalor.protocol.basic.SearchDeviceTokenReceived
import cn.galsalor.protocol.basic.SearchDeviceTokenSend
import cn.galsalor.protocol.basic.SearchPushConfigReceived
import cn.galsalor.protocol.basic.SearchPushConfigSend
import cn.galsalor.protocol.basic.ServiceNameReceivedBody
import cn.galsalor.protocol.basic.ServiceTimeReceived
import cn.galsalor.protocol.basic.SwitchAccessServerNotify
import cn.galsalor.protocol.basic.SystemCustomMessageNotify
import cn.galsalor.protocol.basic.UnBindDeviceTokenReceived
import cn.galsalor.protocol.basic.UnBindDeviceTokenSend
import cn.galsalor.protocol.basic.UpdateDeviceTokenSettingsReceived
import cn.galsalor.protocol.basic.UpdateDeviceTokenSettingsSend
import cn.galsalor.protocol.basic.UpdatePushConfigReceived
import cn.galsalor.protocol.basic.UpdatePushConfigSend
import cn.galsalor.protocol.basic.UpgradeInfo
import cn.galsalor.protocol.basic.UploadImageNotify
import cn.galsalor.protocol.basic.UploadImageReceived
import cn.galsalor.protocol.basic.UploadImageSend
import cn.galsalor.storage.preference.EmotionPreference
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.DelayDistinctExecutor
import cn.galsalor.utils.NetUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.github.salomonbrys.kotson.isWildcard
import com.github.salomonbrys.kotson.removeTypeWildcards
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.lang.reflect.ParameterizedType
import java.net.URL
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

/**
 * Acts as both controller and the BridgeObserver registered in init, so channel events and decoded
 * packets delivered to observers come back into this instance. The init block starts the heartbeat
 * timer as soon as the object is built. onInit must run before any reconnect path reads
 * lbIpAddress.
 */
class BasicController : BaseController(), BridgeObserver {

    // ============================== 通用数据 ==============================
    @Volatile
    private var lbManuallyClosed = false // LB连接是否为主动关闭，主动关闭时不重连
    /**
     * Set while connectBasicServer waits for its TCP connect and cleared on both outcomes;
     * connectMonitoring will not start another Basic attempt while it is true.
     */
    @Volatile
    private var basicConnecting = false // Basic服务是否正在连接中
    /**
     * Must be assigned before registerReceiver, before requests that read the client flag and
     * before any NetUtils.isConnected check; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var context: Application

    // ============================== 地址数据 ==============================

    private lateinit var lbIpAddress: IpAddressCursor // LB地址
    /**
     * Null until a load-balance reply carries a host and at least one port. Each such reply
     * replaces it with a fresh cursor over that one host and its ports, and connectMonitoring
     * falls back to updateAccessInfo while it is null or used up.
     */
    @Volatile
    private var basicIpAddress: IpAddressCursor? = null     // Basic地址

    // ============================== 连接数据 ==============================
    @Volatile
    var isCheckIn = false // Basic服务是否完成checkIn
        /**
         * Only this class changes it: true after a successful CheckIn, false when a Basic connect
         * starts or the Basic channel goes inactive. The heartbeat runs only while it is true.
         */
        private set
    /**
     * Holds the first CDN node whose static and dynamic probes both came back positive. host,
     * dynamicHost and cloudName read it and fall back to apiServerHost or an empty name while it
     * is null.
     */
    var cdnShot: CDNShot? = null    //  CDN

    /**
     * 客户端公网IP
     * CheckIn
     * */
    var pubClientIP = 0

    /**
     * 客户端公网IP的字符串形式
     * */
    private var pubClientAddress: String = ""

    /**
     * 服务器时间差值 ( 服务器时间 减 本地时间 的毫秒数 )
     * */
    var serverTimeInterval: Long = 0
        /**
         * Written by onServiceTimeReceived as server milliseconds minus local milliseconds; it
         * stays 0 until a server time reply is accepted.
         */
        internal set

    /**
     * Guards connectLbServer and updateAccessInfo against opening a second load-balance connection
     * while one is pending; it is cleared on both success and timeout.
     */
    @Volatile
    private var lbConnecting = false
    /**
     * Read from config in onInit; serves as the host for both static and dynamic URLs until a CDN
     * node is selected.
     */
    private var apiServerHost = ""
    /**
     * Collects every non-zero serverIP from load-balance replies and is sent back, with its count,
     * in the next access-service request. It is emptied only when a reply carries no usable host
     * or ports.
     */
    private val serverIps = ArrayList<Int>()

    /**
     * Holds at most one connection per channel tag. putFuture overwrites, clearFuture removes only
     * inactive entries, and validFuture checks presence alone, so an entry can outlive its active
     * state until onChannelInactive clears it.
     */
    private val futures = ConcurrentHashMap<ChannelTag, ClientConnection>()

    /**
     * Basic服务器名称
     * */
    var basicServerName: String = ""
        /**
         * Set from load-balance replies and from server-name replies; connectBasicServer asks for
         * the name only while this is still empty.
         */
        private set

    /**
     * 维护信息缓存
     * */
    private val maintenanceInfoCache = MutableLiveData<MaintenanceInfo>()

    /**
     * 账户功能开关列表
     * */
    val accountToggles: MutableList<AccountToggleInfo> = ArrayList()

    /**
     * 设备CPU
     * */
    var cpuModel = ""

    /**
     * 心跳次数
     * */
    private val heartbeatCount = AtomicInteger(0)

    // ------------------------------ 定时器 ------------------------------
    /**
     * 心跳定时器
     * */
    private var heartbeatTimer: Timer? = null

    /**
     * 监控图片上传域名
     * */
    var monitorImgUpload: String? = ""

    /**
     * Binds the packet decoder and registers this observer before any connection can exist, then
     * starts the heartbeat. The timer thread is non-daemon and is stopped only by onRelease.
     */
    init {
        Medusa.bindDecoder(ProtocolBinder::bindDecoder)
        BaseController.addObserver(this)
        // 心跳 60s
        heartbeatTimer = Timer("heartbeat", false).apply {
            // Runs first after 10 s and then every 60 s. Timer.schedule with a period uses
            // fixed-delay execution, so a slow run pushes later runs back.
            schedule(object : TimerTask() {
                override fun run() {
                    // No heartbeat is sent until CheckIn has succeeded on an active Basic channel,
                    // so a channel that is connected but not yet checked in gets no keep-alive
                    // from here.
                    if (activeFuture(ChannelTag.BASIC) && isCheckIn) {
                        val id = heartbeatCount.incrementAndGet()
                        logInfo("Basic 主动心跳 $id")
                        // The counter value is used only for the log. After sending,
                        // connectMonitoring with its default delay rechecks both the network and
                        // the Basic channel.
                        basicFuture { it.sendRequest(android.R.string.cut) }
                        // 同时检测连接
                        connectMonitoring()
                    }
                }
            }, 10000, 60000)
        }

        // 获取硬件信息
        initHardwareInfo()
    }

    /**
     * 解析表情群组
     * */
    private fun parseEmotionGroup(jsonGroup: JSONObject?, time: Int, version: String): EmotionGroup? {
        // Missing fields fall back to the JSONObject opt defaults: groupId 0, empty strings,
        // groupIsDel false and isSaved true. A partly filled group therefore still yields an
        // EmotionGroup.
        if (jsonGroup == null) return null
        val groupId = jsonGroup.optLong("groupId")
        val icon = jsonGroup.optString("groupIcon_src")
        val nameZh = jsonGroup.optString("groupName_zh")
        val nameEn = jsonGroup.optString("groupName_en")
        val index = jsonGroup.optString("groupIndex")
        val isDel = jsonGroup.optBoolean("groupIsDel", false)
        val isSaved = jsonGroup.optBoolean("isSaved", true)

        // A group without an items array gets an empty item list, not null.
        val jsonItems = jsonGroup.optJSONArray("items")

        val items = ArrayList<EmotionItem>()

        if (jsonItems != null) {
            for (index1 in 0 until jsonItems.length()) {
                val item = jsonItems.optJSONObject(index1)
                val emotionItem = parseEmotionItem(item, groupId)
                // Entries that are not JSON objects come back null from optJSONObject and are
                // dropped, so positions in the list can differ from those in the JSON array.
                if (emotionItem != null) {
                    items.add(emotionItem)
                }
            }
        }

        // time and version come from the package root, so every group parsed from one download
        // carries the same stamp.
        return EmotionGroup(groupId, icon, nameZh, nameEn, index, isDel, isSaved, time, version, items)
    }

    /**
     * 解析表情
     * */
    private fun parseEmotionItem(item: JSONObject?, groupId: Long): EmotionItem? {
        // Uses the same defaults as groups (id 0, empty strings, isDel false, isSaved true); the
        // groupId passed in links each item to its parent group.
        if (item == null) return null

        val emotionId = item.optLong("id")
        val index = item.optString("index")
        val source = item.optString("source_src")
        val thumbnail = item.optString("thumb_src")
        val nameZh = item.optString("name_zh")
        val nameEn = item.optString("name_en")
        val isDel = item.optBoolean("isDel", false)
        val isSaved = item.optBoolean("isSaved", true)

        return EmotionItem(emotionId, groupId, index, source, thumbnail, nameZh, nameEn, isDel, isSaved)
    }

    /** 测速
     * @return 带测速结果的节点
     * */
    private fun testSpeed(static: Boolean, node: AddressItem): AddressItem {
        // The static probe fetches siteTest.html and the dynamic probe fetches siteTest.php from
        // the node address, with the current time as the echo parameter.
        val speedType = if (static) "static" else "dynamic"
        val dynamicType = if (static) "html" else "php"
        return try {
            // node.address is concatenated directly, so it must already end with a path separator
            // for the URL to be well formed.
            val url = URL("${node.address}siteTest.$dynamicType?echo=${System.currentTimeMillis()}")
            // 注意系统代理
            val request = Request.Builder().url(url).method("GET", null).build()
            logDebug { "CDN测速 $speedType -> $url" }
            // execute blocks the calling thread until the response arrives; the only caller here
            // runs it inside launch.
            val response = NetUtils.getHttpClient().newCall(request).execute()
            if (response.isSuccessful) {
                val array = response.body?.byteStream()
                if (array != null) {
                    // The body is read as text and parsed as a millisecond count that is
                    // subtracted from the current time. Example: body 1000 with the clock at 1150
                    // gives speed 150. A non-numeric body throws NumberFormatException, which is
                    // caught below and leaves speed unchanged.
                    val parse = AppUtils.getTextFromStream(array)
                    // 时间差值
                    val timeSpan = System.currentTimeMillis().minus(parse.toLong())
                    val address = node.address
                    logDebug { "CDN测速 $speedType $address ${timeSpan}ms" }
                    // When the name ends in 0000, every occurrence of 0000 is replaced with the
                    // result of AppUtils.getInetAddress for the node address.
                    if (node.name?.endsWith("0000", true) == true) {// 不解析，直接转
                        node.name = node.name?.replace("0000", AppUtils.getInetAddress(node.address.orEmpty()), false)
                    }
                    // Truncated to Int; onCdnInfoReceived compares this value with zero.
                    node.speed = timeSpan.toInt()
                }
                // A successful response without a body returns the node with its speed untouched.
                node
            } else {
                logWarn("CDN Speed Error:\n${node.address} code:${response.code}")
                node
            }
        } catch (e: Exception) {
            // Every failure path returns the same node object unchanged, so the caller can tell a
            // failed probe from a successful one only through its speed.
            logError("CDN Speed Error 1:\n${node.address} \n${e.message}")
            node
        } catch (err: Error) {
            logError("CDN Speed Error 2:\n${node.address} \n${err.message}")
            node
        } catch (throwable: Throwable) {
            logError("CDN Speed Error 3:\n${node.address} \n${throwable.message}")
            node
        }
    }

    private fun onAllAccessServiceReceived(received: AllAccessServiceReceived) {
        logInfo("收到-> 接收到所有接入服务信息 0x0${Integer.toHexString(received.resultCode)}")
    }

    private fun onAppUpgradeReceived(received: AppUpgradeReceived) {
        logInfo("收到-> App升级信息 ${received.upgradeInfo}")
    }

    private fun onBindDeviceTokenReceived(received: BindDeviceTokenReceived) {
        logInfo("收到-> 绑定设备Token code:${received.resultCode}")
    }

    /**
     * CDN信息接收对象
     *
     * @param receivedBody CDNReceivedBody 中的 data 字段是CDN的信息
     *
     * */
    private fun onCdnInfoReceived(receivedBody: CDNReceivedBody) {
        logInfo("收到-> CDN信息")
        logDebug { "CDN信息 -> ${receivedBody.data}" }
        // When config forbids HTTP proxies and a Wi-Fi proxy is set, no node is tested, cdnShot
        // keeps its old value and CheckIn is not requested on this connection. Only
        // CATCH_HTTP_PROXY is fired.
        if (ControlFactory.config.disableHttpProxy && NetUtils.isWifiProxy()) {
            logInfo("系统已设置代理 拒绝CDN测速")
            fireEvent(BasicState.CATCH_HTTP_PROXY)
            return
        }
        if (receivedBody.resultCode == 0) {
            // Probing runs inside launch, so onChannelRead returns before any HTTP probe finishes.
            launch {
                // 最终结果对象
                var preNode: CDNShot? = null
                logInfo("CDN node size : ${receivedBody.data?.www?.value?.size}")
                val nodes = receivedBody.data?.www?.value
                if (nodes != null) {
                    // Nodes are tested in list order, and the loop stops at the first accepted
                    // node, so later nodes are never probed even if they would be faster. Example:
                    // node A with static 0 and dynamic 40 is skipped; node B with static 120 and
                    // dynamic 80 becomes the CDNShot and ends the loop.
                    val iterator = nodes.iterator()
                    // 依次测速，取第一个有效的节点
                    while (iterator.hasNext() && preNode == null) {
                        val cdnNode = iterator.next()
                        val staticNode = testSpeed(true, cdnNode.static)
                        val dynamicNode = testSpeed(false, cdnNode.dynamic)
                        logInfo("CDN Speed static:${staticNode.speed} dynamic:${dynamicNode.speed}")
                        // Because the smaller speed is taken, a node is accepted only when both
                        // probes gave a positive value; the smaller value is the speed recorded.
                        val minSpeed = minOf(staticNode.speed, dynamicNode.speed)
                        if (minSpeed > 0 && preNode == null) {
                            preNode = CDNShot(minSpeed, CdnNode(staticNode, dynamicNode))
                        }
                    }
                }

                // With no acceptable node the Basic channel is closed, and onChannelInactive then
                // runs connectMonitoring for a fresh attempt.
                if (preNode == null) {
                    logInfo("没有有效的CDN 重连接入服务")
                    closeFuture(ChannelTag.BASIC)
                } else {
                    // cdnShot is set before CheckIn is sent, so by the time CHECK_IN_OVER fires,
                    // host and dynamicHost already point at the chosen node.
                    cdnShot = preNode
                    // 【监控】
                    monitorImgUpload = receivedBody.data?.monitor?.domain
                    logInfo("静态CDN地址 -> ${preNode.node.static}")
                    logInfo("动态CDN地址 -> ${preNode.node.dynamic}")
                    fireEvent(BasicState.CDN_CHECK_OVER)
                    // CDN获取成功后，执行CheckIn
                    requestCheckIn()
                    // The emotion package is downloaded from the chosen static host every time a
                    // node is selected.
                    updateEmotionPackage(preNode.node.static.address.orEmpty())
                }
            }
        } else {
            // A non-zero result code is handled like an empty node list: the Basic channel is
            // closed so the reconnect path runs.
            logInfo("CDN 信息获取失败 重连接入服务")
            // 获取CDN失败需要重连
            closeFuture(ChannelTag.BASIC)
        }
    }

    /**
     * 自身接入信息
     * */
    private fun onCheckInReceived(body: CheckInReceivedBody) {
        // Maps the CheckIn result to a BasicState. Only the success and forced-upgrade branches
        // reach the common tail that attaches upgradeInfo and fires the event. The two unsupported
        // cases fire their own state without it, and the reuse conflict and unknown codes fire
        // nothing.
        logInfo("收到-> 接入基础服务 CheckIn:0x${Integer.toHexString(body.resultCode)}")
        val state = when {
            body.isSuccess(body.resultCode) -> {
                // The session key is handed to Medusa before isCheckIn turns true and before
                // CHECK_IN_OVER fires, so anything reacting to that event runs after the key is
                // set.
                logInfo("CheckIn Success : ${body.data}")
                // 先设置会话秘钥
                Medusa.setPrivateKey(body.data.sessionKey)
                // 保存本机的公网地址
                pubClientIP = body.data.clientInternetIP
                // pubClientIP keeps the raw int and pubClientAddress keeps its dotted form from
                // ProtocolUtils.int2Ip.
                pubClientAddress = ProtocolUtils.int2Ip(body.data.clientInternetIP)
                // 账户开关
                body.data.upgradeInfo?.run {
                    // upgradeAddress also carries the account toggles: it is parsed only when it
                    // is valid JSON, and otherwise the existing toggles stay as they are.
                    if (ProtocolUtils.isJson(this.upgradeAddress.orEmpty())) {
                        parseAccountToggles(this.upgradeAddress.orEmpty())
                    }
                }
                // isCheckIn becomes true only on this success path.
                isCheckIn = true
                BasicState.CHECK_IN_OVER
            }
            // The unsupported version and unsupported type cases fire their events and return,
            // leaving isCheckIn false and the channel open.
            body.resultCode == android.R.string.copy -> {
                logError("不支持的客户端版本")
                fireEvent(BasicState.UNSUPPORTED_CLIENT_VERSION)
                return
            }
            body.resultCode == android.R.string.copyUrl -> {
                logError("不支持的客户端类型")
                fireEvent(BasicState.UPSUPPORTED_CLIENT_TYPE)
                return
            }
            body.resultCode == android.R.string.cut -> { // 客户端版本过低
                logInfo("客户端版本过低")
                BasicState.FORCED_UPGRADE
            }
            // A reuse conflict is only logged; no event is fired and no state changes.
            body.resultCode == android.R.string.defaultMsisdnAlphaTag -> {
                logError("连接复用冲突")
                return
            }
            else -> return
        }
        // BasicState entries are enum singletons, so obj is shared by all users of an entry and
        // keeps the last upgradeInfo assigned until a later CheckIn reply overwrites it.
        state.obj = body.data.upgradeInfo
        fireEvent(state)
    }

    private fun onCustomMessageReceived(received: CustomMessageReceived) {
        logInfo("收到->  custom message feedback")
    }

    /**
     * Handles the load balancer's reply. It records the access server, builds the Basic address
     * cursor and closes the LB channel once it is no longer needed.
     */
    private fun onLbInfoReceived(body: NewLoadBalanceReceivedBody) {
        logInfo("收到-> 接入服务信息 0x0${Integer.toHexString(body.resultCode)}")
        if (body.resultCode == 0) {
            // The flag is set before closing so that onChannelInactive sees it and does not
            // restart the LB connection; connectLbServer clears it on its next success.
            lbManuallyClosed = true
            closeFuture(ChannelTag.LOAD_BALANCE)
        } else if (body.resultCode == android.R.style.Animation_Toast) {
            // For this one non-zero code, maintenance info is fetched over the same LB channel
            // and, when present, parsed with Gson into maintenanceInfoCache. postValue allows this
            // to run off the main thread.
            maintenanceInfo {
                it?.maintenanceInfo?.run {
                    maintenanceInfoCache.postValue(Gson().fromJson(this, MaintenanceInfo::class.java))
                }
            }
        }
        // Non-zero server IPs accumulate across replies and go out in the next
        // requestAccessService.
        if (body.serverIP != 0) { // 接入服务器IP
            serverIps.add(body.serverIP)
        }
        // Only a non-empty host with at least one port replaces the Basic cursor, and
        // connectMonitoring(false) then connects without delay. Example: host h with ports [9000,
        // 9001] gives a cursor that yields (h,9000), then (h,9001), then null.
        val host = body.host()
        val ports = body.clientPorts.toShortArray()
        if (host.isNotEmpty() && ports.isNotEmpty()) {
            basicServerName = body.serverName//更新服务名称
            basicIpAddress = IpAddressCursor(arrayOf(host), ports)
            connectMonitoring(false)
        } else {
            // Without a host or port, the collected server IPs are dropped and the LB channel is
            // closed. lbManuallyClosed keeps its value, so whether LB reconnects after this close
            // depends on the result-code branch above.
            logInfo("没有接入服务IP，清空")
            serverIps.clear()
            // 关闭旧连接
            closeFuture(ChannelTag.LOAD_BALANCE)
        }
        // The raw reply is fired as an event after all state updates.
        fireEvent(body)
    }

    private fun onSearchDeviceTokenReceived(received: SearchDeviceTokenReceived) {
        logInfo("收到 -> 设备Token")
    }

    private fun onSearchPushConfigReceived(received: SearchPushConfigReceived) {
        logInfo("收到 -> 查询用户在线推送配置 code:${received.resultCode} uid:${received.uid} enable:${received.pushEnable}")
    }

    /**
     * 服务器名称
     * */
    private fun onServiceNameReceived(body: ServiceNameReceivedBody) {
        // A successful reply with the same name ends here; a new non-empty name is stored and
        // BASIC_NAME_FETCHED is fired.
        if (body.resultCode == 0) {
            logInfo("收到-> 基础服务器名字  ${body.serverName}")
            if (basicServerName == body.serverName) {//一样 无需处理
                return
            }
            basicServerName = body.serverName
            if (!TextUtils.isEmpty(body.serverName)) {
                fireEvent(BasicState.BASIC_NAME_FETCHED)
                return
            }
        }
        // Reached on a non-zero result code or when the new name is empty; in both cases the name
        // is requested again at once.
        requestBasicServerName()
    }

    /**
     * 服务器时间戳
     * */
    private fun onServiceTimeReceived(received: ServiceTimeReceived) {
        // A reply is accepted only when resultCode equals retryCount; any other value sends
        // another time request. Example: serverTime 1000 s with a local clock of 998000 ms gives
        // an offset of +2000 ms, which currentNetworkTime adds to the local clock.
        if (received.resultCode == retryCount) {
            logInfo("收到-> 服务器时间: ${received.serverTime}")
            // 后台的时间戳是秒级别，这里转为毫秒
            serverTimeInterval = received.serverTime * 1000L - System.currentTimeMillis()
        } else {
            requestServerTime()
        }
    }

    /**
     * 切换接入服务器通知
     * */
    private fun onSwitchAccessServerNotify(notify: SwitchAccessServerNotify) {
        logInfo("收到-> 切换接入服务器通知 ${notify.serviceStatus}")
        // updateAccessInfo is a suspend function, so the notify handler launches it; it returns
        // early when the LB channel is already active or connecting.
        launch {
            updateAccessInfo()
        }
    }

    private fun onSystemCustomMessageNotify(notify: SystemCustomMessageNotify) {
        logInfo("收到-> 系统自定义消息: ${notify.message}")
        // Tag 6 reloads joined schools through contactsController before the message itself is
        // fired as an event.
        if (notify.message.tag == 6) { // 账号删除
            contactsController { requestJoinedSchools() }
        }
        fireEvent(notify.message)
    }

    private fun onUnBindDeviceTokenReceived(received: UnBindDeviceTokenReceived) {
        logInfo("收到 -> 解绑设备Token code:${received.resultCode}")
    }

    private fun onUpdateDeviceTokenSettingsReceived(received: UpdateDeviceTokenSettingsReceived) {
        logInfo("收到 -> 更新设备Token设置项")
    }

    private fun onUpdatePushConfigReceived(received: UpdatePushConfigReceived) {
        logInfo("收到 -> 更新用户在线推送配置 code:${received.resultCode} uid:${received.uid} enable:${received.pushEnable}")
    }

    private fun onUploadImageNotify(notify: UploadImageNotify) {
        logInfo("Upload Image Notify")
    }

    private fun onUploadImageReceived(received: UploadImageReceived) {
        logInfo("收到-> Upload Image")
    }

    /**
     * Basic服务器的网关信息
     * */
    private fun basicNetInfo(callback: (ClientNetInfoReceived?) -> Unit) {
        // Unlike the other requests, this one uses a 5 s timeout bound to this controller and puts
        // the login id in the request only while logged in, 0 otherwise. Whichever of the timeout
        // or a typed reply comes first wins, and the other is dropped by the job.isActive check.
        logDebug { "-> Basic网关信息" }
        val job = timeout(this@BasicController, 5000L) {
            logWarn("<- Basic网关信息 超时")
            callback(null)
        }
        val flag = if (isLoginOnline()) AccountUtils.getCurrentLoginId() else 0L
        val request = MedusaRequestBuilder.create(android.R.string.paste, 0, flag)
        basicFuture {
            it.sendRequest(request) {
                // Cancelling the job before invoking the callback stops the timeout from also
                // delivering null.
                if (it is ClientNetInfoReceived && job.isActive) {
                    job.cancel()
                    logDebug { "<- Basic网关信息 ${it.resultCode} ${it.netInfo?.ipAddress}:${it.netInfo?.port}" }
                    callback(it)
                }
            }
        }
    }

    private fun lbNetInfo(callback: (ClientNetInfoReceived?) -> Unit) {
        // Sent over the LB channel, so it goes out only while a load-balance connection is stored
        // in futures; otherwise only the timeout answers, with null.
        logInfo("-> LB公网信息")
        val job = timeout {
            logInfo("<- LB公网信息 超时")
            callback(null)
        }
        val request = MedusaRequestBuilder.create(android.R.style.Animation_Toast, 0, randomOpcode = true)
        future(ChannelTag.LOAD_BALANCE) {
            it.sendRequest(request) {
                if (it is ClientNetInfoReceived && job.isActive) {
                    logInfo("<- LB公网信息 ${it.resultCode} ${it.netInfo?.ipAddress}:${it.netInfo?.port}")
                    job.cancel()
                    callback(it)
                }
            }
        }
    }

    /**
     * 获取维护信息
     * */
    private fun maintenanceInfo(callback: (MaintenanceInfoReceived?) -> Unit) {
        // The only payload is the client flag from AppUtils. The reply is accepted only if it is a
        // MaintenanceInfoReceived and the timeout job is still active.
        logInfo("-> 维护信息")
        val bodySend = MaintenanceInfoSend(AppUtils.getClientFlag(context))
        val request = MedusaRequestBuilder.create(android.R.style.Theme_Light_NoTitleBar, bodySend.length(), randomOpcode = true)
        val job = timeout {
            logInfo("<- 维护信息 超时")
            callback(null)
        }

        future(ChannelTag.LOAD_BALANCE) {
            it.sendRequest(request, bodySend) {
                if (it is MaintenanceInfoReceived && job.isActive) {
                    logInfo("<- 维护信息 ${it.resultCode}")
                    job.cancel()
                    callback(it)
                }
            }
        }
    }

    /**
     * 解析账户功能开关
     * */
    private fun parseAccountToggles(strJson: String) {
        // The at field is itself a JSON string holding an array; it is read as text and handed to
        // Gson as List<AccountToggleInfo>.
        try {
            val jo = JSONObject(strJson)
            if (jo.has("at")) {
                val toggleJson = jo.optString("at")
                val gson = Gson()
                val type = object : TypeToken<List<AccountToggleInfo>>() {}.type
                // The kotson helpers turn the TypeToken type into one Gson can use: a wildcard
                // parameterized type falls back to its raw List type, and any other type has its
                // wildcards removed.
                val rawType = if (type is ParameterizedType && type.isWildcard()) {
                    type.rawType
                } else {
                    removeTypeWildcards(type)
                }
                val list = gson.fromJson<List<AccountToggleInfo>>(toggleJson, rawType)
                logDebug("账户删除功能开关 $list")
                // The list is replaced only after Gson parses successfully. A JSON error leaves
                // the old toggles in place, and a payload without at changes nothing.
                accountToggles.clear()
                accountToggles.addAll(list)
            }
        } catch (e: Exception) {
            // 解析失败时保留原有开关
        }
    }

    /**
     * 更新表情包
     * */
    private fun updateEmotionPackage(host: String) {
        // host is the chosen static CDN address and is concatenated directly, so it must end with
        // a separator.
        val url = "${host}sysshare/custom/clientEmotions.json"
        logInfo("获取表情包数据 $url")
        NetUtils.getRequestOfString(url) { code, body ->
            if (code == 200) {
                // Non-200 codes, null bodies and non-JSON bodies are ignored without a log, which
                // keeps the stored package.
                if (body != null && ProtocolUtils.isJson(body)) {
                    try {
                        val jsonObj = JSONObject(body)
                        val time = jsonObj.optInt("updateTime")
                        val version = jsonObj.optString("version")

                        // updateTime and version are saved before the groups are parsed. If a
                        // later step throws, or the groups array is missing, the new stamp is
                        // stored alongside the old groups.
                        EmotionPreference.saveUpdateTime(context, time)
                        EmotionPreference.saveVersion(context, version)

                        val jsonGroups = jsonObj.optJSONArray("groups")
                        if (jsonGroups != null) {
                            val emotionGroups = ArrayList<EmotionGroup>()
                            for (index in 0 until jsonGroups.length()) {
                                val jsonGroup = jsonGroups.optJSONObject(index)
                                val emotionGroup = parseEmotionGroup(jsonGroup, time, version)
                                if (emotionGroup != null) {
                                    emotionGroups.add(emotionGroup)
                                }
                            }
                            EmotionPreference.saveEmotionGroups(context, emotionGroups)
                        }
                    } catch (e: Exception) {
                        logError("获取表情包内容异常")
                    }
                }
            }
        }
    }

    /**
     * 初始化硬件信息
     * */
    private fun initHardwareInfo() {
        // Reads /proc/cpuinfo on the IO dispatcher and assigns cpuModel back in the launching
        // coroutine; until that finishes, cpuModel is empty.
        launch {
            cpuModel = withContext(Dispatchers.IO) {
                try {
                    val content = File("/proc/cpuinfo").readText()
                    val indexHardware = "Hardware"
                    val offset = 10 // 跳过 "Hardware" 及其后的分隔符
                    // The index must be above 0, so a file that starts with Hardware or lacks it
                    // gives an empty model. The offset of 10 skips the 8 letters plus two
                    // following characters, and everything after that to the end of the file is
                    // kept with newlines removed.
                    val indexOfIndexHardware = content.indexOf(indexHardware)
                    if (indexOfIndexHardware > 0) {
                        val hw = content.substring(indexOfIndexHardware + offset).replace("\n", "")
                        logInfo("设备信息: ${Build.MANUFACTURER} | ${Build.DISPLAY} | $hw")
                        logInfo("Medusa Version : 1.3.46-beta04")
                        hw
                    } else {
                        ""
                    }
                } catch (e: Exception) {
                    // If the file cannot be read, the platform's Build.HARDWARE value is used
                    // instead.
                    Build.HARDWARE
                }
            }
        }
    }

    /**
     * 注册广播
     * */
    private fun registerReceiver() {
        // 网络变化监听
        NetUtils.registerNetChangedObserver(context) { _, intent ->
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                // On connectivity broadcasts, regaining a network triggers an immediate check.
                // Losing the network only fires NET_WORK_DISABLE and closes no channel.
                val connect = NetUtils.isConnected(context)
                logInfo("网络变化 --> isConnected:$connect")
                if (connect) {
                    connectMonitoring(false)
                } else {
                    fireEvent(NetworkState.NET_WORK_DISABLE)
                }
            }
        }

        // 屏幕解锁监听
        AppUtils.registerScreenStateObserver(context) { _, intent ->
            if (intent.action == Intent.ACTION_USER_PRESENT) {
                // Unlocking the screen runs the check with its default 2 s delay.
                logInfo("屏幕解锁")
                connectMonitoring()
            }
        }
    }

    /**
     * 接入服务信息
     * */
    private fun requestAccessService() {
        // Sends the client flag plus every server IP seen so far. It is sent only if the stored LB
        // connection is active at that moment.
        logInfo("请求-> 接入服务信息")
        val ips = serverIps.toIntArray()
        val bodySend = NewLoadBalanceSendBody(AppUtils.getClientFlag(context), ips.size.toShort(), ips)
        val request = MedusaRequestBuilder.create(android.R.style.Theme_Light, bodySend.length(), randomOpcode = true)
        future(ChannelTag.LOAD_BALANCE) {
            // future runs this block only when an LB entry exists; the extra active check skips a
            // stored connection that has already gone inactive.
            if (activeFuture(it.tag)) {
                it.sendRequest(request, bodySend)
            }
        }
    }

    /**
     * 基础服务器名称
     * */
    private fun requestBasicServerName() {
        logInfo("请求-> 基础服务器名称")
        // Reply is handled in onServiceNameReceived, which may send this request again.
        basicFuture { it.sendRequest(MedusaRequestBuilder.create(android.R.string.selectAll, 0, randomOpcode = true)) }
    }

    /**
     * 请求CDN信息
     * */
    private fun requestCDNInfo() {
        logInfo("请求-> CDN信息")
        // The reply goes to onCdnInfoReceived, whose node selection is what leads to CheckIn.
        basicFuture { it.sendRequest(MedusaRequestBuilder.create(android.R.string.search_go, 0, randomOpcode = true)) }
    }

    /**
     * 请求checkIn信息
     */
    private fun requestCheckIn() {
        // The body holds the client type, the configured protocol version (empty if unset), the
        // client flag, the OS flag and a trailing byte 1. It is called only after a CDN node has
        // been chosen.
        logInfo("请求-> 接入基础服务-CheckIn")
        val clientType = AppUtils.getClientType() // 客户端类型
        val protocolVersion = controlFactory.config.protocolVersion.orEmpty() // 协议版本
        val clientFlag = AppUtils.getClientFlag(context) // 客户端版本标识

        val bodySend = CheckInSendBody(clientType, protocolVersion, clientFlag, AppUtils.getClientOSFlag(), 1.toByte())

        val request = MedusaRequestBuilder.create(android.R.string.VideoView_error_title, bodySend.length(), randomOpcode = true)
        basicFuture { it.sendRequest(request, bodySend) }
    }

    /**
     * 服务器当前时间
     */
    private fun requestServerTime() {
        logInfo("请求-> 接入服务器时间 ")
        // The reply goes to onServiceTimeReceived, which may send this request again.
        basicFuture { it.sendRequest(MedusaRequestBuilder.create(android.R.string.VideoView_error_text_unknown, 0, randomOpcode = true)) }
    }

    /**
     * 链接Basic服务 通常在LB服务返回后调用
     *
     * @param ip  客户端连接地址
     * */
    suspend fun connectBasicServer(ip: IpAddress) {
        // Suspends in BaseController.connect until the TCP attempt ends. The early return needs
        // both a stored Basic entry and the connecting flag, so a stored but inactive entry alone
        // does not block a new attempt.
        logInfo("连接Basic服务 $basicServerName {${ip.host} : ${ip.port}}  isConnecting:$basicConnecting")
        val basic = ChannelTag.BASIC
        if (validFuture(basic) && basicConnecting) {
            logInfo("Basic服务已存在或正在连接中")
            return
        }
        fireEvent(ConnectState.BASIC_CONNECT_START)
        basicConnecting = true
        // CheckIn state is reset before connecting, so the heartbeat stays silent until the new
        // channel checks in.
        isCheckIn = false // 初始化CheckIn状态
        val connection = BaseController.connect(ConnectType.TCP, ip.host, ip.port.toInt(), basic)
        // On success the connection is stored under its tag, then the name (only if unknown), the
        // server time and the CDN info are requested. The CDN reply is what leads on to CheckIn.
        if (connection.isActive()) {
            logInfo("Basic服务连接成功 $basicServerName {${ip.host}:${ip.port}} ")

            basicConnecting = false
            putFuture(connection)
            fireEvent(ConnectState.BASIC_CONNECTED)
            if (basicServerName.isEmpty()) { // 未获取到服务器名称 需要获取
                requestBasicServerName()
            }
            requestServerTime()
            requestCDNInfo()
        } else {
            // On failure the flag is cleared and connectMonitoring runs without delay. That takes
            // the next address from basicIpAddress or, once the cursor is used up, asks the load
            // balancer again.
            logInfo("Basic服务连接超时 {${ip.host}:${ip.port}} ")

            basicConnecting = false
            connectMonitoring(false)
        }
    }

    /**
     * 更新接入服务信息
     * */
    suspend fun updateAccessInfo() {
        // Returns early until ControlFactory reports it is connected. With a network present and
        // no active or pending LB connection, it takes the next LB address.
        if (!ControlFactory.isConnect) { // 未初始化
            return
        }
        logInfo("更新接入服务信息 ports:[${lbIpAddress.portsText()}]")
        val isConnect = NetUtils.isConnected(context)
        if (isConnect) {
            if (!activeFuture(ChannelTag.LOAD_BALANCE) && !lbConnecting) {
                // When the cursor is used up, it wraps around within the same call by resetting
                // and calling next again. A cursor built from empty config still yields null after
                // reset, so the call only logs.
                var next = lbIpAddress.next()
                if (next == null) {
                    lbIpAddress.reset() // 循环使用
                    logInfo("重置LB地址 Cursor")
                    next = lbIpAddress.next()
                }
                if (next != null) {
                    // connectLbServer calls back into updateAccessInfo on timeout, so failing
                    // addresses are tried in order and the list restarts from the first after the
                    // last one while a network is present.
                    connectLbServer(next)
                } else {
                    logInfo("没有可用的LB地址 total:${lbIpAddress.hostCount()}")
                }
            } else {
                logInfo("正在更新，无需重复请求")
            }
        } else {
            logInfo("没有可用网络，等待联网")
        }
    }

    internal fun activeFuture(tag: ChannelTag): Boolean {
        // False when no entry is stored; otherwise it reflects the stored connection's own
        // isActive.
        return futures[tag]?.isActive() ?: false
    }

    suspend fun connectLbServer(ip: IpAddress) {
        // Uses the same guard rule as connectBasicServer: it returns early only if an entry is
        // stored and a connect is already in progress.
        logInfo("连接LB服务 {${ip.host} : ${ip.port}} isConnecting:$lbConnecting")
        val lb = ChannelTag.LOAD_BALANCE
        if (validFuture(lb) && lbConnecting) {
            logInfo("LB服务已存在或正在连接中")
            return
        }
        fireEvent(ConnectState.LB_CONNECT_START)
        lbConnecting = true
        val connection = BaseController.connect(ConnectType.TCP, ip.host, ip.port.toInt(), lb)
        if (connection.isActive()) {
            logInfo("LB服务连接成功 {${ip.host}:${ip.port}} ")
            // Clearing lbManuallyClosed lets a later drop of this new LB channel trigger a
            // reconnect.
            lbConnecting = false
            lbManuallyClosed = false
            putFuture(connection)
            fireEvent(ConnectState.LB_CONNECTED)
            // The access-service reply arrives in onLbInfoReceived, which then seeds the Basic
            // cursor.
            requestAccessService()
        } else {//这里是超时
            logInfo("LB服务连接超时 {${ip.host}:${ip.port}} ")
            lbConnecting = false
            updateAccessInfo()
        }
    }

    /**
     * 绑定设备Token
     * */
    fun bindDeviceToken(tokenInfo: DeviceTokenInfo, pushOption: Byte = 0) {
        logInfo("绑定设备Token > token:$tokenInfo option:$pushOption")
        // The empty callback ignores the reply, and onChannelRead's handler for the same code only
        // logs it. Nothing is sent while logged out.
        if (isLoginOnline()) {
            basicFuture {
                it.sendRequest(50790433, AccountUtils.getCurrentLoginId(), body = BindDeviceTokenSend(AccountUtils.getCurrentLoginId(), tokenInfo, pushOption)) { }
            }
        } else {
            logWarn("绑定设备Token -> 用户离线，无法发送")
        }
    }

    internal fun clearFuture(tag: ChannelTag) {
        // An entry is removed only if its connection is no longer active, so a replacement stored
        // by putFuture survives a late inactive event for the old one.
        if (!activeFuture(tag)) {// 不移除仍处于激活状态的连接
            futures.remove(tag)
        }
    }

    internal fun closeFuture(tag: ChannelTag) {
        // Closes whatever is stored for the tag without removing it; the entry stays in futures
        // until clearFuture runs from onChannelInactive.
        future(tag)?.close2()
    }

    /**
     * 连接LB服务
     * */
    internal fun connect() {
        // Starts the LB-to-Basic chain by launching updateAccessInfo and returns immediately.
        launch {
            updateAccessInfo()
        }
    }

    /**
     * 连接状态检测 在可能导致连接异常的事件（网络变化、屏幕解锁等）时触发
     * */
    fun connectMonitoring(delay: Boolean = true) {
        // This shared reconnect check is used by the heartbeat, network and unlock events, login
        // errors and channel loss. It is submitted to DelayDistinctExecutor under one fixed key,
        // with a 2000 ms delay by default or none when delay is false.
        if (!ControlFactory.isConnect) return// 未初始化
        DelayDistinctExecutor.submit(52445, if (delay) 2000L else 0L) {
            launch {
                val isConnected = NetUtils.isConnected(context)
                logInfo("[连接检测] ->  ${Build.MANUFACTURER} | ${Build.DISPLAY} | $cpuModel | 1.3.46-beta04")
                logInfo("[网络] connect:$isConnected")

                if (isConnected) {
                    fireEvent(NetworkState.NET_WORK_ACTIVITY)
                    // Only the Basic channel is reconnected here. An active Basic channel or a
                    // pending attempt ends the check, and the LB channel is reached only through
                    // updateAccessInfo when no Basic address is left.
                    if (!activeFuture(ChannelTag.BASIC) && !basicConnecting) {
                        if (basicIpAddress != null) {
                            // Advancing the cursor means every failed connect moves to the next
                            // port or host; when the cursor returns null, the load balancer is
                            // asked for a new address.
                            val next = basicIpAddress?.next()
                            if (next != null) {
                                logInfo("BASIC未连接，启动连接 ports:[${basicIpAddress?.portsText()}]")
                                connectBasicServer(next)
                            } else {
                                logInfo("没有可用的Basic服务地址 total:${basicIpAddress?.hostCount()}")
                                updateAccessInfo()
                            }
                        } else {
                            logInfo("没有可用地址，等待地址更新 ...")
                            updateAccessInfo()
                        }
                    }
                } else {
                    fireEvent(NetworkState.NET_WORK_DISABLE)
                }
            }
        }
    }

    internal fun future(tag: ChannelTag): ClientConnection? {
        // Returns the stored entry whether or not it is still active.
        return futures[tag]
    }

    internal fun future(tag: ChannelTag, block: (ClientConnection) -> Unit) {
        // Runs block only when an entry exists for the tag, so requests sent through it are
        // skipped without notice when no connection is stored.
        futures[tag]?.run(block)
    }

    /**
     * Empty until a CDN node has been selected.
     */
    val cloudName: String
        get() = cdnShot?.node?.getCloudName() ?: ""

    val application: Application
        get() = context

    /**
     * 获取服务器时间
     * @return  单位: 毫秒
     * */
    val currentNetworkTime: Long
        get() = System.currentTimeMillis() + controlFactory.mBasicController.serverTimeInterval

    /**
     * 动态CDN地址（*.php）
     * */
    val dynamicHost: String
        get() = cdnShot?.node?.dynamic?.address ?: apiServerHost

    /**
     * 表情包数据
     * */
    val emotionPackages: List<EmotionGroup>
        get() = EmotionPreference.getEmotionGroups(context)

    /**
     * 静态CDN地址（*.html）
     * */
    val host: String
        get() = cdnShot?.node?.static?.address ?: apiServerHost

    /**
     * Read-only view of the dotted public address set at CheckIn; it is empty before that.
     */
    val pubClientAdress: String
        get() = pubClientAddress

    /**
     * Reports the stored Basic connection's active state; false when none is stored.
     */
    val isBasicConnected: Boolean
        get() = activeFuture(ChannelTag.BASIC)

    val isLbConnected: Boolean
        get() = activeFuture(ChannelTag.LOAD_BALANCE)

    /**
     * Returns the cached value at once if one was posted. Otherwise it observes the LiveData with
     * owner, so the callback runs each time a value is posted while owner is at least started, not
     * just once. Like any LiveData.observe call, it must be made on the main thread.
     */
    fun maintenanceInfo(owner: LifecycleOwner, callback: (MaintenanceInfo) -> Unit) {
        val local = maintenanceInfoCache.value
        if (local != null) {
            logInfo("<- 维护信息 Local")
            callback(local)
            return
        } else {
            maintenanceInfoCache.observe(owner, callback)
        }
    }

    override fun onChannelActive(tag: ChannelTag?) {
        // Only logged; the connection is stored by the connect methods after their own active
        // check.
        logInfo("OnChannelActive $tag")
    }

    /**
     * A null tag returns before any cleanup. For Basic, CheckIn state is dropped and the delayed
     * check reconnects; for LB, a reconnect happens only when the close was not marked as manual.
     */
    override fun onChannelInactive(tag: ChannelTag?) {
        logInfo("OnChannelInactive $tag")
        // 清理已关闭的链接
        clearFuture(tag ?: return)
        when (tag) {
            ChannelTag.BASIC -> { // Basic服务关闭，重连
                isCheckIn = false
                fireEvent(ConnectState.BASIC_DISCONNECT)
                connectMonitoring()
            }
            ChannelTag.LOAD_BALANCE -> { // LB服务关闭，重连
                fireEvent(ConnectState.LB_DISCONNECT)
                logInfo("重连LB服务 主动关闭：$lbManuallyClosed")
                // The flag stays true after a manual close until connectLbServer succeeds again,
                // so further inactive events after onLbInfoReceived closes the channel do not
                // restart LB.
                if (!lbManuallyClosed) {
                    lbManuallyClosed = false
                    launch {
                        updateAccessInfo()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Dispatches on header.checkCode, and codes not listed are ignored. Each cast assumes the
     * decoder bound in init produced the matching body class; a mismatch throws ClassCastException
     * here.
     */
    override fun onChannelRead(tag: ChannelTag, packet: MedusaPacket) {
        when (packet.header.checkCode) {
            20 -> onUploadImageReceived(packet.body as UploadImageReceived)
            21 -> onUploadImageNotify(packet.body as UploadImageNotify)
            22 -> onCustomMessageReceived(packet.body as CustomMessageReceived)
            23 -> onSystemCustomMessageNotify(packet.body as SystemCustomMessageNotify)
            android.R.style.Theme_Black_NoTitleBar -> onAllAccessServiceReceived(packet.body as AllAccessServiceReceived)
            android.R.style.Theme_Light -> onLbInfoReceived(packet.body as NewLoadBalanceReceivedBody)
            android.R.string.search_go -> onCdnInfoReceived(packet.body as CDNReceivedBody)
            android.R.string.selectAll -> onServiceNameReceived(packet.body as ServiceNameReceivedBody)
            android.R.string.VideoView_error_text_unknown -> onServiceTimeReceived(packet.body as ServiceTimeReceived)
            android.R.string.VideoView_error_title -> onCheckInReceived(packet.body as CheckInReceivedBody)
            android.R.string.yes -> onAppUpgradeReceived(packet.body as AppUpgradeReceived)
            android.R.string.config_feedbackIntentNameKey -> onSwitchAccessServerNotify(packet.body as SwitchAccessServerNotify)
            50790419 -> onUpdatePushConfigReceived(packet.body as UpdatePushConfigReceived)
            50790420 -> onSearchPushConfigReceived(packet.body as SearchPushConfigReceived)
            50790433 -> onBindDeviceTokenReceived(packet.body as BindDeviceTokenReceived)
            50790434 -> onUnBindDeviceTokenReceived(packet.body as UnBindDeviceTokenReceived)
            50790435 -> onSearchDeviceTokenReceived(packet.body as SearchDeviceTokenReceived)
            50790436 -> onUpdateDeviceTokenSettingsReceived(packet.body as UpdateDeviceTokenSettingsReceived)
        }
    }

    override fun onInit() {
        // Missing LB servers or ports become empty arrays, which gives a cursor that never yields
        // an address, so updateAccessInfo only logs. This must run before updateAccessInfo reads
        // the lateinit lbIpAddress.
        lbIpAddress = IpAddressCursor(controlFactory.config.lbServers ?: emptyArray(), controlFactory.config.lbPorts ?: ShortArray(0))
        apiServerHost = controlFactory.config.apiServerHost ?: ""

        // 注册广播
        registerReceiver()
    }

    override fun onRelease() {
        // The base cleanup runs first; then the heartbeat timer is cancelled and this observer is
        // unregistered from BaseController.
        super.onRelease()
        heartbeatTimer?.cancel()
        BaseController.removeObserver(this)
    }

    internal fun putFuture(connection: ClientConnection) {
        futures[connection.tag] = connection
    }

    /**
     * 登陆时，账号异常之外的错误时调用重连机制
     * **/
    internal fun reconnectOnLoginExcept(code: Int) {
        // Closing Basic leads to onChannelInactive, and the explicit connectMonitoring call also
        // schedules a delayed check.
        logInfo("登录异常重连 code:$code")
        closeFuture(ChannelTag.BASIC)
        connectMonitoring()
    }

    /**
     * 请求升级
     * @param callback [AppUpgradeReceived] | null
     * */
    fun reqeustUpgrade(callback: (AppUpgradeReceived?) -> Unit) {
        // The request is built inside basicFuture, so without a stored Basic connection nothing is
        // sent and the timeout answers with null.
        logInfo("=> 获取升级信息")
        val job = timeout {
            logInfo("<= 获取升级信息 超时")
            callback(null)
        }
        basicFuture {
            val bodySend = AppUpgradeSend(AppUtils.getClientType(), controlFactory.config.protocolVersion)
            val request = MedusaRequestBuilder.create(android.R.string.yes, bodySend.length(), randomOpcode = true)
            it.sendRequest(request, bodySend) {
                if (it is AppUpgradeReceived  && job.isActive) {
                    logInfo("<= 获取升级信息 code:${it.resultCode}")
                    job.cancel()
                    callback(it)
                }
            }
        }
    }

    fun requestLBNetInfo(callback: (ClientNetInfoReceived?) -> Unit) {
        lbNetInfo(callback)
    }

    /**
     * 请求维护信息
     * */
    fun requestMaintenanceInfo(callback: (MaintenanceInfoReceived?) -> Unit) {
        maintenanceInfo(callback)
    }

    /**
     * 请求App升级
     * @return [AppUpgradeReceived] | null
     * */
    suspend fun requestUpgrade(): AppUpgradeReceived? {
        // Bridges the callback to a suspend call. It relies on the timeout job's check letting
        // only one of the reply or the timeout through to resume.
        return suspendCancellableCoroutine { continuation ->
            reqeustUpgrade { continuation.resume(it) }
        }
    }

    /**
     * 查询用户绑定的设备Token信息
     * */
    suspend fun searchDeviceToken(option: Byte = 0, appScenario: Byte = 0): SearchDeviceTokenReceived? {
        // Resolves to null when logged out, on timeout, or when no Basic connection is stored.
        return suspendCancellableCoroutine { continuation ->
            searchDeviceToken(option, appScenario) { continuation.resume(it) }
        }
    }

    /**
     * 查询用户绑定的设备Token信息
     * */
    fun searchDeviceToken(option: Byte = 0, appScenario: Byte = 0, callback: (SearchDeviceTokenReceived?) -> Unit) {
        logInfo("=> 查询用户绑定的设备Token信息")
        val job = timeout {
            logInfo("<= 查询用户绑定的设备Token信息 超时")
            callback(null)
        }
        // Offline, the timeout is cancelled first so that null is delivered once, straight away.
        if (isLoginOnline()) {
            basicFuture {
                val body = SearchDeviceTokenSend(AccountUtils.getCurrentLoginId(), option, appScenario)
                it.sendRequest(50790435, AccountUtils.getCurrentLoginId(), body = body) {
                    if (it is SearchDeviceTokenReceived && job.isActive) {
                        logInfo("<= 查询用户绑定的设备Token信息 code:${it.resultCode}")
                        job.cancel()
                        callback(it)
                    }
                }
            }
        } else {
            job.cancel()
            logWarn("查询用户绑定的设备Token信息 -> 用户离线，无法发送")
            callback(null)
        }
    }

    /**
     * 查询在线用户推送配置
     * */
    suspend fun searchPushConfig(uid: Long): SearchPushConfigReceived? {
        // Resolves to null when logged out or when no typed reply comes before the timeout.
        return suspendCancellableCoroutine { continuation ->
            searchPushConfig(uid) { continuation.resume(it) }
        }
    }

    /**
     * 查询在线用户推送配置
     * */
    fun searchPushConfig(uid: Long, callback: (SearchPushConfigReceived?) -> Unit) {
        logInfo("=> 查询在线用户推送配置")
        val job = timeout {
            logInfo("<= 查询在线用户推送配置 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture {
                // The uid argument, not the logged-in id, goes in the request header slot, yet
                // sending still requires being logged in.
                it.sendRequest(50790420, uid, body = SearchPushConfigSend(uid)) {
                    if (it is SearchPushConfigReceived && job.isActive) {
                        logInfo("<= 查询在线用户推送配置 code:${it.resultCode}")
                        job.cancel()
                        callback(it)
                    }
                }
            }
        } else {
            job.cancel()
            logWarn("查询在线用户配置 -> 用户离线，无法发送")
            callback(null)
        }
    }

    /**
     * 挂起函数 发送自定义消息
     * */
    suspend fun sendCustomMessage(
            targetUids: LongArray,
            msgFlags: Int,
            tag: Int,
            appendix: ByteArray,
            message: String,
            option: Int,
            expiryTime: Int,
            customParam: String
    ): CustomMessageReceived? {
        // Suspending form of the callback overload; null means offline or timed out.
        return suspendCancellableCoroutine { continuation ->
            sendCustomMessage(targetUids, msgFlags, tag, appendix, message, option, expiryTime, customParam) {
                continuation.resume(it)
            }
        }
    }

    /**
     * 发送自定义消息
     * */
    fun sendCustomMessage(
            targetUids: LongArray,
            msgFlags: Int,
            tag: Int,
            appendix: ByteArray,
            message: String,
            option: Int,
            expiryTime: Int,
            customParam: String,
            callback: (CustomMessageReceived?) -> Unit
    ) {
        logInfo("=> 发送自定义消息")
        val job = timeout {
            logInfo("<= 发送自定义消息 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            // The body is built only while logged in and is sent with code 22, which onChannelRead
            // also routes to onCustomMessageReceived.
            val send = CustomMessageSend(targetUids, msgFlags, tag, appendix, message, option, expiryTime, customParam)
            basicFuture {
                it.sendRequest(22, AccountUtils.getCurrentLoginId(), body = send) { result ->
                    if (result is CustomMessageReceived && job.isActive) {
                        logInfo("<= 发送自定义消息 code:${result.resultCode}")
                        job.cancel()
                        callback(result)
                    }
                }
            }
        } else {
            job.cancel()
            logWarn("自定义消息-> 用户离线，无法发送")
            callback(null)
        }
    }

    /**
     * 解绑设备Token
     * */
    fun unBindDeviceToken(tokenInfo: PushPlatformTokenInfo) {
        logInfo("解绑设备Token > $tokenInfo")
        if (isLoginOnline()) {
            basicFuture {
                // Wraps the single token in a one-element list; the reply is only logged by
                // onChannelRead.
                it.sendRequest(50790434, AccountUtils.getCurrentLoginId(), body = UnBindDeviceTokenSend(listOf(tokenInfo))) { }
            }
        } else {
            logWarn("解绑设备Token -> 用户离线，无法发送")
        }
    }

    /**
     * 更新设备token设置项
     * @param tokenInfo
     * @param operation
     * @param tokenSettings
     * */
    fun updateDeviceTokenSettings(
            tokenInfo: PushPlatformTokenInfo,
            operation: Byte,
            tokenSettings: Int
    ) {
        logInfo("更新设备token设置项 tokenSettings:$tokenSettings")
        if (isLoginOnline()) {
            basicFuture {
                // The login id is used both in the header and in the body, with the token,
                // operation and settings wrapped in a one-entry list.
                it.sendRequest(
                        50790436,
                        AccountUtils.getCurrentLoginId(),
                        body = UpdateDeviceTokenSettingsSend(AccountUtils.getCurrentLoginId(), listOf(PushPlatformTokenSettingsInfo(tokenInfo, operation, tokenSettings)))
                ) { }
            }
        } else {
            logWarn("更新设备token设置项 -> 用户离线，无法发送")
        }
    }

    /**
     * 更新用户在线推送配置
     * */
    fun updatePushConfig(uid: Long, pushEnable: Boolean) {
        logInfo("更新用户在线推送配置 uid:$uid pushEnable:$pushEnable")
        if (isLoginOnline()) {
            basicFuture {
                // The uid argument is used in the header and the body, and sending still requires
                // being logged in.
                it.sendRequest(50790419, uid, body = UpdatePushConfigSend(uid, pushEnable)) { }
            }
        } else {
            logWarn("更新用户在线推送配置 -> 用户离线，无法发送")
        }
    }

    /**
     * 上传图片
     * */
    fun uploadImage(sourceUid: Long, type: Int, data: ByteArray, server: ByteArray, callback: (UploadImageReceived?) -> Unit) {
        logInfo("=> 上传图片 $sourceUid $type")
        val job = timeout {
            logInfo("<= 上传图片超时")
            callback(null)
        }

        if (isLoginOnline()) {
            basicFuture {
                // sourceUid is used as the header value. The reply is accepted only if it is an
                // UploadImageReceived and the timeout job is still active.
                it.sendRequest(20, sourceUid, body = UploadImageSend(sourceUid, type, data, server)) {
                    if (it is UploadImageReceived && job.isActive) {
                        job.cancel()
                        logInfo("<= 上传图片 ${it.resultCode}")
                        callback(it)
                    }
                }
            }
        } else {
            logWarn("上传图片 -> 用户离线，无法上传")
            // The job is checked first so that null is delivered only if the timeout has not
            // already delivered it.
            if (job.isActive) {
                job.cancel()
                callback(null)
            }
        }
    }

    internal fun validFuture(tag: ChannelTag): Boolean {
        // Checks presence only, so a stored inactive connection still counts; the connect guards
        // use this together with their connecting flags.
        return futures[tag] != null
    }

    /**
     * Fired as events when connectivity is found up or down; no channel is opened or closed on
     * these alone.
     */
    enum class NetworkState {
        NET_WORK_DISABLE,
        NET_WORK_ACTIVITY
    }

    /**
     * Fired around each connect attempt and on channel loss for the LB and Basic channels.
     */
    enum class ConnectState {
        LB_CONNECT_START,
        LB_CONNECTED,
        LB_DISCONNECT,
        BASIC_CONNECT_START,
        BASIC_CONNECTED,
        BASIC_DISCONNECT
    }

    /**
     * Events from the Basic handshake; FORCED_UPGRADE and CHECK_IN_OVER carry upgradeInfo in obj.
     */
    enum class BasicState {
        CDN_CHECK_OVER,
        CHECK_IN_OVER,
        CATCH_HTTP_PROXY,
        BASIC_NAME_FETCHED,
        FORCED_UPGRADE,
        UPSUPPORTED_CLIENT_TYPE,
        UNSUPPORTED_CLIENT_VERSION;

        /**
         * Mutable state on the enum entries, written just before the entry is fired.
         */
        var obj: UpgradeInfo? = null
    }

    /**
     * Walks every host and port pair with ports changing fastest. Example: hosts [a,b] and ports
     * [1,2] yield (a,1), (a,2), (b,1), (b,2), then null until reset.
     */
    class IpAddressCursor(private val hosts: Array<String>, private val ports: ShortArray) {
        private var hostIndex = 0
        private var portIndex = 0
        /**
         * Turns false once advance finds no further pair, after the last pair has already been
         * returned. Empty hosts or ports make the first next return null and set it false.
         */
        private var hasMore = true
        private var current: IpAddress? = null

        /**
         * Returns null whenever either array is empty or an index has run past its array.
         */
        private fun currentAddress(): IpAddress? =
                if (hasCandidates() && hostIndex < hosts.size && portIndex < ports.size) {
                    IpAddress(hosts[hostIndex], ports[portIndex])
                } else {
                    null
                }

        /**
         * True while there is another port on the current host or another host after it.
         */
        private fun canAdvance(): Boolean =
                hasCandidates() && (portIndex + 1 < ports.size || hostIndex + 1 < hosts.size)

        private fun hasCandidates(): Boolean = hosts.isNotEmpty() && ports.isNotEmpty()

        /**
         * Moves to the next port, or to the first port of the next host; at the last pair, only
         * hasMore changes.
         */
        private fun advance() {
            if (canAdvance()) {
                val nextPort = portIndex + 1
                if (nextPort < ports.size) {
                    portIndex = nextPort
                } else {
                    val nextHost = hostIndex + 1
                    if (nextHost < hosts.size) {
                        hostIndex = nextHost
                        portIndex = 0
                    }
                }
                hasMore = true
            } else {
                hasMore = false
            }
        }

        /**
         * Returns the current pair and then advances, so the pair just returned is remembered in
         * current.
         */
        fun next(): IpAddress? {
            if (!hasMore) {
                return null
            }

            val address = currentAddress()
            current = address
            advance()
            return address
        }

        /**
         * The last value returned by next, possibly null; reset does not clear it.
         */
        fun current(): IpAddress? = current

        fun portsText(): String = ports.joinToString()

        /**
         * Starts again from the first host and port; updateAccessInfo calls this when the LB
         * cursor is used up.
         */
        fun reset() {
            hostIndex = 0
            portIndex = 0
            hasMore = true
        }

        fun hostCount(): Int = hosts.size
    }

    data class IpAddress(val host: String, val port: Short, val serverIp: Int = 0)

    /**
     * speed is the smaller of the two positive probe results for node, in the millisecond units
     * produced by testSpeed.
     */
    data class CDNShot(val speed: Int, val node: CdnNode)
}
