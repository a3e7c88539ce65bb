/*
 * Builds Netty TCP or UDP client channels whose pipeline turns outgoing SendPack objects into
 * framed, encrypted bytes and turns incoming bytes back into ReceivedPack objects. A caller
 * creates an instance with newInstance, registers body decoders with bindDecoder, then calls
 * connect to get a ClientConnection whose sendRequest can also store a reply callback keyed by
 * command and sequence. On BASIC and LOAD_BALANCE channels, ClientHandler passes each decoded
 * reply to postCallback, which runs the matching callback on the Android main thread and drops it.
 * A writer-idle heartbeat every 10 seconds also purges callbacks older than 30 seconds. Observers
 * and decoders live in the companion object, so every instance shares them.
 */
package cn.galsalor.medusa

import android.os.Handler
import android.os.Looper
import android.util.SparseArray

import cn.galsalor.logger.Logger
import cn.galsalor.logger.LoggerFactory
import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.medusa.codec.ReceivedPack
import cn.galsalor.medusa.codec.MedusaRequestBuilder
import cn.galsalor.medusa.codec.SendPack
import cn.galsalor.medusa.codec.ReceivedCallback
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.medusa.ProtocolConfig
import cn.galsalor.medusa.ProtocolConfig.ProtocolFlag
import cn.galsalor.security.Security

import io.netty.bootstrap.Bootstrap
import io.netty.buffer.ByteBuf
import io.netty.channel.Channel
import io.netty.channel.ChannelDuplexHandler
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.ChannelOutboundHandlerAdapter
import io.netty.channel.ChannelPromise
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.DatagramChannel
import io.netty.channel.socket.DatagramPacket
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioDatagramChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.ByteToMessageDecoder
import io.netty.handler.codec.DatagramPacketDecoder
import io.netty.handler.codec.MessageToByteEncoder
import io.netty.handler.codec.MessageToMessageDecoder
import io.netty.handler.codec.MessageToMessageEncoder
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent
import io.netty.handler.timeout.IdleStateHandler
import io.netty.util.AttributeKey
import io.netty.util.concurrent.GenericFutureListener

import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Each instance owns one Bootstrap and one event loop group; the transport fixed at construction
 * picks the channel class, the codec variant, and how connect and close2 behave.
 */
class Medusa private constructor(private val connectType: ConnectType) {

    enum class ConnectType {
        TCP,
        UDP
    }

    enum class ChannelTag {
        LOAD_BALANCE, BASIC, MEDIA_TCP, MEDIA_UDP, OTHER
    }

    private val logger: Logger = LoggerFactory.getLogger(Medusa::class.java.simpleName)

    init {
        this.logger.info("Init $connectType medusa client")
    }

    private val bootstrap = Bootstrap()

    /**
     * Four I/O threads serve every channel this instance opens; they stop only through release.
     */
    private val eventLoopGroup = NioEventLoopGroup(4)

    init {
        bootstrap.group(eventLoopGroup)
        when (connectType) {
            ConnectType.TCP -> {
                bootstrap.channel(NioSocketChannel::class.java).option(ChannelOption.SO_KEEPALIVE, true)
                    .handler(object : ChannelInitializer<SocketChannel>() {
                        override fun initChannel(ch: SocketChannel) {
                            setupPipeline(ch)
                        }
                    })
            }
            ConnectType.UDP -> {
                bootstrap.channel(NioDatagramChannel::class.java).option(ChannelOption.SO_BROADCAST, true)
                    .handler(object : ChannelInitializer<DatagramChannel>() {
                        override fun initChannel(ch: DatagramChannel) {
                            setupPipeline(ch)
                        }
                    })
            }
        }
        // The 10000 ms connect timeout is set for both transports on the shared bootstrap.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
    }

    /**
     * A channel with no tag attribute is reported as OTHER.
     */
    private fun tagOf(channel: Channel) = channel.attr(channelTagKey).get() ?: ChannelTag.OTHER

    private val channelTagKey = AttributeKey.valueOf<ChannelTag>("channel-tag-key")

    private val remoteAddressKey = AttributeKey.valueOf<InetSocketAddress>("channel-remote-address-key")

