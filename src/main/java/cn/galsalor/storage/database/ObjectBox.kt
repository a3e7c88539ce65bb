/*
 * Keeps one ObjectBox store per user and exposes a typed box for each entity kind through
 * process-wide atomic references that callers read with get(). openBoxStore closes another user's
 * store, builds a store named after the given user and fills every box reference from it;
 * releaseBoxStore empties those references, waits briefly for counted transactions and then closes
 * the store. Work run through runInTransaction is counted in activeTransactions, which is what
 * release polls, while clearData empties every box inside one store transaction. cacheBoxes turns
 * most boxes into newline-joined text under fixed labels. Box references stay null until
 * openBoxStore has filled them and again after releaseBoxStore.
 */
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

import io.objectbox.Box

/**
 * As an object, every field below is shared by the whole process, so opening for a new user swaps
 * the store and boxes seen by all callers at once.
 */
object ObjectBox {

    /**
     * The log tag is the simple class name, so entries read "ObjectBox".
     */
    private val logger: Logger = LoggerFactory.getLogger(ObjectBox::class.java.simpleName)

    // 数据仓库
    private val boxStore = AtomicReference<BoxStore?>(null)

    /**
     * Number of runInTransaction calls currently inside runInTx; releaseBoxStore polls it before
     * closing.
     */
    private val activeTransactions = AtomicLong(0L)

    /**
     * Id of the user whose store was opened last; it starts at 0 and is compared in openBoxStore
     * to skip reopening the same user's store.
     */
    private var userId = 0L

    // ======================== User

    /**
     * 用户基本信息
     */
    val userGeneralBox = AtomicReference<Box<UserGeneralEntity>>()

    /**
     * 用户配置信息
     */
    val userConfigBox = AtomicReference<Box<UserConfigEntity>>()

    /**
     * 用户任务
     */
    val userGeneralTaskBox = AtomicReference<Box<UserGeneralTaskEntity>>()

    /**
     * 集群信息
     */
    val clusterBox = AtomicReference<Box<ClusterEntity>>()

    /**
     * 集群成员信息
     */
    val clusterMemberBox = AtomicReference<Box<ClusterMemberEntity>>()

    /**
     * 好友请求信息
     */
    val friendRequestBox = AtomicReference<Box<FriendRequestEntity>>()

    /**
     * 用户集群配置
     */
    val clusterUserConfigBox = AtomicReference<Box<ClusterUserConfigEntity>>()

    /**
     * 团队信息
     */
    val teamBox = AtomicReference<Box<TeamEntity>>()

    /**
     * 部门信息
     */
    val departmentBox = AtomicReference<Box<DepartmentEntity>>()

    /**
     * 成员信息
     */
    val staffBox = AtomicReference<Box<StaffEntity>>()

    /**
     * 聊天会话信息
     */
    val imConversationBox = AtomicReference<Box<IMConversationEntity>>()

    /**
     * 聊天消息信息
     */
    val imMessageBox = AtomicReference<Box<IMMessageEntity>>()

    /**
     * 学校
     */
    val schoolBox = AtomicReference<Box<SchoolEntity>>()

    /**
     * 课程表
     */
    val courseBox = AtomicReference<Box<CourseEntity>>()

    /**
     * 班级列表（班级）
     */
    val classBox = AtomicReference<Box<ClassEntity>>()

    /**
     * 课堂列表（点播）
     */
    val classVodBox = AtomicReference<Box<ClassVodEntity>>()

    /**
     * 课堂成员列表
     */
    val classMemberBox = AtomicReference<Box<ClassMemberEntity>>()

    /**
     * 课表快照
     */
    val courseSnapshotBox = AtomicReference<Box<CourseSnapshotEntity>>()

    /**
     * 课程快照
     */
    val lessonSnapshotBox = AtomicReference<Box<LessonSnapshotEntity>>()

    /**
     * 学校快照
     */
    val schoolSnapshotBox = AtomicReference<Box<SchoolSnapshotEntity>>()

    /**
     * 集群快照
     */
    val clusterSnapBox = AtomicReference<Box<ClusterSnapEntity>>()

