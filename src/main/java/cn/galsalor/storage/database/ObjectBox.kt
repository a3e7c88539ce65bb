package cn.galsalor.storage.database

import android.content.Context

import cn.galsalor.control.ControlFactory
import cn.galsalor.logger.Logger
import cn.galsalor.logger.LoggerFactory
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import cn.galsalor.storage.database.entity.contacts.DepartmentEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.TeamEntity
import cn.galsalor.storage.database.entity.im.IMConversationEntity
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.ClassMemberEntity
import cn.galsalor.storage.database.entity.school.ClassVodEntity
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.school.SchoolEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity
import cn.galsalor.storage.database.entity.user.UserConfigEntity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity
import cn.galsalor.storage.database.entity.user.UserGeneralTaskEntity
import cn.galsalor.storage.database.schema.DatabaseModel

import io.objectbox.BoxStore

import java.io.File
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import l.b.a

/**
 * Holds one store at a time, for the user last passed to openBoxStore. Its boxes are shared
 * through atomic references that are null before the first open.
 */
object ObjectBox {

    private val logger: Logger = LoggerFactory.getLogger(ObjectBox::class.java.simpleName)

    // 数据仓库
    private val boxStore = AtomicReference<BoxStore?>(null)

    /**
     * Number of runInTransaction calls currently inside i(...); releaseBoxStore polls it before
     * closing.
     */
    private val activeTransactions = AtomicLong(0L)

    private var userId = 0L

    // ======================== User

    /**
     * 用户基本信息
     */
    val userGeneralBox = AtomicReference<a<UserGeneralEntity>>()

    /**
     * 用户配置信息
     */
    val userConfigBox = AtomicReference<a<UserConfigEntity>>()

    /**
     * 用户任务
     */
    val userGeneralTaskBox = AtomicReference<a<UserGeneralTaskEntity>>()

    /**
     * 集群信息
     */
    val clusterBox = AtomicReference<a<ClusterEntity>>()

    /**
     * 集群成员信息
     */
    val clusterMemberBox = AtomicReference<a<ClusterMemberEntity>>()

    /**
     * 好友请求信息
     */
    val friendRequestBox = AtomicReference<a<FriendRequestEntity>>()

    /**
     * 用户集群配置
     */
    val clusterUserConfigBox = AtomicReference<a<ClusterUserConfigEntity>>()

    /**
     * 团队信息
     */
    val teamBox = AtomicReference<a<TeamEntity>>()

    /**
     * 部门信息
     */
    val departmentBox = AtomicReference<a<DepartmentEntity>>()

    /**
     * 成员信息
     */
    val staffBox = AtomicReference<a<StaffEntity>>()

    /**
     * 聊天会话信息
     */
    val imConversationBox = AtomicReference<a<IMConversationEntity>>()

    /**
     * 聊天消息信息
     */
    val imMessageBox = AtomicReference<a<IMMessageEntity>>()

    /**
     * 学校
     */
    val schoolBox = AtomicReference<a<SchoolEntity>>()

    /**
     * 课程表
     */
    val courseBox = AtomicReference<a<CourseEntity>>()

    /**
     * 班级列表（班级）
     */
    val classBox = AtomicReference<a<ClassEntity>>()

    /**
     * 课堂列表（点播）
     */
    val classVodBox = AtomicReference<a<ClassVodEntity>>()

    /**
     * 课堂成员列表
     */
    val classMemberBox = AtomicReference<a<ClassMemberEntity>>()

    /**
     * 课表快照
     */
    val courseSnapshotBox = AtomicReference<a<CourseSnapshotEntity>>()

    /**
     * 课程快照
     */
    val lessonSnapshotBox = AtomicReference<a<LessonSnapshotEntity>>()

    /**
     * 学校快照
     */
    val schoolSnapshotBox = AtomicReference<a<SchoolSnapshotEntity>>()

    /**
     * 集群快照
     */
    val clusterSnapBox = AtomicReference<a<ClusterSnapEntity>>()

