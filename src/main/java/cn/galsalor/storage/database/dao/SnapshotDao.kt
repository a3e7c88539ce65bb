/*
 * Reads and writes snapshot entities kept in ObjectBox boxes for clusters, cluster configs,
 * members, last messages, schools, courses and lessons. Every public method goes through one of
 * the private runOn* helpers, which fetch a box from ObjectBox and run a query, updater, inserter
 * or remover object on it as a receiver function. When the box getter yields null the work is
 * skipped, and the method falls back to null, an empty list, false, zero or an empty array. Update
 * methods read an entity by its key fields, build a keyed one with id 0 when none is found, let
 * the caller mutate it and hand it to an updater. Insert methods can first copy stored ids onto
 * id-0 entities so that writes land on existing rows.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity

import io.objectbox.Box

/**
 * These aliases are plain Long and Short names, so the compiler accepts any Long where a
 * ClusterId, CourseId or EpochMillis is expected; argument order is the only guard against mixing
 * them up.
 */
typealias ClusterId = Long
typealias ClusterType = Short
typealias CourseId = Long
typealias SchoolId = Long
typealias LessonId = Long
typealias MeetingId = Long
typealias UserId = Long
typealias EpochMillis = Long

class SnapshotDao {
    /**
     * Shared shape of the seven helpers: the box getter is called on every use and the block runs
     * with the box as receiver; a null box gives null, so R? covers both a missing box and a
     * nullable result from the block itself.
     */
    private inline fun <reified R> runOnClusterSnapBox(crossinline function: Box<ClusterSnapEntity>.() -> R): R? =
        ObjectBox.clusterSnapBox.get()?.function()

    private inline fun <reified R> runOnClusterConfigBox(crossinline function: Box<ClusterConfigSnapshotEntity>.() -> R): R? =
        ObjectBox.clusterConfigSnapshotBox.get()?.function()

    private inline fun <reified R> runOnClusterMemberBox(crossinline function: Box<ClusterMemberSnapsEntity>.() -> R): R? =
        ObjectBox.clusterMemberSnapsBox.get()?.function()

    private inline fun <reified R> runOnClusterLastMsgBox(crossinline function: Box<ClusterLastMsgSnapshotEntity>.() -> R): R? =
        ObjectBox.clusterLastMsgSnapshotBox.get()?.function()

    private inline fun <reified R> runOnCourseBox(crossinline function: Box<CourseSnapshotEntity>.() -> R): R? =
        ObjectBox.courseSnapshotBox.get()?.function()

    private inline fun <reified R> runOnLessonBox(crossinline function: Box<LessonSnapshotEntity>.() -> R): R? =
        ObjectBox.lessonSnapshotBox.get()?.function()

    private inline fun <reified R> runOnSchoolBox(crossinline function: Box<SchoolSnapshotEntity>.() -> R): R? =
        ObjectBox.schoolSnapshotBox.get()?.function()


    fun getClusterMemberSnapshot(
        clusterId: ClusterId,
        clusterType: ClusterType,
        memberUid: UserId): ClusterMemberSnapsEntity? =
        runOnClusterMemberBox(GetClusterMemberSnapshot1(clusterId, clusterType, memberUid))

    fun getCourseSnapshot(schoolId: SchoolId, courseId: CourseId): CourseSnapshotEntity? =
        runOnCourseBox(CourseSnapshotQuery(schoolId, courseId))

    fun getLessonSnapshot(
        schoolId: SchoolId,
        courseId: CourseId,
        lessonId: LessonId): LessonSnapshotEntity? =
        runOnLessonBox(LessonSnapshotQuery(schoolId, courseId, lessonId))

    fun getSchoolSnapshot(schoolId: SchoolId): SchoolSnapshotEntity? =
        runOnSchoolBox(SnapshotDaoGetSchoolSnapshot1(schoolId))

    /**
     * orEmpty turns a missing box into an empty list, so callers cannot tell an unavailable store
     * from a query with no matching rows.
     */
    fun getRecentNormalLessons(pageSize:Int): List<LessonSnapshotEntity> =
        runOnLessonBox(SnapshotDaoGetRecentNormalLessons1(pageSize)).orEmpty()