    /**
     * 集群成员快照
     */
    val clusterMemberSnapsBox = AtomicReference<Box<ClusterMemberSnapsEntity>>()

    /**
     * 集群配置快照
     */
    val clusterConfigSnapshotBox = AtomicReference<Box<ClusterConfigSnapshotEntity>>()

    /**
     * 集群最后一条消息信息
     */
    val clusterLastMsgSnapshotBox = AtomicReference<Box<ClusterLastMsgSnapshotEntity>>()

    /**
     * 房间成员
     */
    val roomMemberBox = AtomicReference<Box<RoomMemberEntity>>()


    /**
     * 清空数据库
     */
    fun clearData() {
        // Does nothing when no store has been opened or when it is closed.
        boxStore.get()?.let { store ->
            if (!store.isClosed) {
                // All the clear calls go through one runInTx call on the store, not one call per
                // box.
                store.runInTx(ClearBoxesRunnable)
            }
        }
    }

    /**
     * 打开数据库
     * @param context Context
     * @param userId Long
     */
    fun openBoxStore(context: Context, userId: Long) {
        // Locks on the object, so two concurrent opens cannot both close and rebuild the store;
        // clearData, releaseBoxStore and runInTransaction do not take this lock.
        synchronized(this) {
            // A repeated call for the same userId returns early and keeps the current store. A new
            // store is built only when there is no store or it is closed.
            if (this.userId == userId) {
                // releaseBoxStore closes the store but leaves userId and the reference set, so
                // reopening for the same user after a release falls through here and builds a
                // fresh store.
                boxStore.get()?.let { store ->
                    if (!store.isClosed) {
                        // Returns from openBoxStore itself, leaving the existing store and boxes
                        // untouched.
                        return
                    }
                }
            }
            // Recorded before the new store is built, so the next call compares against this id
            // even if building fails.
            this.userId = userId

            // 关闭之前的数据库
            boxStore.get()?.let { store ->
                if (!store.isClosed) {
                    // The previous user's store is closed only when it is still open, before
                    // the new one is created.
                    store.close()
                }
            }

            // 打开当前用户数据库
            val builder = DatabaseModel.buildModel()
            // Allows up to 1024 concurrent readers on this store.
            builder.maxReaders(1024)

            // One store per user, e.g. userId 42 gives the name "eeo_42", so each user's data
            // stays in its own directory.
            val name = "eeo_$userId"
            // name() refuses a name once a directory is set, and a name containing / or \; both
            // abort with IllegalArgumentException before any store is opened.
            builder.name(name)
            // The application context is passed so the store never keeps a reference to an
            // Activity or other short-lived context.
            builder.androidContext(context.applicationContext)

            // build() places the store under the base directory (<filesDir>/objectbox) in a
            // directory of that name.
            val store = builder.build()
            // The reference is set before the boxes are filled, so clearData can already find the
            // new store.
            boxStore.set(store)

            // 初始化所有box
            initBoxes(store)

            // 仅调试模式
            if (ControlFactory.config.isDebug) {
                // Reads the store back from the reference rather than using the local value; only
                // debug builds reach this branch.
                boxStore.get()?.let {
                    // Starts the ObjectBox data browser for inspecting this store while debugging.
                    it.startObjectBrowser()
                    // Logs the native library version reported by BoxStore next to a fixed label.
                    logger.debug("Init Data Store, Using MedusaDatabase 2.3.4-2019-03-19 (${BoxStore.getVersionNative()})")
                }
            }
        }
    }