    /**
     * 集群成员快照
     */
    val clusterMemberSnapsBox = AtomicReference<a<ClusterMemberSnapsEntity>>()

    /**
     * 集群配置快照
     */
    val clusterConfigSnapshotBox = AtomicReference<a<ClusterConfigSnapshotEntity>>()

    /**
     * 集群最后一条消息信息
     */
    val clusterLastMsgSnapshotBox = AtomicReference<a<ClusterLastMsgSnapshotEntity>>()

    /**
     * 房间成员
     */
    val roomMemberBox = AtomicReference<a<RoomMemberEntity>>()


    /**
     * 清空数据库
     */
    fun clearData() {
        // Does nothing when no store has been opened or when its n flag is set.
        boxStore.get()?.let { store ->
            if (!store.n) {
                // All the clear calls go through one i(...) call on the store, not one call per
                // box.
                store.i(ClearBoxesRunnable)
            }
        }
    }

    /**
     * 打开数据库
     * @param context Context
     * @param userId Long
     */
    fun openBoxStore(context: Context, userId: Long) {
        // The whole open sequence runs under this object's lock, so two concurrent opens cannot
        // each build a store.
        synchronized(this) {
            // A repeated call for the same userId returns early and keeps the current store. A new
            // store is built only when there is no store or its n flag is set.
            if (this.userId == userId) {
                boxStore.get()?.let { store ->
                    if (!store.n) {
                        return
                    }
                }
            }
            // The id is recorded before the old store is closed, so the next call with the same id
            // takes the early return once the new store exists.
            this.userId = userId

            // 关闭之前的数据库
            boxStore.get()?.let { store ->
                if (!store.n) {
                    // The previous user's store is closed only when its n flag is false, before
                    // the new one is created.
                    store.close()
                }
            }

            // 打开当前用户数据库
            val builder = DatabaseModel.buildModel()
            builder.f = 1024

            // Each user gets a separate store name, e.g. userId 42 gives "eeo_42" and -5 gives
            // "eeo_-5"; neither contains a slash.
            val name = "eeo_$userId"
            // The name is applied only when no directory b is set yet. A set b, or a name
            // containing / or \, aborts with IllegalArgumentException before any store is opened.
            if (builder.b != null) {
                throw IllegalArgumentException("Already has directory, cannot assign name")
            }
            if (name.contains("/") || name.contains("\\")) {
                throw IllegalArgumentException("Name may not contain (back) slashes. Use baseDirectory() or directory() to configure alternative directories")
            }
            builder.e = name
            builder.a(context.applicationContext)

            // 未指定目录时，根据名称和基础目录确定数据库目录
            if (builder.b == null) {
                // The "objectbox" fallback applies only if e is null at this point.
                val dbName = builder.e ?: "objectbox"
                builder.e = dbName
                val baseDirectory = builder.d
                builder.b = if (baseDirectory != null) File(baseDirectory, dbName) else File(dbName)
            }
            val store = BoxStore(builder)
            // The store is published before initBoxes runs, so each box reference points at the
            // previous store's box until its set call below replaces it.
            boxStore.set(store)

            // 初始化所有box
            initBoxes(store)

            // 仅调试模式
            if (ControlFactory.config.isDebug()) {
                // This debug-only step runs on the store just published, using the application
                // context.
                boxStore.get()?.let {
                    l.b.e.a(it).b(context.applicationContext)
                    logger.debug("Init Data Store, Using MedusaDatabase 2.3.4-2019-03-19 (${BoxStore.nativeGetVersion()})")
                }
            }
        }
    }