    fun getTimeSectionClassInfo(week: Int, week_time: Int, startTime: EpochMillis, endTime: EpochMillis): List<LessonSnapshotEntity> =
        runOnLessonBox(SnapshotDaoGetTimeSectionClassInfo1(week, week_time, startTime, endTime)).orEmpty()

    /**
     * Arguments reach CoursesQuery in a different order, transId first, then cursor and
     * categoryId; keep that mapping in step if either signature changes.
     */
    fun getCourses(cursor: Long, categoryId: Long, transId: String): List<CourseSnapshotEntity> =
        runOnCourseBox(CoursesQuery(transId, cursor, categoryId)).orEmpty()

    fun getLessonsByCourseId(schoolId: SchoolId, courseId: CourseId, containMeeting: Boolean) =
        runOnLessonBox(SnapshotDaoGetLessonsByCourseId1(schoolId, courseId, containMeeting)).orEmpty()

    /**
     * needNickname defaults to true and is only forwarded to the query object.
     */
    fun getClusterMembersSnapshot(clusterId: ClusterId, clusterType: ClusterType, needNickname: Boolean = true) =
        runOnClusterMemberBox(GetClusterMembersSnapshot1(clusterId, clusterType, needNickname)).orEmpty()

    fun getClusterMembers(clusterId: ClusterId, clusterType: ClusterType, memberUids: LongArray) =
        runOnClusterMemberBox(GetClusterMembers1(clusterId, clusterType, memberUids)).orEmpty()

    /**
     * The id list is copied into a new mutable list before the query receives it, so the caller's
     * list is not the object passed on.
     */
    fun getMeetings(meetingIds: List<MeetingId>): List<LessonSnapshotEntity> =
        runOnLessonBox(SnapshotDaoGetMeetings1(meetingIds.toMutableList())).orEmpty()


    fun getCourseSnapshots(isPurchase: Boolean): List<CourseSnapshotEntity> =
        runOnCourseBox(CourseSnapshotsQuery(isPurchase)).orEmpty()

    fun getLessonsByPrelectStatus(statuses: IntArray, preLoadStatuses: IntArray): List<LessonSnapshotEntity> =
        runOnLessonBox(SnapshotDaoGetLessonsByPrelectStatus1(statuses, preLoadStatuses)).orEmpty()

    /**
     * Overload of getCourseSnapshots: a LongArray selects by course ids and a Boolean by purchase
     * flag; the argument type decides which query object runs.
     */
    fun getCourseSnapshots(courseIds: LongArray): List<CourseSnapshotEntity> =
        runOnCourseBox(CourseSnapshotsByIdsQuery(courseIds)).orEmpty()


    /**
     * Read-modify-write: reading the current row, running update and writing happen in that order
     * under the instance lock, so two concurrent calls on this DAO cannot both start from the same
     * stored state and lose one change.
     */
    @Synchronized
    fun updateLessonSnapshot(
        schoolId: SchoolId, courseId: CourseId, lessonId: LessonId, update: (LessonSnapshotEntity) -> Unit) {
        val readFromDB = getLessonSnapshot(schoolId, courseId, lessonId)
        // When no row matches, a new entity is built with 0 followed by lessonId, schoolId and
        // courseId in constructor order, so update receives either the stored row or a blank one
        // that carries only the key values.
        val e: LessonSnapshotEntity = readFromDB ?: LessonSnapshotEntity(
            0,
            lessonId,
            schoolId,
            courseId
        )
        update(e)
        // The entity handed to the updater is always the one update mutated, whether stored or
        // new; the caller's changes are not written until this call.
        runOnLessonBox(LessonSnapshotUpdater(e))
    }


    @Synchronized
    fun updateCourseSnapshot(
        schoolId: SchoolId,
        courseId: CourseId,
        update: (CourseSnapshotEntity) -> Unit) {

        val readFromDB = getCourseSnapshot(schoolId, courseId)
        val e: CourseSnapshotEntity = readFromDB ?: CourseSnapshotEntity(
            id = 0,
            courseId = courseId,
            schoolId = schoolId
        )
        update(e)
        runOnCourseBox(CourseSnapshotUpdater(e))
    }