    /**
     * 初始化所有Box
     * @param store Store
     */
    private fun initBoxes(store: BoxStore) {
        // Each boxFor call returns the box that this store holds for that entity class, so every
        // reference below points into the store just built.
        try {
            // Written once per open, before any box is fetched.
            logger.info("初始化数据库")

            // Set one by one in a fixed order; a reader may see some references already pointing
            // at the new store while later ones still point at the old one.
            userGeneralBox.set(store.boxFor(UserGeneralEntity::class.java))
            userConfigBox.set(store.boxFor(UserConfigEntity::class.java))
            userGeneralTaskBox.set(store.boxFor(UserGeneralTaskEntity::class.java))
            clusterBox.set(store.boxFor(ClusterEntity::class.java))
            clusterMemberBox.set(store.boxFor(ClusterMemberEntity::class.java))
            friendRequestBox.set(store.boxFor(FriendRequestEntity::class.java))
            clusterUserConfigBox.set(store.boxFor(ClusterUserConfigEntity::class.java))
            teamBox.set(store.boxFor(TeamEntity::class.java))
            departmentBox.set(store.boxFor(DepartmentEntity::class.java))
            staffBox.set(store.boxFor(StaffEntity::class.java))
            imConversationBox.set(store.boxFor(IMConversationEntity::class.java))
            imMessageBox.set(store.boxFor(IMMessageEntity::class.java))
            schoolBox.set(store.boxFor(SchoolEntity::class.java))
            courseBox.set(store.boxFor(CourseEntity::class.java))
            classBox.set(store.boxFor(ClassEntity::class.java))
            classVodBox.set(store.boxFor(ClassVodEntity::class.java))
            classMemberBox.set(store.boxFor(ClassMemberEntity::class.java))
            courseSnapshotBox.set(store.boxFor(CourseSnapshotEntity::class.java))
            lessonSnapshotBox.set(store.boxFor(LessonSnapshotEntity::class.java))
            schoolSnapshotBox.set(store.boxFor(SchoolSnapshotEntity::class.java))
            clusterSnapBox.set(store.boxFor(ClusterSnapEntity::class.java))
            clusterMemberSnapsBox.set(store.boxFor(ClusterMemberSnapsEntity::class.java))
            clusterConfigSnapshotBox.set(store.boxFor(ClusterConfigSnapshotEntity::class.java))
            clusterLastMsgSnapshotBox.set(store.boxFor(ClusterLastMsgSnapshotEntity::class.java))
            // Twenty-five boxes in all, and ClearBoxesRunnable and releaseBoxStore walk the same
            // list, so a new entity box must be added in all three places.
            roomMemberBox.set(store.boxFor(RoomMemberEntity::class.java))
        } catch (e: Exception) {
            // Any exception from boxFor ends the method without a log, and the boxes after the
            // failing one keep their previous values.
            return
        }
    }

    /**
     * 释放数据仓库
     */
    suspend fun releaseBoxStore() = withContext(Dispatchers.Default) {
        // Runs on Dispatchers.Default, so the waiting loop below never blocks the caller's thread.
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
        roomMemberBox.set(null)

        // 延迟关闭数据库，防止任务未执行
        var count = 0
        // Waits at most 20 rounds of 100 ms, about two seconds, for runInTransaction calls to
        // finish; with no active transactions it goes straight on.
        while (activeTransactions.get() > 0L && count < 20) {
            // Logged once per waiting round, so a long wait shows up as repeated entries.
            logger.info("有正在执行的事务， 等待关闭")
            // delay suspends rather than blocking, so the loop does not hold a thread while
            // waiting.
            delay(100)
            // The counter bounds the wait even if activeTransactions never drops to zero.
            count++
        }

        // 检查事务数量
        boxStore.get()?.let { store ->
            if (activeTransactions.get() > 0L || store.isClosed) {
                // Reached when transactions are still counted after the wait or when the store is
                // already closed; in both cases the store is left as it is.
                logger.warn("数据库未正常关闭")
            } else {
                // The reference is not cleared after closing, so clearData and openBoxStore later
                // see a closed store rather than null.
                store.close()
                logger.info("数据库正常关闭")
            }
        }
    }

