/*
 * STAND-IN, not the real service: a plain stand-in for the room, basic, load-balance and media
 * servers of the app's binary (Medusa) protocol, used by the tests and the start command. It is
 * written from the client's code only (cn.galsalor.medusa, cn.galsalor.protocol, cn.galsalor.control):
 * each reply body is laid out in the field order that the client's decode of that command reads.
 *
 * One TCP listener on 127.0.0.1 serves the load-balance, basic and media-TCP channels; the
 * load-balance reply and the media server info point the client back at this same host and port.
 * Threads are daemons, connections are capped, idle links are dropped and the server stops itself
 * after [maxLifetimeMs]. It sends nothing to any address but the connected loopback peers.
 */
package standin

import cn.galsalor.medusa.ProtocolConfig
import cn.galsalor.medusa.codec.MedusaRequestBuilder
import cn.galsalor.protocol.liveroom.GlobalFootprint
import cn.galsalor.protocol.liveroom.GlobalMoleFootpath
import cn.galsalor.protocol.liveroom.GlobalMoleFootpathReceived
import cn.galsalor.protocol.liveroom.GlobalMoleFootpathSend
import cn.galsalor.protocol.liveroom.GlobalMolePalette
import cn.galsalor.protocol.liveroom.GlobalMolePaletteReceived
import cn.galsalor.protocol.liveroom.GlobalMolePaletteSend
import cn.galsalor.protocol.liveroom.MoleFootPath
import cn.galsalor.protocol.liveroom.MolePalette
import cn.galsalor.protocol.liveroom.MolePaletteSend
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.protocol.liveroom.RoomEmotionMessage
import cn.galsalor.protocol.liveroom.RoomTextMessage
import cn.galsalor.security.Security
import io.netty.buffer.Unpooled
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random