    /**
     * 初始化所有Box
     * @param store Store
     */
    private fun initBoxes(store: BoxStore) {
        // Any exception stops filling the remaining references and is not rethrown. openBoxStore
        // still completes with the new store set, and references not yet reached keep their
        // previous values.
        try {
            logger.info("初始化数据库")

            userGeneralBox.set(store.c(UserGeneralEntity::class.java))
            userConfigBox.set(store.c(UserConfigEntity::class.java))
            userGeneralTaskBox.set(store.c(UserGeneralTaskEntity::class.java))
            clusterBox.set(store.c(ClusterEntity::class.java))
            clusterMemberBox.set(store.c(ClusterMemberEntity::class.java))
            friendRequestBox.set(store.c(FriendRequestEntity::class.java))
            clusterUserConfigBox.set(store.c(ClusterUserConfigEntity::class.java))
            teamBox.set(store.c(TeamEntity::class.java))
            departmentBox.set(store.c(DepartmentEntity::class.java))
            staffBox.set(store.c(StaffEntity::class.java))
            imConversationBox.set(store.c(IMConversationEntity::class.java))
            imMessageBox.set(store.c(IMMessageEntity::class.java))
            schoolBox.set(store.c(SchoolEntity::class.java))
            courseBox.set(store.c(CourseEntity::class.java))
            classBox.set(store.c(ClassEntity::class.java))
            classVodBox.set(store.c(ClassVodEntity::class.java))
            classMemberBox.set(store.c(ClassMemberEntity::class.java))
            courseSnapshotBox.set(store.c(CourseSnapshotEntity::class.java))
            lessonSnapshotBox.set(store.c(LessonSnapshotEntity::class.java))
            schoolSnapshotBox.set(store.c(SchoolSnapshotEntity::class.java))
            clusterSnapBox.set(store.c(ClusterSnapEntity::class.java))
            clusterMemberSnapsBox.set(store.c(ClusterMemberSnapsEntity::class.java))
            clusterConfigSnapshotBox.set(store.c(ClusterConfigSnapshotEntity::class.java))
            clusterLastMsgSnapshotBox.set(store.c(ClusterLastMsgSnapshotEntity::class.java))
            roomMemberBox.set(store.c(RoomMemberEntity::class.java))
        } catch (e: Exception) {
            return
        }
    }

    /**
     * 释放数据仓库
     */
    suspend fun releaseBoxStore() = withContext(Dispatchers.Default) {
        // References are cleared first so later callers find null and skip their work. The wait
        // below then gives running transactions time to finish.
        logger.info("开始释放数据库资源")

        // 置空box
        userGeneralBox.set(null)
        userConfigBox.set(null)
        userGeneralTaskBox.set(null)
        clusterBox.set(null)
        clusterMemberBox.set(null)
        friendRequestBox.set(null)
        clusterUserConfigBox.set(null)
        teamBox.set(null)
        departmentBox.set(null)
        staffBox.set(null)
        imConversationBox.set(null)
        imMessageBox.set(null)
        schoolBox.set(null)
        courseBox.set(null)
        classBox.set(null)
        classVodBox.set(null)
        classMemberBox.set(null)
        courseSnapshotBox.set(null)
        lessonSnapshotBox.set(null)
        schoolSnapshotBox.set(null)
        clusterSnapBox.set(null)
        clusterMemberSnapsBox.set(null)
        clusterConfigSnapshotBox.set(null)
        clusterLastMsgSnapshotBox.set(null)

        // 延迟关闭数据库，防止任务未执行
        var count = 0
        // This waits at most 20 × 100 ms = 2 s for the counter to reach zero, suspending with
        // delay instead of blocking a thread.
        while (activeTransactions.get() > 0L && count < 20) {
            logger.info("有正在执行的事务， 等待关闭")
            delay(100)
            count++
        }

        // 检查事务数量
        boxStore.get()?.let { store ->
            if (activeTransactions.get() > 0L || store.n) {
                logger.warn("数据库未正常关闭")
            } else {
                store.close()
                logger.info("数据库正常关闭")
            }
        }
    }