    /**
     * Runs on every heartbeat. Keys are collected first and removed afterwards. A callback stored
     * at t=0 survives a heartbeat at 25 s and is removed at the first heartbeat after 30 s.
     */
    private fun removeExpiredCallbacks() {
        if (pendingCallbacks.isNotEmpty()) {
            val curr = System.currentTimeMillis()
            val removeList =
                pendingCallbacks.filter { curr - it.value.timestamp > 30000 }.map { it.key }.toList()
            if (removeList.isNotEmpty()) {
                removeList.forEach {
                    pendingCallbacks.remove(it)
                }
                logger.info("移除超时callback size:${removeList.size} lastSize:${pendingCallbacks.size}")
            }
        }
    }

    /**
     * Keys have the form "cmd-seq", so command 5 with sequence 7 is "5-7". Caller threads add
     * entries in sendRequest while event loop threads remove them, which is why a concurrent map
     * is used.
     */
    private val pendingCallbacks =
        ConcurrentHashMap<String, ReceivedCallback>()

    @Synchronized
    private fun postCallback(cmd: Int, seq: Int, msg: ReceivedMessage) {
        val key = "$cmd-$seq"
        pendingCallbacks[key]?.also {
            if (it.matches(cmd, seq)) {
                val time = System.currentTimeMillis() - it.timestamp
                logger.info("postCallback -> callback 0x0${Integer.toHexString(cmd)} seq:$seq lastSize:${pendingCallbacks.size - 1} time:${time}ms")
                mainHandler.post { it.callback.invoke(msg) }
                pendingCallbacks.remove(key)
            }
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Hex text of the last decoded and encoded commands, read only when exceptionCaught logs an
     * error.
     */
    private var lastDecodeInfo: String = ""
    private var lastEncodeInfo: String = ""

    /**
     * Serialises pipeline setup with connect calls on this instance.
     */
    private val lock = ReentrantLock()

    /**
     * Order matters: the codec comes first so later handlers see ReceivedPack objects.
     * IdleStateHandler raises writer-idle events that HeartbeatIdleTriggered consumes, and its
     * heartbeat write goes back out through the codec encoder. ClientHandler sits last.
     */
    private fun setupPipeline(channel: Channel) {
        lock.withLock {
            val tag = tagOf(channel)
            this.logger.info("Init $tag channel by $connectType bootstrap")
            channel.pipeline().addLast(MedusaCodec(this@Medusa, tag))
            //客户端10秒没有写事件则发送心跳
            channel.pipeline().addLast(IdleStateHandler(0, 10, 0))
            channel.pipeline().addLast(HeartbeatIdleTriggered(this@Medusa, tag))
            channel.pipeline().addLast(ClientHandler(this@Medusa, observerHub, tag))
        }
    }

    /**
     * Suspends until the connect or bind future completes, then resumes with the connection
     * whether the attempt succeeded or failed, so callers must check isActive.
     */
    suspend fun connect(inetHost: String, inetPort: Int, tag: ChannelTag) =
        suspendCoroutine<ClientConnection> { continuation ->
            lock.withLock {
                val future = when (connectType) {
                    ConnectType.TCP -> {
                        bootstrap.connect(inetHost, inetPort)
                    }
                    ConnectType.UDP -> {
                        // UDP does not connect: it records a default remote address and binds the
                        // local port to the same number as inetPort. Each datagram's destination
                        // is taken from remoteAddressKey.
                        bootstrap.remoteAddress(inetHost, inetPort).bind(inetPort)
                    }
                }
                val connection = ClientConnection(tag, this@Medusa, future)
                // The tag and remote address are stored on the channel right after the operation
                // starts, because the UDP encoder reads the address on every write.
                future.channel().attr(remoteAddressKey).set(InetSocketAddress(inetHost, inetPort))
                future.channel().attr(channelTagKey).set(tag)
                future.addListener(object : GenericFutureListener<io.netty.util.concurrent.Future<Void>> {
                    override fun operationComplete(future: io.netty.util.concurrent.Future<Void>?) {
                        continuation.resume(connection)
                    }
                })
            }
        }

    /**
     * Wraps the future returned by connect; writes go straight to its channel, which may still be
     * connecting or may have failed.
     */
    class ClientConnection(
        val tag: ChannelTag,
        private val medusa: Medusa,
        private val future: ChannelFuture
    ) {
        /**
         * Builds a header from the command, body length, callId and response flag. The body length
         * is 0 when there is no body.
         */
        fun sendRequest(
            cmd: Int,
            callId: Long = 0,
            needResponse: Boolean = false,
            body: EncodablePacket? = null,
            callback: ((ReceivedMessage) -> Unit)? = null
        ) {
            sendRequest(
                MedusaRequestBuilder.create(
                    cmd,
                    body?.length() ?: 0,
                    callId,
                    needResponse
                ), body, callback
            )
        }

        fun sendRequest(
            protocolHeader: MedusaRequestBuilder,
            body: EncodablePacket? = null, callback: ((ReceivedMessage) -> Unit)? = null
        ) {
            // The callback is registered before the write, so even a very fast reply finds it. The
            // header's checkCode acts as the command part of the key.
            callback?.also {
                medusa.logger.info("postCallback -> subscribe 0x0${Integer.toHexString(protocolHeader.checkCode)} seq:${protocolHeader.sequence}")
                medusa.pendingCallbacks[protocolHeader.checkCode.toString() + "-" + protocolHeader.sequence] =
                    ReceivedCallback(protocolHeader.checkCode, protocolHeader.sequence, System.currentTimeMillis(), it)
            }
            write2(SendPack(protocolHeader, body))
        }

        /**
         * Returns this for chaining; the result of writeAndFlush is not awaited.
         */
        fun write2(body: SendPack<*>): ClientConnection {
            this.future.channel().writeAndFlush(body)
            return this
        }

        /**
         * For UDP, closing also shuts down the instance's event loop group, so that instance can
         * open no further channels. A TCP instance keeps its group until release is called.
         */
        fun close2() {
            this.medusa.logger.info("Close ${medusa.connectType} client channel ${medusa.tagOf(future.channel())}")
            this.future.channel().close()
            if (medusa.connectType == ConnectType.UDP) {
                medusa.release()
            }
        }

        fun isActive() = future.channel().isActive
    }

    /**
     * Stops the event loop group, ending every channel of this instance.
     */
    fun release() {
        eventLoopGroup.shutdownGracefully()
    }

    /**
     * Last pipeline handler; fans channel events out to the shared observers and routes replies to
     * callbacks.
     */
    class ClientHandler constructor(
        private val medusa: Medusa,
        private val observerHub: ObserverRegistry,
        private val tag: ChannelTag
    ) : SimpleChannelInboundHandler<ReceivedPack>() {

        init {
            CoroutineScope(Dispatchers.Default + SupervisorJob())
        }

        /**
         * Every packet goes to each ReceivedObserver whatever its tag. Only BASIC and LOAD_BALANCE
         * packets reach postCallback.
         */
        override fun channelRead0(ctx: ChannelHandlerContext?, msg: ReceivedPack) {
            medusa.logger.debug { "$tag channel read data about " + "0x0" + Integer.toHexString(msg.header.checkCode) }
            observerHub.forEachObserver {
                if (it is ReceivedObserver) {
                    it.onChannelRead(tag, msg)
                }
            }
            if (listOf(ChannelTag.BASIC, ChannelTag.LOAD_BALANCE).contains(tag)) {
                msg.also {
                    // A null body is possible when there is no payload, no decoder is bound, or
                    // decoding failed. In that case return exits channelRead0, and any waiting
                    // callback stays pending until the heartbeat purge.
                    medusa.postCallback(it.header.checkCode, it.header.sequence, it.body ?: return)
                }
            }
        }

        override fun channelActive(ctx: ChannelHandlerContext) {
            medusa.logger.info("$tag channel active")
            observerHub.forEachObserver {
                if (it is StateObserver) {
                    it.onChannelActive(tag)
                }
            }
        }

        override fun channelInactive(ctx: ChannelHandlerContext) {
            medusa.logger.info("$tag channel inactive")
            observerHub.forEachObserver {
                if (it is StateObserver) {
                    it.onChannelInactive(tag)
                }
            }
        }

        /**
         * Closing the context channel leads to channelInactive, so StateObservers are told the
         * channel went down.
         */
        override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
            medusa.logger.error("$tag channel exception ${cause.message} decode : ${medusa.lastDecodeInfo} encode:${medusa.lastEncodeInfo}")
            ctx.close()
        }

    }

    /**
     * One duplex handler that wraps a decoder and an encoder chosen by transport, delegating reads
     * and writes to them with its own context.
     */
    class MedusaCodec constructor(private val medusa: Medusa, private val tag: ChannelTag) :
        ChannelDuplexHandler() {

        private val connectType = this.medusa.connectType

        private val logger = this.medusa.logger

        /**
         * Frame layout is the encoded header, then the body, then one foot-flag byte from
         * ProtocolConfig. Opcode -1 selects Encrypt with ProtocolConfig.key; any other opcode is
         * passed as a short to EncryptByPubKey. The payload array is written after the Security
         * call, which receives that same array and its size.
         */
        private fun encodeMessage(ctx: ChannelHandlerContext, msg: SendPack<*>, out: ByteBuf) {
            this.logger.debug { "$tag channel encode msg about " + "0x0" + Integer.toHexString(msg.header.checkCode) }
            this.medusa.lastEncodeInfo = "0x0" + Integer.toHexString(msg.header.checkCode)
            //写入头
            out.writeBytes(msg.header.encode())
            //写入body
            val payload = msg.body?.encode()
            if (payload != null) {
                if (msg.header.opcode == (-1).toByte()) {
                    Security.getInstance()
                        .Encrypt(payload, payload.size, ProtocolConfig.key, 2)
                } else {
                    Security.getInstance().EncryptByPubKey(payload, payload.size, msg.header.opcode.toShort(), 2)
                }
                out.writeBytes(payload)
            }
            //写入尾
            out.writeByte(ProtocolConfig.configuration.protocolFlag.footFlag.toInt())
        }

        /**
         * When fewer than 41 bytes are readable, nothing is read or emitted. Otherwise it reads
         * the header and needs bodyLength plus one more byte. With bodyLength 20, at least 21
         * bytes must follow the header. With only 15 it resets to the mark and returns, and on TCP
         * ByteToMessageDecoder calls again once more bytes arrive. A bodyLength of 0 emits a
         * header-only packet.
         */
        private fun decodeMessage(ctx: ChannelHandlerContext, input: ByteBuf, out: MutableList<Any>) {
            logger.debug { "$tag channel start decode : buffer size : ${input.readableBytes()}" }
            val header = MedusaRequestBuilder.createDefault()
            // 不足41字节时不解析
            if (input.readableBytes() >= 41) {
                input.markReaderIndex()
                header.decode(input)
                this@MedusaCodec.medusa.lastDecodeInfo = "0x0" + Integer.toHexString(header.checkCode)
                logger.debug { "$tag channel decode byte buffer about " + "0x0" + Integer.toHexString(header.checkCode) + " to msg" }
                val msg = ReceivedPack(header)
                if (header.bodyLength > 0) {
                    // Both sides are widened to Long, so adding the foot byte cannot overflow Int.
                    if (input.readableBytes().toLong() >= header.bodyLength.toLong() + 1) {
                        val array = ByteArray(header.bodyLength)
                        input.readBytes(array)
                        // Decryption makes the same opcode choice as encodeMessage.
                        if (header.opcode == (-1).toByte()) {
                            Security.getInstance().Decrypt(array, array.size, ProtocolConfig.key, 2)
                        } else {
                            Security.getInstance()
                                .DecryptByPubKey(array, array.size, header.opcode.toShort(), 2)
                        }
                        // If decoding fails, the stack trace is printed and the packet is still
                        // emitted with a null body.
                        try {
                            val decoded = decoderRegistry.decode(header.checkCode, ByteBuffer.wrap(array))
                            msg.body = decoded
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        //长度不够放弃读
                        input.resetReaderIndex()
                        return
                    }
                }
                out.add(msg)
                // Consumes the trailing foot byte without checking its value.
                input.readByte()
            }
        }

        /**
         * TCP uses ByteToMessageDecoder, which keeps stream bytes across reads. UDP unwraps each
         * DatagramPacket and decodes its content alone, with no buffering between datagrams.
         */
        private val decoder: ChannelInboundHandlerAdapter = when (connectType) {
            ConnectType.TCP -> {
                object : ByteToMessageDecoder() {
                    override fun decode(ctx: ChannelHandlerContext?, input: ByteBuf, out: MutableList<Any>) {
                        this@MedusaCodec.decodeMessage(ctx!!, input, out)
                    }
                }
            }
            ConnectType.UDP -> {
                DatagramPacketDecoder(object : MessageToMessageDecoder<ByteBuf>() {
                    override fun decode(ctx: ChannelHandlerContext, input: ByteBuf, out: MutableList<Any>) {
                        this@MedusaCodec.decodeMessage(ctx, input, out)
                    }
                })
            }
        }

        private val encoder: ChannelOutboundHandlerAdapter = when (connectType) {
            ConnectType.TCP -> {
                object : MessageToByteEncoder<SendPack<*>>() {
                    override fun encode(ctx: ChannelHandlerContext, msg: SendPack<*>?, out: ByteBuf) {
                        this@MedusaCodec.encodeMessage(ctx, msg!!, out)
                    }
                }
            }
            // Each message is encoded into a fresh buffer and wrapped in a DatagramPacket
            // addressed to the remote address that connect stored on the channel.
            ConnectType.UDP -> {
                object : MessageToMessageEncoder<SendPack<*>>() {
                    override fun encode(ctx: ChannelHandlerContext, msg: SendPack<*>?, out: MutableList<Any>) {
                        val buffer = ctx.alloc().ioBuffer()
                        this@MedusaCodec.encodeMessage(ctx, msg!!, buffer)
                        out.add(DatagramPacket(buffer, ctx.channel().attr(this@MedusaCodec.medusa.remoteAddressKey).get()))
                    }
                }

            }
        }

        /**
         * Incoming reads go only to the transport-specific decoder.
         */
        override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
            decoder.channelRead(ctx, msg)
        }

        /**
         * Outgoing writes go only to the transport-specific encoder.
         */
        override fun write(ctx: ChannelHandlerContext?, msg: Any?, promise: ChannelPromise?) {
            encoder.write(ctx, msg, promise)
        }
    }

    /**
     * On a writer-idle event it writes a header-only heartbeat and purges expired callbacks.
     * IdleStateEvents in other states are swallowed, and non-idle events are passed on.
     */
    class HeartbeatIdleTriggered constructor(private val medusa: Medusa, private val tag: ChannelTag) :
        ChannelInboundHandlerAdapter() {
        override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any?) {
            if (evt is IdleStateEvent) {
                if (evt.state() == IdleState.WRITER_IDLE) {
                    medusa.logger.debug { "$tag heartbeat !!" }
                    ctx.writeAndFlush(SendPack(MedusaRequestBuilder.create(android.R.string.cut, 0), null))
                    medusa.removeExpiredCallbacks()
                }
            } else {
                super.userEventTriggered(ctx, evt)
            }
        }
    }