class RoomServer(
    /** 0 picks a free port below 32768: the client carries ports as signed shorts (MedusaConfig.lbPorts, LB and media replies). */
    private val requestedPort: Int = 0,
    /** Base URL of the HTTP stand-in (ending with "/"), handed out as the CDN static and dynamic node. */
    var cdnBaseUrl: String = "",
    private val maxConnections: Int = 64,
    private val idleTimeoutMs: Int = 180_000,
    private val maxLifetimeMs: Long = 30 * 60_000L
) {
    /** An account the login accepts; [password] null accepts any ticket (the SDK sends an empty one). */
    data class Account(
        val account: String,
        val uid: Long,
        val nickname: String = account,
        val password: String? = null,
        /** RoomIdentity byte: 1 student, 2 auditor, 3 lecturer, 4 assistant ... */
        val identity: Byte = 1
    )

    /** A lesson the class info request (0x04040048) answers; other lessons get a non-zero code. */
    data class Lesson(
        val sid: Long,
        val courseId: Long,
        val cid: Long,
        val name: String,
        val teacherUid: Long = 0L,
        val teacherName: String = "",
        /** Seconds; the client lets members in from ten (teachers twenty) minutes before it. */
        val startTime: Int = (System.currentTimeMillis() / 1000).toInt() - 60,
        val lengthSeconds: Int = 3600,
        /** ClassInfo type (3 a video meeting) and prelect result (1 idle ... 3 and up ended). */
        val type: Short = 0,
        val prelectResult: Byte = 0,
        /** Result code of the room verify (67502226); non-zero refuses entry, as RoomVerifyReceived reads it. */
        val verifyResult: Int = 0
    )

    /** A school the school info request (0x04040006) answers, by its id. */
    data class School(val sid: Long, val name: String, val ownerUid: Long)

    val schools = ConcurrentHashMap<Long, School>()

    fun addSchool(school: School): RoomServer = apply { schools[school.sid] = school }

    /** A course the course info request (0x0404004A) answers; [timeTag] grows with each change. */
    data class Course(val sid: Long, val courseId: Long, val name: String, val ownerUid: Long, val type: Short = 1, val timeTag: Long = 1)

    val courses = ConcurrentHashMap<Pair<Long, Long>, Course>()

    fun addCourse(course: Course): RoomServer = apply { courses[course.sid to course.courseId] = course }

    /** Renames a course and tells [uid]'s links with the course-changed notify. */
    fun renameCourse(uid: Long, sid: Long, courseId: Long, name: String) {
        val course = courses.computeIfPresent(sid to courseId) { _, c -> c.copy(name = name, timeTag = c.timeTag + 1) } ?: return
        pushTo(uid, 67371043, Out().apply { courseRecord(course) }.bytes(), 0L)
    }

    /** A course in CourseInfo.parse's layout. */
    private fun Out.courseRecord(c: Course) {
        long(c.sid); long(c.courseId); long(c.timeTag); long(c.ownerUid); byte(1); short(c.type) // status, type
        int(0); int(0); int(0); string(c.name) // attribute, expiry, public limit, name
        long(0); string(""); string(""); string(""); string(""); string("") // auto teacher uid and name, (unused), brief, keyword, courseware
        int((System.currentTimeMillis() / 1000).toInt()) // create time
    }

    /** Adds [lesson] and tells [uid]'s links with the add-class notify, [uid] taking [identity] in it. */
    fun addLessonFor(uid: Long, lesson: Lesson, identity: Byte = 3) {
        addLesson(lesson)
        val notify = Out().apply { long(lesson.sid); long(lesson.courseId); lessonRecord(lesson); long(1); byte(identity); byte(0) }.bytes()
        pushTo(uid, 67371073, notify, 0L)
    }

    val accounts = ConcurrentHashMap<String, Account>()
    val lessons = ConcurrentHashMap<Triple<Long, Long, Long>, Lesson>()
    var basicServerName = "standin-basic"
    var mediaServerName = "standin-media"

    @Volatile
    var port: Int = 0
        private set

    private var serverSocket: ServerSocket? = null
    private var lifetime: Thread? = null
    private val connections = CopyOnWriteArrayList<Conn>()
    private val rooms = ConcurrentHashMap<RoomKey, Room>()
    private val keysByUid = ConcurrentHashMap<Long, ByteArray>()
    private val guestUids = AtomicLong(900_000_000L)
    private val pushSequence = AtomicInteger(1 shl 30)
    private val random = SecureRandom()

    fun addAccount(account: Account): RoomServer = apply { accounts[account.account] = account }

    fun addLesson(lesson: Lesson): RoomServer = apply { lessons[Triple(lesson.sid, lesson.courseId, lesson.cid)] = lesson }

    /** The chats (ClusterStandIn) and basic services (ServicesStandIn); their pushes go to the logged-in basic links of the uid. */
    val chat = ClusterStandIn(::pushTo)
    val services = ServicesStandIn(::pushTo)

    private fun pushTo(uid: Long, cmd: Int, body: ByteArray, source: Long) =
        connections.filter { it.ownKey != null && it.uid == uid }.forEach { it.push(cmd, body, source) }

    /** Uids of the members now in the room, for the tests. */
    fun roomMembers(courseId: Long, sid: Long, cid: Long): List<Long> =
        rooms[RoomKey(courseId, sid, cid)]?.members?.keys?.toList().orEmpty()

    /** The link delay (ms) a media connect inspect (the client's delay probe) is answered after, as over a real network. */
    @Volatile
    var inspectDelayMs = 0L

    /** Closes the logged-in basic links of [uid] from the server side, as a server going away does. */
    fun closeLinks(uid: Long) = connections.filter { it.ownKey != null && it.uid == uid }.forEach { it.close() }

    @Synchronized
    fun start(): RoomServer {
        if (serverSocket != null) return this
        val socket = bind()
        serverSocket = socket
        port = socket.localPort
        daemon("standin-room-accept") {
            val started = System.currentTimeMillis()
            while (!socket.isClosed) {
                val client = try {
                    socket.accept()
                } catch (e: IOException) {
                    break
                }
                if (connections.size >= maxConnections || System.currentTimeMillis() - started > maxLifetimeMs) {
                    client.close()
                    continue
                }
                val conn = Conn(client)
                connections += conn
                daemon("standin-room-conn-${client.port}") { conn.run() }
            }
        }
        lifetime = daemon("standin-room-lifetime") {
            try {
                Thread.sleep(maxLifetimeMs)
            } catch (e: InterruptedException) {
                return@daemon
            }
            stop()
        }
        return this
    }

    @Synchronized
    fun stop() {
        if (Thread.currentThread() !== lifetime) lifetime?.interrupt()
        lifetime = null
        serverSocket?.close()
        serverSocket = null
        connections.forEach { it.close() }
        connections.clear()
        rooms.clear()
    }

    private fun bind(): ServerSocket {
        val loopback = InetAddress.getLoopbackAddress()
        if (requestedPort != 0) {
            return ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress(loopback, requestedPort)) }
        }
        repeat(50) {
            try {
                return ServerSocket().apply { bind(InetSocketAddress(loopback, Random.nextInt(20000, 32768))) }
            } catch (e: IOException) {
                // taken, try another
            }
        }
        throw IOException("no free port below 32768")
    }

    private fun daemon(name: String, block: () -> Unit): Thread =
        Thread(block, name).apply { isDaemon = true; start() }

    // ------------------------------------------------------------------ rooms

    private data class RoomKey(val courseId: Long, val sid: Long, val cid: Long)

    private class Room(val key: RoomKey) {
        val members = ConcurrentHashMap<Long, Member>()
        var globalUserSettings = 0L

        /** What members sent to the room, first sent first: palettes (with their sender) and global palettes by colour, footpaths by path. */
        private val palettes = LinkedHashMap<String, Pair<Long, Palette>>()
        private val globalPalettes = LinkedHashMap<String, GlobalMolePalette>()
        private val footpaths = LinkedHashMap<String, GlobalMoleFootpath>()

        /** Keeps the room traffic [cmd] (its notify [body]) of [source]: a colour's latest palette (none once emptied), a path's footprints since its last clear (crumb 1). */
        @Synchronized
        fun keep(cmd: Int, source: Long, body: ByteArray) {
            val b = ByteBuffer.wrap(body)
            when (cmd) {
                67503184 -> MolePalette.fromBuffer(b).palettes.forEach { if (it.data!!.isEmpty()) palettes.remove(it.color) else palettes[it.color!!] = source to it }
                67503186 -> GlobalMolePaletteReceived().apply { decode(b) }.palttes.forEach { if (it.data.isEmpty()) globalPalettes.remove(it.color) else globalPalettes[it.color] = it }
                67503185 -> MoleFootPath.fromBuffer(b).footpaths.orEmpty().forEach { p ->
                    keepPath(GlobalMoleFootpath(source, p.crumb, p.path, p.footPrints.map { GlobalFootprint(it.stamp, it.data.size, it.data) }))
                }
                67503187 -> GlobalMoleFootpathReceived().apply { decode(b) }.foots.forEach { keepPath(it) }
            }
        }

        private fun keepPath(path: GlobalMoleFootpath) {
            val kept = footpaths[path.path]
            footpaths[path.path] = if (kept == null || path.crumb == 1.toByte()) path else kept.copy(footprint = kept.footprint + path.footprint)
        }

        /** The kept state as notifies for a member entering: the palettes (one notify per sender), global palettes, then footpaths, so windows open before their strokes. */
        @Synchronized
        fun state(): List<Kept> {
            val (c, s, k) = Triple(key.courseId, key.sid, key.cid)
            val kept = palettes.values.groupBy({ it.first }, { it.second }).map { (source, list) ->
                Kept(67503184, list.size, MolePaletteSend(MolePalette(c, s, k, 0, list)).encode(), source)
            }.toMutableList()
            if (globalPalettes.isNotEmpty()) kept += Kept(67503186, globalPalettes.size, GlobalMolePaletteSend(s, c, k, 0, globalPalettes.values.toList()).encode(), 0L)
            if (footpaths.isNotEmpty()) kept += Kept(67503187, footpaths.size, GlobalMoleFootpathSend(s, c, k, 0, footpaths.values.toList()).encode(), 0L)
            return kept
        }
    }

    /** A notify of [cmd] made from its [request] body, carrying [items] palettes or footpaths, sent as by [source]. */
    private class Kept(val cmd: Int, val items: Int, request: ByteArray, val source: Long) {
        val body = RELAY.getValue(cmd)(request)
    }

    /** Where a member's room traffic goes: a client's link, or a [VirtualMember]. */
    interface Peer {
        fun push(cmd: Int, body: ByteArray, sourceId: Long)
    }

    /** A room member with no link, driven by a test: it records what the room sends it. */
    class VirtualMember internal constructor(val uid: Long, internal val key: Any) : Peer {
        /** Command and body of each push it received, in order. */
        val received = CopyOnWriteArrayList<Pair<Int, ByteArray>>()

        /** The screen it shares block by block (multi-screen), described and sent when a client asks. */
        @Volatile
        var screen: SharedScreen? = null

        override fun push(cmd: Int, body: ByteArray, sourceId: Long) {
            received += cmd to body
        }
    }

    /** A screen of [width] x [height] cut into blocks of [blockWidth] x [blockHeight]; [blocks] holds each block's packets, row by row. */
    class SharedScreen(val blockWidth: Short, val blockHeight: Short, val width: Short, val height: Short, val blocks: List<List<ByteArray>>, val version: Int = 1)

    /** Puts a linkless member in the room; the members there get its enter notify. */
    fun joinRoom(courseId: Long, sid: Long, cid: Long, uid: Long, nickname: String, identity: Byte = 1): VirtualMember {
        val key = RoomKey(courseId, sid, cid)
        val peer = VirtualMember(uid, key)
        val member = Member(uid, peer, identity, nickname, "", 0L, 0, 0)
        val room = rooms.computeIfAbsent(key) { Room(it) }
        room.members[uid] = member
        val notify = Out().apply { long(courseId); long(sid); long(cid); member(member, notify = true) }.bytes()
        room.members.values.filter { it.uid != uid }.forEach { it.conn.push(67502241, notify, uid) }
        return peer
    }

    /** Takes a linkless member out of its room with [reason]; the others get its exit notify. */
    fun leaveRoom(member: VirtualMember, reason: Byte = 0) = leaveRooms(member, member.uid, reason, member.key as RoomKey)

    /** Puts [uid] out of its room with [reason] (105: kicked out): it and the others get its exit notify. */
    fun kickOut(courseId: Long, sid: Long, cid: Long, uid: Long, reason: Byte = 105) {
        val m = rooms[RoomKey(courseId, sid, cid)]?.members?.get(uid) ?: return
        m.conn.push(67502244, Out().apply { long(courseId); long(sid); long(cid); long(uid); byte(m.identity); byte(reason) }.bytes(), 0L)
        leaveRooms(m.conn, uid, reason, RoomKey(courseId, sid, cid))
    }

    /** Room traffic [cmd] with the request [body] a client would send, sent by a linkless member. */
    fun sendAs(member: VirtualMember, cmd: Int, body: ByteArray) {
        if (cmd == 67503136) return applyMemberSettings(member.uid, body)
        if (cmd == 67503105) return applyDefaultSettings(member.uid, body)
        if (cmd == 67502256) return applyEquipments(member.uid, body)
        val room = rooms[member.key as RoomKey] ?: return
        val notify = (RELAY[cmd] ?: { it })(body)
        room.keep(cmd, member.uid, notify)
        room.members.values.filter { it.uid != member.uid }.forEach { it.conn.push(cmd, notify, member.uid) }
    }

    /**
     * Member settings request (courseId, sid, cid, target, flags, operation) from [source]: the whole room gets the
     * 67503152 notify, the sender too (its stage follows only the notify; the reply just stores the flags).
     */
    private fun applyMemberSettings(source: Long, request: ByteArray) {
        val b = ByteBuffer.wrap(request)
        val room = rooms[RoomKey(b.long, b.long, b.long)] ?: return
        val m = room.members[b.long] ?: return
        val flags = b.long
        m.flags = when (b.get().toInt()) {
            0 -> m.flags and flags.inv() // CANCEL
            1 -> m.flags or flags // SETTING
            else -> flags // COVER
        }
        val notify = Out().apply {
            bytes(request); long(m.flags); int(m.stageTime); int(m.allowEnterTime); byte(m.groupId)
        }.bytes()
        room.members.values.forEach { it.conn.push(67503152, notify, source) }
    }

    /** Equipment request (courseId, sid, cid, target, operation, equipments) from [source]: the others get the 67502257 notify. */
    private fun applyEquipments(source: Long, request: ByteArray) {
        val b = ByteBuffer.wrap(request)
        val key = RoomKey(b.long, b.long, b.long)
        val target = b.long
        val operation = b.get()
        val equipments = b.long
        val room = rooms[key] ?: return
        val m = room.members[target] ?: return
        m.equipments = when (operation.toInt()) {
            0 -> m.equipments and equipments.inv()
            1 -> m.equipments or equipments
            else -> equipments
        }
        val notify = Out().apply {
            long(key.courseId); long(key.sid); long(key.cid); long(target); long(m.equipments)
        }.bytes()
        room.members.values.filter { it.uid != source }.forEach { it.conn.push(67502257, notify, source) }
    }

    /**
     * Default settings request (courseId, sid, cid, flags, operation, identities, excluded uids) from [source]: the
     * room's global user settings and the flags of its members of those identities change; the whole room gets the
     * 67503121 notify (UpdateRoomDefaultSettingsNotify's layout).
     */
    private fun applyDefaultSettings(source: Long, request: ByteArray) {
        val b = ByteBuffer.wrap(request)
        val key = RoomKey(b.long, b.long, b.long)
        val room = rooms[key] ?: return
        val flags = b.long
        val operation = b.get().toInt()
        val identities = ByteArray(2 * (b.get().toInt() and 0xFF)).also { b.get(it) } // (identity, online only) pairs
        val excluded = LongArray(if (b.hasRemaining()) b.get().toInt() and 0xFF else 0) { b.long }
        fun Long.set() = when (operation) { 0 -> this and flags.inv(); 1 -> this or flags; else -> flags } // CANCEL, SETTING, COVER
        room.globalUserSettings = room.globalUserSettings.set()
        val changed = room.members.values.filter { m -> (identities.indices step 2).any { identities[it] == m.identity } && m.uid !in excluded }
        changed.forEach { it.flags = it.flags.set() }
        val notify = Out().apply {
            long(key.courseId); long(key.sid); long(key.cid); long(flags); byte(operation); byte(identities.size / 2); bytes(identities)
            long(room.globalUserSettings); short(changed.size.toShort())
            changed.forEach { long(it.uid); long(it.flags); int(it.stageTime); int(it.allowEnterTime) }
            byte(0); byte(excluded.size); excluded.forEach { long(it) } // group, excluded uids
        }.bytes()
        room.members.values.forEach { it.conn.push(67503121, notify, source) }
    }

    private class Member(
        val uid: Long,
        @Volatile var conn: Peer,
        val identity: Byte,
        val nickname: String,
        var alias: String,
        var equipments: Long,
        val clientType: Int,
        val clientOsFlag: Byte
    ) {
        val groupId: Byte = 0
        var flags = 0L
        var stageTime = 0
        var allowEnterTime = 0
    }

    private fun Out.member(m: Member, notify: Boolean) {
        long(m.uid)
        if (!notify) byte(1) // online
        byte(m.identity)
        byte(m.groupId)
        byte(0) // role
        byte(0) // invisible
        byte(0) // planned group
        byte(0) // planned role
        byte(0) // planned invisible
        byte(0); byte(0); byte(0) // reserved
        long(m.flags)
        int(m.stageTime)
        int(m.allowEnterTime)
        long(m.equipments)
        string(m.alias)
        string(m.nickname)
        string("") // mobile
        int(m.clientType)
        byte(m.clientOsFlag)
    }

    /** A lesson in ClassInfo.parse's layout. */
    private fun Out.lessonRecord(lesson: Lesson) {
        long(lesson.cid); long(1) // time tag
        byte(1); short(lesson.type); int(1); long(0) // status, type, index, attribute
        byte(0); short(0) // public type and limit
        int(lesson.startTime); byte(0); int(lesson.lengthSeconds); byte(lesson.prelectResult) // start, study type, length, prelect result
        long(lesson.teacherUid); string(lesson.teacherName); string(lesson.name)
        string(""); string(""); string(""); string("") // photo, notice, brief, preset courseware
        int(0) // no private courseware
        int(1); long(0); byte(0); int(2) // one user setting: max set number 2
    }

    private fun leaveRooms(conn: Peer, uid: Long, reason: Byte, only: RoomKey? = null) {
        for (room in rooms.values) {
            if (only != null && room.key != only) continue
            val m = room.members[uid] ?: continue
            if (m.conn !== conn) continue
            room.members.remove(uid)
            val k = room.key
            val body = Out().apply {
                long(k.courseId); long(k.sid); long(k.cid); long(uid); byte(m.identity); byte(reason)
            }.bytes()
            room.members.values.forEach { it.conn.push(67502244, body, uid) }
        }
    }

    // ------------------------------------------------------------------ one connection

    private class Frame(val header: MedusaRequestBuilder, val body: ByteBuffer)

    private inner class Conn(private val socket: Socket) : Peer {
        private val input = DataInputStream(socket.getInputStream().buffered())
        private val output = DataOutputStream(socket.getOutputStream())

        /** The session key this connection handed out at check-in. */
        @Volatile
        var ownKey: ByteArray? = null

        /** The logged-in uid (basic) or the uid carried in the header timestamp (media). */
        @Volatile
        var uid = 0L

        /** The key the client holds now, as far as this connection can tell; null when unknown. */
        fun clientKey(): ByteArray? = ownKey ?: keysByUid[uid]

        fun run() {
            try {
                socket.soTimeout = idleTimeoutMs
                socket.tcpNoDelay = true
                while (!socket.isClosed) {
                    val frame = read() ?: break
                    try {
                        handle(frame)
                    } catch (e: RuntimeException) {
                        System.err.println("RoomServer: cannot answer ${frame.header.checkCode}: $e")
                    }
                }
            } catch (e: IOException) {
                // link closed or idle
            } finally {
                close()
            }
        }

        fun close() {
            try {
                socket.close()
            } catch (e: IOException) {
            }
            if (connections.remove(this) && uid != 0L) {
                leaveRooms(this, uid, 0)
            }
        }

        private fun read(): Frame? {
            val head = ByteArray(40)
            try {
                input.readFully(head)
            } catch (e: EOFException) {
                return null
            }
            val header = MedusaRequestBuilder.createDefault()
            header.decode(Unpooled.wrappedBuffer(head))
            val length = header.bodyLength
            if (length < 0 || length > 16 shl 20) throw IOException("bad body length $length")
            val body = ByteArray(length)
            input.readFully(body)
            input.readByte() // foot flag
            if (ownKey == null && uid == 0L && keysByUid.containsKey(header.timestamp)) {
                // a media link: the client sends its login uid in the header and uses the key of its basic session
                uid = header.timestamp
            }
            if (length > 0) {
                if (header.opcode == (-1).toByte()) {
                    Security.getInstance().Decrypt(body, length, clientKey() ?: ByteArray(0), 2)
                } else {
                    Security.getInstance().DecryptByPubKey(body, length, header.opcode.toShort(), 2)
                }
            }
            return Frame(header, ByteBuffer.wrap(body))
        }

        /**
         * Writes one frame. opcode -1 encrypts the body with the client's session key; any other
         * opcode with that public key index, which the client decodes whatever key it holds.
         */
        @Synchronized
        fun write(cmd: Int, sequence: Int, timestamp: Long, opcode: Byte, key: ByteArray?, body: ByteArray) {
            val header = MedusaRequestBuilder.createDefault()
            header.checkCode = cmd
            header.sequence = sequence
            header.timestamp = timestamp
            header.opcode = opcode
            header.bodyLength = body.size
            val payload = body.copyOf()
            if (payload.isNotEmpty()) {
                if (opcode == (-1).toByte()) {
                    Security.getInstance().Encrypt(payload, payload.size, key ?: ByteArray(0), 2)
                } else {
                    Security.getInstance().EncryptByPubKey(payload, payload.size, opcode.toShort(), 2)
                }
            }
            try {
                output.write(header.encode())
                output.write(payload)
                output.write(ProtocolConfig.configuration.protocolFlag.footFlag.toInt())
                output.flush()
            } catch (e: IOException) {
                close()
            }
        }

        /** A reply with the request's command and sequence, under the key the client encrypted the request with. */
        fun reply(req: MedusaRequestBuilder, body: ByteArray, cmd: Int = req.checkCode) {
            val key = clientKey()
            if (req.opcode == (-1).toByte() && key != null) {
                write(cmd, req.sequence, req.timestamp, -1, key, body)
            } else {
                write(cmd, req.sequence, req.timestamp, if (req.opcode >= 0) req.opcode else 0, null, body)
            }
        }

        /** A server push; [sourceId] goes in the header timestamp, which the client reads as the sender. */
        override fun push(cmd: Int, body: ByteArray, sourceId: Long) {
            val key = clientKey()
            val sequence = pushSequence.getAndIncrement()
            if (key != null) write(cmd, sequence, sourceId, -1, key, body) else write(cmd, sequence, sourceId, 0, null, body)
        }

        private fun handle(frame: Frame) {
            val req = frame.header
            val b = frame.body
            when (req.checkCode) {
                android.R.string.cut -> Unit // heartbeat
                android.R.style.Theme_Light -> reply(req, Out().apply { // load balance
                    int(0); int(LOOPBACK_IP); short(1); short(port.toShort()); string(basicServerName)
                }.bytes())
                android.R.style.Animation_Toast, android.R.string.paste -> reply(req, Out().apply { // client net info
                    int(0); byte(0); int(LOOPBACK_IP); short(socket.port.toShort()); int(0); long(0)
                }.bytes())
                android.R.string.selectAll -> reply(req, Out().apply { int(0); string(basicServerName) }.bytes())
                android.R.string.VideoView_error_text_unknown -> reply(req, Out().apply {
                    int(0); int((System.currentTimeMillis() / 1000).toInt())
                }.bytes())
                android.R.string.search_go -> reply(req, Out().apply { int(0); string(cdnJson()) }.bytes())
                android.R.string.VideoView_error_title -> checkIn(req)
                android.R.string.defaultVoiceMailAlphaTag -> login(req, b)
                android.R.string.VideoView_error_button -> guestLogin(req, b)
                android.R.string.defaultMsisdnAlphaTag -> { // logout
                    if (uid != 0L) leaveRooms(this, uid, 0)
                    uid = 0L
                }
                67502226 -> { // room verify
                    val courseId = b.long; val sid = b.long; val cid = b.long
                    val refused = lessons[Triple(sid, courseId, cid)]?.verifyResult ?: 0
                    if (refused != 0) reply(req, Out().apply { int(refused) }.bytes())
                    else reply(req, Out().apply {
                        int(0); long(courseId); long(sid); long(cid); byte(identityOf(uid))
                        int((System.currentTimeMillis() / 1000).toInt()); int(0); byte(0); int(0)
                    }.bytes())
                }
                67502240 -> enterRoom(req, b)
                67371080 -> classInfo(req, b)
                50398144 -> { // user profiles: UidArrayRequest(0, count, uids) -> UserGeneralInfo of each known account
                    b.short
                    val uids = LongArray(b.get().toInt() and 0xFF) { b.long }
                    reply(req, Out().apply {
                        int(0); short(0); short(0); byte(uids.size)
                        uids.forEach { u ->
                            val a = accounts.values.firstOrNull { it.uid == u }
                            int(if (a == null) 1 else 0); long(u)
                            // time tag, mobile, nickname, avatar, gender, birthday, location, sign
                            if (a != null) { long(1); string(a.account); string(a.nickname); string(""); byte(0); string(""); string(""); string("") }
                        }
                    }.bytes())
                }
                67371050 -> { // courses: CourseIdListRequest(sid, 0, count, ids) -> the found ones, then the missing ids
                    val sid = b.long
                    b.get()
                    val (found, missing) = LongArray(b.get().toInt() and 0xFF) { b.long }.partition { courses.containsKey(sid to it) }
                    reply(req, Out().apply {
                        int(0); long(sid); byte(0); short(found.size.toShort())
                        found.forEach { courseRecord(courses[sid to it]!!) }
                        short(missing.size.toShort()); missing.forEach { long(it) }
                    }.bytes())
                }
                67371014 -> { // school info: SidRequest(sid) -> code, SchoolInfo.parse's record
                    val school = schools[b.long]
                    reply(req, Out().apply {
                        int(if (school == null) 1 else 0)
                        if (school != null) {
                            long(school.sid); long(1); byte(1); short(0); byte(0); int(0) // time tag, status, type, authentication, attribute
                            string(""); string(""); string(""); string("") // owner user name, true name, id card, mobile
                            string(school.name); string(""); string(""); string(""); string("") // name, photo, notice, brief, (unused)
                            int((System.currentTimeMillis() / 1000).toInt()) // create time
                        }
                    }.bytes())
                }
                67502243 -> { // exit room
                    val key = RoomKey(b.long, b.long, b.long)
                    leaveRooms(this, uid, b.get(), key)
                }
                67502224 -> { // room media server info
                    val courseId = b.long; val sid = b.long; val cid = b.long
                    reply(req, Out().apply {
                        int(0); long(courseId); long(sid); long(cid); int(LOOPBACK_IP); short(1); short(port.toShort())
                        string(mediaServerName)
                    }.bytes())
                }
                67502245 -> { // new enter-room complete: the count of each command the room's kept state comes in, then those notifies
                    val courseId = b.long; val sid = b.long; val cid = b.long
                    val room = rooms[RoomKey(courseId, sid, cid)]
                    val group = room?.members?.get(uid)?.groupId ?: 0.toByte()
                    val kept = room?.state().orEmpty()
                    val counts = kept.groupBy { it.cmd }.mapValues { (_, list) -> list.sumOf { it.items } }
                    reply(req, Out().apply {
                        int(0); long(courseId); long(sid); long(cid); byte(group); byte(counts.size)
                        counts.forEach { (cmd, items) -> int(cmd); int(items) }
                    }.bytes())
                    kept.forEach { push(it.cmd, it.body, it.source) }
                }
                67371136 -> { // close classroom: ClassUpdateRequest, filled by LiveRoomController.closeLiveRoom with sid, courseId, cid
                    val sid = b.long; val courseId = b.long; val cid = b.long; val content = b.string()
                    reply(req, Out().apply { int(0); long(sid); long(courseId); long(cid); byte(0); string(content) }.bytes())
                    lessons.computeIfPresent(Triple(sid, courseId, cid)) { _, l -> l.copy(prelectResult = 3) } // ended
                    // RoomStateChangedNotify to the room: ids, time tag, state CLOSED, current time, close delay
                    val notify = Out().apply {
                        long(courseId); long(sid); long(cid); long(2); byte(1); int((System.currentTimeMillis() / 1000).toInt()); int(0)
                    }.bytes()
                    rooms[RoomKey(courseId, sid, cid)]?.members?.values?.forEach { it.conn.push(67502289, notify, uid) }
                }
                67436576 -> { // connect media server: the connect info is echoed back
                    if (uid == 0L) uid = req.timestamp
                    reply(req, Out().apply { int(0); bytes(b.array()) }.bytes())
                }
                67436580 -> reply(req, Out().apply { int(0); string(mediaServerName) }.bytes())
                67437808 -> { Thread.sleep(inspectDelayMs); reply(req, b.array()) } // connect inspect: sequence and timestamp echoed
                67503136 -> memberSettings(req, b)
                67503105 -> { // default settings: the reply echoes the request after the code
                    reply(req, Out().apply { int(0); bytes(b.array()) }.bytes())
                    applyDefaultSettings(uid, b.array())
                }
                67502256 -> memberEquipments(req, b)
                67436709 -> describeScreens(b)
                67437730 -> sendBlocks(req.nonce, b)
                else -> if (!services.handle(uid, req.checkCode, b) { reply(req, it) } &&
                    (uid == 0L || !chat.handle(uid, req.checkCode, b) { reply(req, it) })) {
                    RELAY[req.checkCode]?.let { transform -> relay(req.checkCode, b, transform(b.array())) }
                }
            }
        }

        private fun checkIn(req: MedusaRequestBuilder) {
            val key = ByteArray(16).also { random.nextBytes(it) }
            val body = Out().apply {
                int(0)
                bytes(key)
                // upgrade info: current, compatible, address, info, no lite entries
                string(""); string(""); string(""); string(""); short(0)
                int(LOOPBACK_IP) // client internet ip
                string("") // pilot tips
                int(0) // network commit interval
            }.bytes()
            // the client decodes this reply before it takes the new key: a public-key body suits any key it holds
            write(req.checkCode, req.sequence, req.timestamp, if (req.opcode >= 0) req.opcode else 0, null, body)
            ownKey = key
            uid = 0L
        }

        private fun login(req: MedusaRequestBuilder, b: ByteBuffer) {
            b.get() // login type
            val name = b.string()
            b.get() // auth type
            val ticket = b.string()
            val account = accounts[name]
            val code = when {
                account == null -> 33619971 // account_non_existent
                account.password != null && account.password != ticket -> 33619972 // password_error
                else -> 0
            }
            val now = (System.currentTimeMillis() / 1000).toInt()
            reply(req, Out().apply { int(code); long(account?.uid ?: 0L); int(now); int(now) }.bytes())
            if (code == 0 && account != null) loggedIn(account.uid)
        }

        private fun guestLogin(req: MedusaRequestBuilder, b: ByteBuffer) {
            val asked = b.long
            val guest = if (asked > 0) asked else guestUids.incrementAndGet()
            reply(req, Out().apply { int(0); long(guest); int((System.currentTimeMillis() / 1000).toInt()) }.bytes())
            loggedIn(guest)
        }

        private fun loggedIn(newUid: Long) {
            uid = newUid
            ownKey?.let { keysByUid[newUid] = it }
        }

        private fun enterRoom(req: MedusaRequestBuilder, b: ByteBuffer) {
            val key = RoomKey(b.long, b.long, b.long)
            val clientType = b.int
            val osFlag = b.get()
            b.string() // client flag
            val equipments = b.long
            val alias = b.string()
            if (uid == 0L) {
                reply(req, Out().apply { int(1) }.bytes())
                return
            }
            val account = accounts.values.firstOrNull { it.uid == uid }
            val room = rooms.computeIfAbsent(key) { Room(it) }
            val existing = room.members[uid]
            val member = Member(
                uid, this, account?.identity ?: 1, account?.nickname ?: "guest$uid", alias, equipments, clientType, osFlag
            )
            room.members[uid] = member
            reply(req, Out().apply {
                int(0); long(key.courseId); long(key.sid); long(key.cid); long(room.globalUserSettings)
                val members = room.members.values.toList()
                int(members.size)
                members.forEach { member(it, notify = false) }
            }.bytes())
            if (existing == null) {
                val notify = Out().apply { long(key.courseId); long(key.sid); long(key.cid); member(member, notify = true) }.bytes()
                room.members.values.filter { it.uid != uid }.forEach { it.conn.push(67502241, notify, uid) }
            }
        }

        /** Class info: IdTripleRequest(sid, courseId, cid) -> code, sid, courseId, ClassInfo.parse's record. */
        private fun classInfo(req: MedusaRequestBuilder, b: ByteBuffer) {
            val sid = b.long; val courseId = b.long; val cid = b.long
            val lesson = lessons[Triple(sid, courseId, cid)]
            reply(req, Out().apply {
                int(if (lesson == null) 1 else 0); long(sid); long(courseId)
                if (lesson != null) lessonRecord(lesson)
            }.bytes())
        }

        private fun memberSettings(req: MedusaRequestBuilder, b: ByteBuffer) {
            reply(req, Out().apply { int(0); bytes(b.array()) }.bytes())
            applyMemberSettings(uid, b.array())
        }

        private fun memberEquipments(req: MedusaRequestBuilder, b: ByteBuffer) {
            reply(req, Out().apply { int(0); bytes(b.array()) }.bytes())
            applyEquipments(uid, b.array())
        }

        /** Multi-screen description request (cid, sources): each linkless source sharing a screen answers with its description. */
        private fun describeScreens(b: ByteBuffer) {
            val cid = b.long
            repeat(b.short.toInt()) {
                val source = b.long; val group = b.get(); val screenId = b.int; b.get() // option
                val s = sharer(source) ?: return@repeat
                push(67437732, Out().apply {
                    long(cid); byte(group); int(screenId); int(s.version); screenInfo(s); short(s.blocks.size.toShort())
                    short(s.blocks.size.toShort())
                    s.blocks.forEachIndexed { i, packets -> short(i.toShort()); int(1); byte(packets.size); byte(0) }
                }.bytes(), source)
            }
        }

        /** Block request (MultiScreenControlData) to the sharer in the header's nonce: each missing packet comes back as a data transfer. */
        private fun sendBlocks(source: Long, b: ByteBuffer) {
            val s = sharer(source) ?: return
            val cid = b.long; val group = b.get(); val screenId = b.int; val version = b.int
            repeat(b.short.toInt()) {
                val offset = b.short; val blockVersion = b.int; b.get()
                val wanted = ByteArray(b.get().toInt() and 0xFF).also { b.get(it) }
                val packets = s.blocks[offset.toInt()]
                // a missing packet i is asked as the value i at index i
                for (i in wanted.indices) if (wanted[i].toInt() == i) push(67437728, Out().apply {
                    long(cid); byte(group); int(screenId); int(version); screenInfo(s); short(s.blocks.size.toShort())
                    short(offset); int(blockVersion); byte(packets.size); byte(i); int(packets[i].size); bytes(packets[i])
                }.bytes(), source)
            }
        }

        private fun sharer(source: Long) = rooms.values.firstNotNullOfOrNull { room ->
            (room.members[source]?.conn as? VirtualMember)?.takeIf { room.members.containsKey(uid) }?.screen
        }

        private fun Out.screenInfo(s: SharedScreen) {
            int(8); short(s.blockWidth); short(s.blockHeight); short(s.width); short(s.height)
        }

        /** Forwards room traffic to the other members of the room named by the body's first three ids. */
        private fun relay(cmd: Int, b: ByteBuffer, body: ByteArray) {
            if (uid == 0L || b.capacity() < 24) return
            val key = RoomKey(b.getLong(0), b.getLong(8), b.getLong(16))
            val room = rooms[key] ?: return
            if (!room.members.containsKey(uid)) return
            room.keep(cmd, uid, body)
            // a palette or footpath request with its feedback byte set comes back to the sender too
            val echo = FEEDBACK_AT[cmd]?.let { b.capacity() > it && b.get(it) == 1.toByte() } ?: false
            room.members.values.filter { echo || it.uid != uid }.forEach { it.conn.push(cmd, body, uid) }
            // a chat message is acked to its sender: RoomMessageReceiveAckNotify (count, then command, code, the message's sequence, appendix)
            CHAT_SEQUENCE[cmd]?.let { sequence ->
                push(17, Out().apply { short(1); int(cmd); int(0); long(sequence(ByteBuffer.wrap(b.array()))); int(0) }.bytes(), 0L)
            }
        }
    }

    private fun identityOf(uid: Long): Byte = accounts.values.firstOrNull { it.uid == uid }?.identity ?: 1

    private fun cdnJson(): String {
        val node = "{\"name\":\"standin\",\"address\":\"$cdnBaseUrl\"}"
        return "{\"www\":{\"value\":[{\"static\":$node,\"dynamic\":$node}]},\"version\":1," +
            "\"monitor-img-upload\":{\"domain\":\"$cdnBaseUrl\"}}"
    }

    companion object {
        private const val LOOPBACK_IP = 0x7F000001

        /** Drops the request's one-byte feedback flag at [offset], which the notify does not carry. */
        private fun dropByte(offset: Int): (ByteArray) -> ByteArray = { it.copyOfRange(0, offset) + it.copyOfRange(offset + 1, it.size) }

        /** The sequence of a room chat message request: text, image (emotion). */
        private val CHAT_SEQUENCE: Map<Int, (ByteBuffer) -> Long> = mapOf(
            67503216 to { b -> RoomTextMessage.fromBuffer(b).sequence },
            67503217 to { b -> RoomEmotionMessage.fromBuffer(b).sequence }
        )

        /** Offset of the feedback byte in the mole and global palette/footpath requests. */
        private val FEEDBACK_AT = mapOf(67503184 to 25, 67503185 to 25, 67503186 to 24, 67503187 to 24)

        /** Room traffic relayed to the other members: command -> notify body made from the request body. */
        private val RELAY: Map<Int, (ByteArray) -> ByteArray> = mapOf(
            67503216 to { it }, // text message: RoomTextMessageSend = RoomTextMessage.fromBuffer
            67503217 to { it }, // emotion message
            67503218 to { it }, // custom message
            67503184 to dropByte(25), // mole palettes: courseId, sid, cid, groupId, [feedback], palettes
            67503185 to dropByte(25), // mole footpaths
            67503186 to dropByte(24), // global palettes: courseId, sid, cid, [feedback], palettes
            67503187 to dropByte(24), // global footpaths
            67503200 to { body -> // ant move: the single action string becomes a list of one
                val caveEnd = (25 until body.size).first { body[it] == 0.toByte() } + 1
                body.copyOfRange(0, caveEnd) + ByteBuffer.allocate(4).putInt(1).array() + body.copyOfRange(caveEnd, body.size)
            }
        )
    }
}

/** Reads a UTF-8 string up to its 0 byte (or the end), as the client writes them, and steps past the 0. */
internal fun ByteBuffer.string(): String {
    val start = position()
    var end = start
    while (end < limit() && get(end) != 0.toByte()) end++
    position(minOf(end + 1, limit()))
    return String(array(), start, end - start, Charsets.UTF_8)
}

/** A body written by [block]. */
internal fun out(block: Out.() -> Unit) = Out().apply(block).bytes()

/** Big-endian body writer of the stand-ins; strings are UTF-8 followed by a 0 byte, as ProtocolUtils reads them. */
internal class Out {
    private val bytes = ByteArrayOutputStream()
    private val data = DataOutputStream(bytes)
    fun byte(v: Byte) = data.writeByte(v.toInt())
    fun byte(v: Int) = data.writeByte(v)
    fun short(v: Short) = data.writeShort(v.toInt())
    fun int(v: Int) = data.writeInt(v)
    fun long(v: Long) = data.writeLong(v)
    fun bytes(v: ByteArray) = data.write(v)
    fun string(v: String) {
        data.write(v.toByteArray(Charsets.UTF_8)); data.writeByte(0)
    }
    fun bytes(): ByteArray = bytes.toByteArray()
}
