package cn.galsalor.control

import cn.galsalor.entity.InspectFrame
import cn.galsalor.entity.NetQuality
import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.SequenceCounter
import cn.galsalor.protocol.basic.SocketType
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.NetQualityCounter
import com.stealthcopter.networktools.Ping
import java.net.UnknownHostException
import java.util.Timer
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import kotlin.concurrent.timer
import kotlinx.coroutines.launch

class LiveRoomController : BaseController(), BridgeObserver {

  //组编号
  private var groupId = 20
  @Volatile
  private var joined = false
  @Volatile
  private var isRunning = false
  private val retryCount2 = AtomicInteger()
  @Volatile
  private var released = false

  private var courseId = 0L
  private var classId = 0L
  private var lessonId = 0L
  private var mediaServerName = ""
  private var liveRoomStateListener: OnLiveRoomStateListener? = null

  private val netSequence = SequenceCounter()
  private val netGatewaySequence = SequenceCounter()
  private val frameCount = 10

  //延迟 丢包计数
  private val netQualityCounter = NetQualityCounter()

  private fun traceRoute(mediaServer: String) {
    //IPv4 地址格式
    val pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")

    launch {
      if (mediaServer.isNotEmpty()) {
        //1. 用户网关
        netQualityCounter.userGateway = getControlFactory().mBasicController.pubClientAdress
        logInfo("[跟踪路由] 检测路由 UserGateWay:${netQualityCounter.userGateway} MediaServer:$mediaServer")
        if (netQualityCounter.hasUserGateway()) {
          val list = traceUserGateway(pattern, netQualityCounter.userGateway)
          logInfo("[跟踪路由] 用户网关追踪 ->(Step:${list.size}) ${list.joinToString()}")
          // The user gateway trace counts only with 1 to 29 hops; its hop count is passed on to
          // the media server trace.
          if (list.size < 30 && list.isNotEmpty()) {
            //2. 媒体服务器并获取网络网关
            val mediaRoutePath = traceMediaServer(pattern, list.size, mediaServer)
            logInfo("[跟踪路由]  媒体服务追踪 -> $mediaRoutePath")
            //如果存在转发节点 则找到
            if (mediaRoutePath.isNotEmpty()) {
              netQualityCounter.netGateway = mediaRoutePath
              logInfo("[跟踪路由] UserGateWay:${netQualityCounter.userGateway} NetGateWay:${netQualityCounter.netGateway} MediaServer:$mediaServer")
            }
          }
        }
      }
    }
  }

  private val inspectFrames = Array(frameCount) { InspectFrame() }
  private val audioInspectFrames = Array(frameCount) { InspectFrame() }
  private val netFrames = Array(frameCount) { InspectFrame() }

  @Volatile
  private var joinServerState = false

  private fun computeNetQuality() = run {


    fun aggregate(frames: Array<InspectFrame>, block: (Int, NetQuality) -> Unit) {
      //帧统计
      var send = 0
      var received = 0
      var delay = 0
      for (value in frames) {
        if (value.send) send++
      }
      //至少5次再统计
      if (send >= 5) {
        for (value in frames) {
          if (value.received) received++
        }
        if (received > 0) {
          // Delay averages only answered pings, e.g. delays 20, 30, 40 give 30. The received > 0
          // guard keeps reduce off an empty sequence, where it throws.
          delay = frames.asSequence()
            .filter { it.received }
            .map { it.delay }
            .reduce { acc, i -> acc + i } / received
        }
        //丢包数
        val lossPk = send - received
        val netQuality = NetQuality.compute(lossPk, send)
        logDebug { "[测速] 延迟:$delay 丢包:$lossPk" }
        block(delay, netQuality)
      }
    }
    logDebug { "[测速] 用户网关统计" }
    aggregate(audioInspectFrames) { _, quality ->
      netQualityCounter.gatewayIncrement(quality)
    }
    logDebug { "[测速] 运营商网关统计" }
    aggregate(netFrames) { _, quality ->
      netQualityCounter.gateway2Increment(quality)
    }
    logDebug { "[测速] 媒体服务统计" }
    aggregate(inspectFrames) { delay, quality ->
      netQualityCounter.increment(quality)
      // A delay of 0 means no ping was answered, so the listener is not told.
      if (delay != 0) {
        liveRoomStateListener?.onUpdateCqtDelayAndSignal(delay, quality.ordinal)
      }
    }
  }