    /**
     * Same read, create-if-missing, update, write sequence as updateLessonSnapshot, keyed by
     * clusterId, clusterType and memberUid.
     */
    fun updateClusterMemberSnapshot(
        clusterId: ClusterId,
        clusterType: ClusterType,
        memberUid: UserId,
        update: (ClusterMemberSnapsEntity) -> Unit) {
        val readFromDB = getClusterMemberSnapshot(clusterId, clusterType, memberUid) ?: ClusterMemberSnapsEntity(
            0,
            memberUid,
            clusterId,
            clusterType
        )
        update(readFromDB)
        runOnClusterMemberBox(ClusterMemberSnapshotUpdater(readFromDB))
    }

    fun updateClusterConfigSnapshot(
        clusterId: ClusterId,
        clusterType: ClusterType,
        update: (ClusterConfigSnapshotEntity) -> Unit) {

        val readFromDB = getClusterConfigSnapshot(clusterId, clusterType) ?: ClusterConfigSnapshotEntity(
            id = 0L,
            clusterId = clusterId,
            clusterType = clusterType
        )
        update(readFromDB)
        runOnClusterConfigBox(ClusterConfigSnapshotUpdater(readFromDB))
    }

    /**
     * With autoUpdate, each entity whose id is 0 takes the id of the stored row with the same
     * clusterId and clusterType, so the inserter writes over that row; entities with a nonzero id
     * stay as given and unmatched ones keep 0. The entities in the caller's list are mutated in
     * place.
     */
    @Synchronized
    fun insertClusterConfigSnapshot(
        entities: List<ClusterConfigSnapshotEntity>,
        autoUpdate: Boolean = true) {
        if (autoUpdate) {
            entities.forEach {
                if (it.id == 0L) {
                    // Example: an entity with id 0, clusterId 7 and clusterType 1 whose stored
                    // match has id 42 leaves this loop with id 42; with no match it stays 0.
                    // Lookups see only the database, not earlier entities in the same list.
                    it.id = getClusterConfigSnapshot(it.clusterId, it.clusterType)?.id ?: 0L
                }
            }
        }
        runOnClusterConfigBox(ClusterConfigSnapshotInserter(entities))
    }


    /**
     * A missing box reads as false, the same answer as a cluster that has no snapshot.
     */
    fun existsClusterSnapshot(clusterId: ClusterId, clusterType: ClusterType): Boolean =
        runOnClusterSnapBox(ExistsClusterSnapshot1(clusterId, clusterType)) ?: false

    fun getClusterSnapshot(clusterId: ClusterId, clusterType: ClusterType): ClusterSnapEntity? =
        runOnClusterSnapBox(GetClusterSnapshot1(clusterId, clusterType))

    fun getClusterSnapshots(): List<ClusterSnapEntity> = runOnClusterSnapBox(GetClusterSnapshots1).orEmpty()

    fun getClusterLastMsgSnapshots(): List<ClusterLastMsgSnapshotEntity> =
        runOnClusterLastMsgBox(GetClusterLastMsgSnapshots1).orEmpty()

    fun getClusterConfigSnapshot(
        clusterId: ClusterId,
        clusterType: ClusterType
    ): ClusterConfigSnapshotEntity? =
        runOnClusterConfigBox(GetClusterConfigSnapshot1(clusterId, clusterType))


    /**
     * Remove CourseSnapshotEntity items with the given ids from DB
     */
    fun removeCourseByIds(ids: LongArray): Long? =
        runOnCourseBox(CourseByIdsRemover(ids))

    /**
     * Get User All Of Clusters
     * @param uid User Id
     * @return List Of ClusterMemberSnapsEntity
     */
    fun getUserClusters(uid: UserId): List<ClusterMemberSnapsEntity> =
        runOnClusterMemberBox(SnapshotDaoGetUserClusters1(uid)).orEmpty()

    /**
     * Get Expiry Course Snapshots
     * @return List Of CourseSnapshotEntity
     */
    fun getExpiryCourseSnapshots(
        userId: UserId,
        schoolId: SchoolId
    ): List<CourseSnapshotEntity> =
        runOnCourseBox(ExpiryCourseSnapshotsQuery(userId, schoolId)).orEmpty()