    /**
     * 执行事务
     * @param function Function0<Unit>
     */
    fun <T> runInTransaction(box: Box<T>, function: () -> Unit) {
        // The store comes from box.store rather than from boxStore, so a box fetched before a user
        // switch runs against the store it was created from.
        val store = box.store
        // When the store is closed, the function is skipped silently and nothing is counted.
        if (!store.isClosed) {
            // 计数正在执行的事务
            activeTransactions.incrementAndGet()

            // FunctionRunnable wraps the Kotlin lambda in the Runnable that runInTx takes.
            try {
                // FunctionRunnable adapts the lambda to the Runnable that runInTx takes; an
                // exception from the lambda leaves runInTx and aborts that transaction.
                box.store.runInTx(FunctionRunnable(function))
            } finally {
                // The finally block keeps the count balanced even when the function throws, so
                // releaseBoxStore is not left waiting on a transaction that already failed.
                activeTransactions.decrementAndGet()
            }
        }
    }

    /**
     * 将当前ObjectBox转换为多个文本
     * @param action Function2<[@kotlin.ParameterName] String, [@kotlin.ParameterName] String, Unit>
     */
    fun cacheBoxes(action: (box: String, json: String) -> Unit) {
        // Each block below calls action once, with a fixed label and the text of one box; a box
        // that is unset or empty gives no call.
        userGeneralBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("user", value)
            }
        }
        // Labels do not match field names everywhere, so the label strings are what a consumer
        // must rely on.
        userConfigBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("user_config", value)
            }
        }
        // Eighteen boxes are covered; userGeneralTaskBox, friendRequestBox, teamBox,
        // departmentBox, staffBox, imMessageBox and roomMemberBox are not passed to action.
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
        // From here on the snapshot boxes use labels that start with "snap_".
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
        // clusterLastMsgSnapshotBox is reported under "snap_message".
        clusterLastMsgSnapshotBox.get()?.let {
            toCacheText(it)?.let { value ->
                action("snap_message", value)
            }
        }
    }

    /**
     * 将所有实体转换为字符串
     * @param box Box<T>
     * @return String?
     */
    private fun <T> toCacheText(box: Box<T>): String? {
        // getAll() reads every entity through one reader cursor that it hands back afterwards,
        // even when reading fails.
        val list: MutableList<T> = box.all
        // An empty box gives null, which cacheBoxes treats as nothing to report.
        return if (list.isNotEmpty()) {
            val sb = StringBuilder()
            // joinTo writes each entity's toString() with a newline between them and none at the
            // end, so three entities a, b, c give "a\nb\nc".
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

        /**
         * Runs as the body of the single runInTx started by clearData, so the removals from all
         * boxes commit together, and an exception in any of them rolls back the whole clear.
         */
        override fun run() {
            logger.info("清空数据库")

            // The safe calls skip boxes that are still unset, such as after a release or an
            // initBoxes that stopped early.
            userGeneralBox.get()?.removeAll()
            userConfigBox.get()?.removeAll()
            userGeneralTaskBox.get()?.removeAll()
            clusterBox.get()?.removeAll()
            clusterMemberBox.get()?.removeAll()
            friendRequestBox.get()?.removeAll()
            clusterUserConfigBox.get()?.removeAll()
            teamBox.get()?.removeAll()
            departmentBox.get()?.removeAll()
            staffBox.get()?.removeAll()
            imConversationBox.get()?.removeAll()
            imMessageBox.get()?.removeAll()
            schoolBox.get()?.removeAll()
            courseBox.get()?.removeAll()
            classBox.get()?.removeAll()
            classVodBox.get()?.removeAll()
            classMemberBox.get()?.removeAll()
            courseSnapshotBox.get()?.removeAll()
            lessonSnapshotBox.get()?.removeAll()
            schoolSnapshotBox.get()?.removeAll()
            clusterSnapBox.get()?.removeAll()
            clusterMemberSnapsBox.get()?.removeAll()
            clusterConfigSnapshotBox.get()?.removeAll()
            clusterLastMsgSnapshotBox.get()?.removeAll()
            roomMemberBox.get()?.removeAll()
        }
    }

    /**
     * 方法Runnable
     */
    internal class FunctionRunnable(val function: () -> Unit) : Runnable {

        /**
         * Only forwards to the wrapped lambda; all transaction handling stays with the caller that
         * passes this to runInTx.
         */
        override fun run() {
            function.invoke()
        }
    }
}