    /**
     * Maps a command to a factory. decode creates a fresh message and fills it from the buffer; an
     * unknown command yields null.
     */
    class DecoderRegistry {
        private val contents: SparseArray<() -> ReceivedMessage?> =
            SparseArray()

        fun bind(cmd: Int, clazz: () -> ReceivedMessage?) {
            contents.append(cmd, clazz)
        }

        fun decode(cmd: Int, buffer: ByteBuffer): ReceivedMessage? {
            return contents.get(cmd)?.invoke()?.apply { decode(buffer) }
        }
    }

    /**
     * State here is shared by every Medusa instance in the process.
     */
    companion object {

        fun newInstance(connectType: ConnectType) = Medusa(connectType)

        /**
         * The key used with opcode -1 for both encryption and decryption, applied process-wide.
         */
        @JvmStatic
        fun setPrivateKey(privateKey: ByteArray) {
            ProtocolConfig.key = privateKey
        }

        @JvmStatic
        fun setProtocolFlag(
            headFlag0: Byte,
            headFlag1: Byte,
            footFlag: Byte
        ) {
            // The foot flag set here is the byte encodeMessage appends to every frame.
            ProtocolConfig.configuration.protocolFlag =
                ProtocolFlag(
                    headFlag0,
                    headFlag1,
                    footFlag
                )
        }

        private val observerHub = ObserverRegistry()

        private val decoderRegistry =
            DecoderRegistry()

        /**
         * Hands the registry's bind function to the block, so a caller can register many decoders
         * in one call, such as bind(cmd) { factory() } repeated for each command.
         */
        fun bindDecoder(block: ((Int, () -> ReceivedMessage?) -> Unit) -> Unit) {
            block(decoderRegistry::bind)
        }

        /**
         * The registry whose observers every ClientHandler notifies.
         */
        internal fun getObservable(): ObserverRegistry {
            return observerHub
        }
    }

}