    fun getSimpleClusterMember(
        clusterId: ClusterId,
        clusterType: ClusterType,
        memberUid: UserId
    ): List<ClusterMemberSnapsEntity> =
        runOnClusterMemberBox(SnapshotDaoGetSimpleClusterMember1(clusterId, clusterType, memberUid)).orEmpty()


    /**
     * addInitialCourse defaults to false and is passed straight to the query object.
     */
    fun getPublicCourseSnapshot(addInitialCourse:Boolean = false): List<CourseSnapshotEntity> =
        runOnCourseBox(SnapshotDaoGetPublicCourseSnapshot1(addInitialCourse)).orEmpty()


    /**
     * School, course and lesson boxes are cleared by three separate calls; a null box is skipped
     * and the remaining ones are still cleared.
     */
    fun clearAllSchoolSnaps() {
        runOnSchoolBox(ClearAllSchoolSnaps1)
        runOnCourseBox(ClearAllSchoolSnaps2)
        runOnLessonBox(ClearAllSchoolSnaps3)
    }

    fun clearAllClusterSnaps() {
        // Each cluster box is emptied by passing that box to ObjectBox.runInTransaction with a
        // removeAll block; there are four separate calls, one per box.
        runOnClusterSnapBox { ObjectBox.runInTransaction(this) { this.removeAll() } }
        runOnClusterConfigBox { ObjectBox.runInTransaction(this) { this.removeAll() } }
        runOnClusterMemberBox { ObjectBox.runInTransaction(this) { this.removeAll() } }
        runOnClusterLastMsgBox { ObjectBox.runInTransaction(this) { this.removeAll() } }
    }


    /**
     * Keyed by clusterId and clusterType; a new ClusterSnapEntity gets 0 and the two keys
     * positionally before update runs.
     */
    fun updateClusterSnapshot(
        clusterId: ClusterId,
        clusterType: ClusterType,
        update: (ClusterSnapEntity) -> Unit) {
        val readFromDB = getClusterSnapshot(clusterId, clusterType) ?: ClusterSnapEntity(
            0,
            clusterId,
            clusterType
        )
        update(readFromDB)
        runOnClusterSnapBox(ClusterSnapshotUpdater(readFromDB))
    }

    /**
     * Id matching uses the three-part key clusterId, clusterType and memberUid, the same key as
     * getClusterMemberSnapshot; the lock covers both the lookups and the write.
     */
    @Synchronized
    fun insertClusterMemberSnapshot(
        entities: List<ClusterMemberSnapsEntity>,
        autoUpdate: Boolean = true) {
        if (autoUpdate) {
            entities.forEach {
                if (it.id == 0L) {
                    it.id = getClusterMemberSnapshot(it.clusterId,
                        it.clusterType,
                        it.memberUid)?.id ?: 0L
                }
            }
        }
        runOnClusterMemberBox(ClusterMemberSnapshotInserter(entities))
    }

    fun getClusterLastMsgSnapshot(
        clusterId: ClusterId,
        clusterType: ClusterType
    ): ClusterLastMsgSnapshotEntity? =
        runOnClusterLastMsgBox(GetClusterLastMsgSnapshot1(clusterId, clusterType))

    fun getCourseNameEmptyIds(): List<CourseSnapshotEntity> =
        runOnCourseBox(CourseNameEmptyIdsQuery).orEmpty()

    fun getHistoryMeetings(startTime: EpochMillis, endTime: EpochMillis): List<LessonSnapshotEntity> =
        runOnLessonBox(HistoryMeetingsQuery(startTime, endTime)).orEmpty()

    /**
     * Same id matching as the other inserts, keyed by clusterId and clusterType; entities already
     * carrying a nonzero id skip the lookup.
     */
    @Synchronized
    fun insertClusterSnapshot(entities: List<ClusterSnapEntity>, autoUpdate: Boolean = true) {
        if (autoUpdate) {
            entities.forEach {
                if (it.id == 0L) {
                    it.id = getClusterSnapshot(it.clusterId, it.clusterType)?.id ?: 0L
                }
            }
        }
        runOnClusterSnapBox(ClusterSnapshotInserter(entities))
    }