  private fun inspectTraceGateways() = run {

    fun inspect(address: String, seq: SequenceCounter, frames: Array<InspectFrame>) =
      try {

        val id = seq.next()
        // Frames form a ring reused by sequence number; with 10 slots, seq 13 lands in slot 3 and
        // overwrites what seq 3 recorded.
        val frame = frames[id % frameCount]
        // The slot is reset before pinging, so a ping that times out or throws still counts as
        // sent but not received, which is a loss.
        frame.send = true
        frame.received = false
        frame.delay = 0
        logDebug { "[测速] ping $address seq:$id" }
        // Blocks up to 1000 ms per ping, so it runs inside launch.
        val result = Ping.onAddress(address).setTimeOutMillis(1000).doPing()
        if (result.isReachable()) {
          val reachedFrame = frames[id % frameCount]
          reachedFrame.received = true
          reachedFrame.delay = result.timeTaken.toInt()
          logDebug { "[测速] ping $address seq:$id 延迟:${result.timeTaken}" }
        } else logDebug { "[测速] ping $address seq:$id 不可达" }
      } catch (ex: UnknownHostException) {
        logError(ex.localizedMessage)
      }

    val address2 = netQualityCounter.userGateway
    if (address2.isNotEmpty()) {
      launch {
        logDebug { "[测速] 用户网关 $address2" }
        inspect(address2, netSequence, audioInspectFrames)
      }
    }

    val address = netQualityCounter.netGateway
    if (address.isNotEmpty()) {
      launch {
        logDebug { "[测速] 运营商网关 $address" }
        inspect(address, netGatewaySequence, netFrames)
      }
    }
  }


  /**
   * 选择媒体连接优选 UDP为最优 Socket
   */
  private fun selectMediaFuture() = if (getBasicController().activeFuture(Medusa.ChannelTag.MEDIA_UDP) && joined) {
    logDebug { "[媒体] 使用 UDP 通道" }
    getBasicController().future(Medusa.ChannelTag.MEDIA_UDP)
  } else if (getBasicController().activeFuture(Medusa.ChannelTag.MEDIA_TCP) && isRunning) {
    logDebug { "[媒体] 使用 TCP 通道" }
    getBasicController().future(Medusa.ChannelTag.MEDIA_TCP)
  } else {
    logWarn("[媒体] No found active connectFuture");null
  }

  private fun requestMediaServerName() {
    logInfo("获取媒体服务名称")
    getBasicController().future(Medusa.ChannelTag.MEDIA_TCP)?.sendRequest(67436580, AccountUtils.getCurrentLoginId(), true)
  }

  @Volatile
  private var timer: Timer? = null
  private var inspectTimer: Timer? = null

  @Synchronized
  private fun startMediaTimer() {
    // Only one media timer runs; later calls return at once until stopMediaTimer clears it.
    if (timer != null) {
      return
    }
    logInfo("启动媒体连接定时任务")
    timer = timer("media-timer-task", true, 500, 500) {
      if (!released) {
        //当前没有运行 且 TCP媒体连接存在活跃通道
        val exitPending = isRunning
        if (!exitPending && getBasicController().validFuture(Medusa.ChannelTag.MEDIA_TCP)) {
          val count2 = retryCount2.incrementAndGet()
          logInfo("用户连接教室 TCP count:$count2")
          // After more than 10 ticks of 500 ms (about 5 s) with no running state, the TCP channel
          // is closed and counting starts again.
          if (count2 > 10) {
            logInfo("用户连接教室 TCP 超时无响应 重连 ")
            getBasicController().closeFuture(Medusa.ChannelTag.MEDIA_TCP)
            retryCount2.set(0)
          } else {
            requestMediaConnect(SocketType.TCP)
          }
        }
        //未加入 且 UDP连接存在活跃通道
        if (!joined && getBasicController().validFuture(Medusa.ChannelTag.MEDIA_UDP)) {
          logInfo("用户连接教室 UDP")
          requestMediaConnect(SocketType.UDP)

        }
      } else stopMediaTimer()
    }
  }

  private fun cancelPendingTimer() {
    inspectTimer?.cancel()
    inspectTimer = null

  }

  private fun stopMediaTimer() {
    val mediaTimer = timer
    if (mediaTimer != null) {
      logInfo("取消媒体服务定时任务")
      mediaTimer.cancel()
    }
    timer = null

  }

  private fun closeMediaFutures() {
    getBasicController().closeFuture(Medusa.ChannelTag.MEDIA_TCP)
    getBasicController().clearFuture(Medusa.ChannelTag.MEDIA_TCP)
    getBasicController().closeFuture(Medusa.ChannelTag.MEDIA_UDP)
    getBasicController().clearFuture(Medusa.ChannelTag.MEDIA_UDP)
    // Clearing both flags lets the media timer send connect requests again on new channels.
    isRunning = false
    joined = false

  }
}