    /**
     * 执行事务
     * @param function Function0<Unit>
     */
    fun <T> runInTransaction(box: a<T>, function: () -> Unit) {
        // The store comes from box.a rather than from boxStore, so a box fetched before a user
        // switch runs against the store it was created from.
        val store = box.a
        // When n is set, the function is skipped silently and nothing is counted.
        if (!store.n) {
            // 计数正在执行的事务
            activeTransactions.set(activeTransactions.get() + 1)

            // FunctionRunnable wraps the Kotlin lambda in the Runnable that i takes.
            box.a.i(FunctionRunnable(function))
            activeTransactions.set(activeTransactions.get() - 1)
        }
    }

    /**
     * 将当前ObjectBox转换为多个文本
     * @param action Function2<[@kotlin.ParameterName] String, [@kotlin.ParameterName] String, Unit>
     */
    fun cacheBoxes(action: (box: String, json: String) -> Unit) {
        // Only these boxes are exported, each under a fixed key. A null or empty box produces no
        // call to action.
        userGeneralBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("user", value)
            }
        }
        userConfigBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("user_config", value)
            }
        }
        clusterBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("cluster", value)
            }
        }
        clusterMemberBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("cluster_member", value)
            }
        }
        clusterUserConfigBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("cluster_config", value)
            }
        }
        imConversationBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("conversation", value)
            }
        }
        schoolBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("school", value)
            }
        }
        courseBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("course", value)
            }
        }
        classBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("class", value)
            }
        }
        classVodBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("class_vod", value)
            }
        }
        classMemberBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("class_member", value)
            }
        }
        courseSnapshotBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("snap_course", value)
            }
        }
        lessonSnapshotBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("snap_lesson", value)
            }
        }
        schoolSnapshotBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("snap_school", value)
            }
        }
        clusterSnapBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("snap_cluster", value)
            }
        }
        clusterMemberSnapsBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("snap_member", value)
            }
        }
        clusterConfigSnapshotBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("snap_cluster_config", value)
            }
        }
        clusterLastMsgSnapshotBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("snap_message", value)
            }
        }
    }

    /**
     * 将所有实体转换为字符串
     * @param box a<T>
     * @return String?
     */
    private fun <T> toCacheText(box: a<T>): String? {
        // The cursor from d() is handed to k(...) in finally, so it is passed back even when
        // reading fails.
        val cursor = box.d()
        val list: MutableList<T>
        try {
            list = mutableListOf()
            // Reading stops at the first null returned by first() or next().
            var entity = cursor.first()
            while (entity != null) {
                list.add(entity)
                entity = cursor.next()
            }
        } finally {
            box.k(cursor)
        }
        // Entities are joined by their toString with newlines, e.g. two entities A and B give
        // "A\nB". An empty box gives null.
        return if (list.isNotEmpty()) {
            val sb = StringBuilder()
            list.joinTo(sb, "\n")
            return sb.toString()
        } else {
            null
        }
    }

    /**
     * 清空数据Runnable
     */
    private object ClearBoxesRunnable : Runnable {

        override fun run() {
            logger.info("清空数据库")

            userGeneralBox.get()?.n()
            userConfigBox.get()?.n()
            userGeneralTaskBox.get()?.n()
            clusterBox.get()?.n()
            clusterMemberBox.get()?.n()
            friendRequestBox.get()?.n()
            clusterUserConfigBox.get()?.n()
            teamBox.get()?.n()
            departmentBox.get()?.n()
            staffBox.get()?.n()
            imConversationBox.get()?.n()
            imMessageBox.get()?.n()
            schoolBox.get()?.n()
            courseBox.get()?.n()
            classBox.get()?.n()
            classVodBox.get()?.n()
            classMemberBox.get()?.n()
            courseSnapshotBox.get()?.n()
            lessonSnapshotBox.get()?.n()
            schoolSnapshotBox.get()?.n()
            clusterSnapBox.get()?.n()
            clusterMemberSnapsBox.get()?.n()
            clusterConfigSnapshotBox.get()?.n()
            clusterLastMsgSnapshotBox.get()?.n()
        }
    }

    /**
     * 方法Runnable
     */
    internal class FunctionRunnable(val function: () -> Unit) : Runnable {

        override fun run() {
            function.invoke()
        }
    }
}