    /**
     * Both bounds default to 0; the result is 0 both when nothing matches and when the lesson box
     * is unavailable.
     */
    fun getUnEndLessonCount(classTime: EpochMillis = 0L, duration: EpochMillis = 0L): Long =
        runOnLessonBox(SnapshotDaoGetUnEndLessonCount1(classTime, duration)) ?: 0L


    fun getClusterMemberCount(clusterId: ClusterId, clusterType: ClusterType): Long =
        runOnClusterMemberBox(GetClusterMemberCount1(clusterId, clusterType)) ?: 0L


    fun getEffectiveMeetings(): List<LessonSnapshotEntity> =
        runOnLessonBox(EffectiveMeetingsQuery).orEmpty()


    /**
     * The matching key is schoolId plus courseId, the same pair updateCourseSnapshot reads by, so
     * entities inserted here and entities updated there address the same row.
     */
    @Synchronized
    fun insertCourseSnapshot(entities: List<CourseSnapshotEntity>, autoUpdate: Boolean = true) {
        if (autoUpdate) {
            entities.forEach {
                if (it.id == 0L) {
                    it.id = getCourseSnapshot(it.schoolId, it.courseId)?.id ?: 0L
                }
            }
        }
        runOnCourseBox(CourseSnapshotInserter(entities))
    }

    fun getExpiryCourseCount(): Long =
        runOnCourseBox(ExpiryCourseCountQuery) ?: 0L


    /**
     * The flag is named update rather than autoUpdate but works the same way: id-0 entities take
     * the stored id found by schoolId, courseId and lessonId.
     */
    @Synchronized
    fun insertLessonSnapshot(
        entities: List<LessonSnapshotEntity>,
        update:Boolean = true){
        if (update){
            entities.forEach {
                if (it.id == 0L){
                    it.id = this.getLessonSnapshot(it.schoolId,it.courseId, it.lessonId)?.id ?: 0L
                }
            }
        }
        runOnLessonBox(LessonSnapshotInserter(entities))
    }

    fun getContactInfo(clusterId: ClusterId, clusterType: ClusterType): ClusterMemberSnapsEntity?  =
        runOnClusterMemberBox(ContactInfoQuery(clusterId, clusterType))



    /**
     * The update flag has no default here, so every caller must choose whether ids are matched by
     * clusterId and clusterType before the write.
     */
    @Synchronized
    fun insertMsgSnapshot(entities: List<ClusterLastMsgSnapshotEntity>, update: Boolean) {
        if (update){
            entities.forEach {
                if (it.id == 0L){
                    val readFromDb = getClusterLastMsgSnapshot(it.clusterId, it.clusterType)
                    it.id = readFromDb?.id ?: 0L
                }
            }
        }
        runOnClusterLastMsgBox(MsgSnapshotInserter(entities))
    }

    /**
     * A missing box yields a new empty LongArray rather than null.
     */
    fun getHistoryMeetingIds(): LongArray = runOnLessonBox(HistoryMeetingIdsQuery) ?: longArrayOf()

    fun getRecentPublicLessons(): List<LessonSnapshotEntity> = runOnLessonBox(SnapshotDaoGetRecentPublicLessons1).orEmpty()

    /**
     * Schools match on schoolId alone, so at most one stored row per school supplies the id.
     */
    @Synchronized
    fun insertSchoolSnapshot(
        entities: List<SchoolSnapshotEntity>,
        update: Boolean = true){
        if (update){
            entities.forEach {
                if (it.id == 0L){
                    val readFromDb = getSchoolSnapshot(it.schoolId)
                    it.id = readFromDb?.id ?: 0L
                }}
        }
        runOnSchoolBox(SchoolSnapshotInserter(entities))
    }

    fun getSchoolSnapshots(): List<SchoolSnapshotEntity> = runOnSchoolBox(SnapshotDaoGetSchoolSnapshots1).orEmpty()

    /**
     * Get Schools' Standard Courses
     * @return List Of CourseSnapshotEntity
     */
    fun getStandardCourseSnapshots(): List<CourseSnapshotEntity> =
        runOnCourseBox(SnapshotDaoGetStandardCourseSnapshots1).orEmpty()
}
