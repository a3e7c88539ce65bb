/*
 * Reads, writes and prunes locally stored school, course, class, class-member and class on-demand
 * records held in ObjectBox boxes. Each box is reached through a withXxxBox helper that runs the
 * given block only when the box is available, so reads fall back to an empty list or null instead
 * of failing. Each insert method, under a lock on this instance, first reuses the stored row id
 * for records whose id is 0 by looking them up through their business keys, then puts them in a
 * transaction and passes an update event to the fire callback. The update methods load a row, let
 * the caller mutate it and save it through the matching insert method. Construction starts a
 * background cleanup that deletes rows with zero key fields.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.control.ControlFactory
import cn.galsalor.event.ClassMemberMultiUpdateEvent
import cn.galsalor.event.ClassMultiUpdateEvent
import cn.galsalor.event.ClassVodMultiUpdateEvent
import cn.galsalor.event.CourseMultiUpdateEvent
import cn.galsalor.event.SchoolUpdateEvent
import cn.galsalor.logger.Logger
import cn.galsalor.logger.LoggerFactory
import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.ClassEntity_
import cn.galsalor.storage.database.entity.school.ClassMemberEntity
import cn.galsalor.storage.database.entity.school.ClassMemberEntity_
import cn.galsalor.storage.database.entity.school.ClassVodEntity
import cn.galsalor.storage.database.entity.school.ClassVodEntity_
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.school.CourseEntity_
import cn.galsalor.storage.database.entity.school.SchoolEntity
import cn.galsalor.storage.database.entity.school.SchoolEntity_
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import io.objectbox.Box

/**
 * 学堂表数据操作接口，聚合 学堂、课程、班级、班级人员、点播列表 的 curd操作
 */
class SchoolDao(private val fire: (Any) -> Unit) {

    /**
     * Tagged with the simple class name, and used only by the cleanup task.
     */
    private val logger: Logger = LoggerFactory.getLogger(SchoolDao::class.java.simpleName)

    /**
     * The cleanup is launched in GlobalScope, so the constructor returns before it ends and it may
     * still be running while other methods of this instance are called.
     */
    init {
        GlobalScope.launch {
            performCleanerTask()
        }
    }

    /**
     * Returns null without calling block when ObjectBox.classBox holds no box; every class query
     * depends on this to yield its empty or null fallback. The four helpers below follow the same
     * rule for their own boxes.
     */
    private fun <R> withClassBox(block: (Box<ClassEntity>) -> R): R? {
        val box = ObjectBox.classBox.get()
        return if (box != null) block(box) else null
    }

    private fun <R> withClassMemberBox(block: (Box<ClassMemberEntity>) -> R): R? {
        val box = ObjectBox.classMemberBox.get()
        return if (box != null) block(box) else null
    }

    private fun <R> withClassVodBox(block: (Box<ClassVodEntity>) -> R): R? {
        val box = ObjectBox.classVodBox.get()
        return if (box != null) block(box) else null
    }

    private fun <R> withCourseBox(block: (Box<CourseEntity>) -> R): R? {
        val box = ObjectBox.courseBox.get()
        return if (box != null) block(box) else null
    }

    private fun <R> withSchoolBox(block: (Box<SchoolEntity>) -> R): R? {
        val box = ObjectBox.schoolBox.get()
        return if (box != null) block(box) else null
    }

    /**
     * Deletes the records that cannot be reached through a full business key. Schools, courses,
     * classes and on-demand lists are checked in that order, and each box is skipped when it is
     * unavailable.
     */
    private fun performCleanerTask() {
        logger.debug("清理无效数据")
        withSchoolBox {
            with(it) {
                //删除无效的学堂
                with(query()) {
                    // A school is kept unless its sid is 0.
                    equal(SchoolEntity_.sid, 0)
                    build()
                }.find().let { list ->
                    if (list.isNotEmpty()) {
                        remove(list)
                    }
                }
            }
        }
        withCourseBox {
            with(it) {
                //删除无效课程
                with(query()) {
                    // or() joins the conditions on each side of it, so a course goes when either
                    // its sid or its courseId is 0.
                    equal(CourseEntity_.sid, 0)
                    or()
                    equal(CourseEntity_.courseId, 0)
                    build()
                }.find().let { list ->
                    if (list.isNotEmpty()) {
                        remove(list)
                    }
                }
            }
        }
        withClassBox {
            with(it) {
                //删除无效班级
                with(query()) {
                    // A class goes when any one of sid, courseId or cid is 0. For example, sid 5,
                    // courseId 0 and cid 9 is removed.
                    equal(ClassEntity_.sid, 0)
                    or()
                    equal(ClassEntity_.courseId, 0)
                    or()
                    equal(ClassEntity_.cid, 0)
                    build()
                }.find().let { list ->
                    if (list.isNotEmpty()) {
                        remove(list)
                    }
                }
            }
        }
        withClassVodBox {
            with(it) {
                //删除无效班级点播列表
                with(query()) {
                    // This uses the same three-key rule as classes. Once it passes, getClassVod
                    // can find each remaining list by its full key.
                    equal(ClassVodEntity_.sid, 0)
                    or()
                    equal(ClassVodEntity_.courseId, 0)
                    or()
                    equal(ClassVodEntity_.cid, 0)
                    build()
                }.find().let { list ->
                    if (list.isNotEmpty()) {
                        remove(list)
                    }
                }
            }
        }
    }

    /**
     * Loads every stored class without a filter, or returns an empty list when the box is
     * unavailable.
     */
    fun getAllClasses(): List<ClassEntity> {
        return withClassBox {
            it.query().build().find()
        } ?: emptyList()
    }


    /**
     * 根据用户id查询其所有班级人员记录
     */
    fun getClassMembersByUid(uid: Long): List<ClassMemberEntity> {
        // Matches only on memberUid, so the result covers every school, course and class, and
        // includes released rows.
        return withClassMemberBox {
            with(it.query()) {
                equal(ClassMemberEntity_.memberUid, uid)
                build().find()
            }
        } ?: emptyList<ClassMemberEntity>()
    }

    /**
     * 根据学堂id 与 课程id获得内部包含的班级列表
     */
    fun getClassesByCourse(sid: Long, courseId: Long): List<ClassEntity> {
        // The helper only builds the query here. find() runs afterwards in let, and the elvis
        // operator covers an unavailable box.
        return withClassBox {
            with(it.query()) {
                equal(ClassEntity_.sid, sid)
                and()
                equal(ClassEntity_.courseId, courseId)
                build()
            }
        }?.let {
            it.find()
        } ?: emptyList()
    }

    /**
     * 查找某个班人身份在课程的班级的班级人员，
     * @param identity 人物角色
     */
    fun getClassMembersByIdentity(sid: Long, courseId: Long, classId: Long, identity: Byte): List<ClassMemberEntity> {
        // Unlike getClassMemberList, this also filters on identity, which is widened from Byte to
        // Long because the condition is built with a long value. Only rows with released equal to
        // 0 are returned.
        return withClassMemberBox {
            val b = with(it.query()) {
                equal(ClassMemberEntity_.schoolId, sid)
                and()
                equal(ClassMemberEntity_.courseId, courseId)
                and()
                equal(ClassMemberEntity_.classId, classId)
                and()
                equal(ClassMemberEntity_.identity, identity.toLong())
                and()
                equal(ClassMemberEntity_.released, 0)
                build().find()
            }
            b
        } ?: emptyList()
    }

    /**
     * 检索班级信息
     */
    fun searchClass(name: String): List<ClassEntity> {
        return withClassBox {
            with(it.query()) {
                // Classes whose type is 2 or 6 are left out. The rest are kept when their
                // className contains the given text.
                notIn(ClassEntity_.type, intArrayOf(2, 6))
                and()
                contains(ClassEntity_.className, name)
                build() }
        }?.let { it.find() } ?: emptyList()
    }

    /**
     * @return 返回可用的课程信息
     */
    fun getCourses(includeExpired: Boolean): List<CourseEntity> {
        // Active courses are those with status 1 and a type other than 2 or 6. They are sorted by
        // createTime, newest first, because flag 1 is the descending order flag. They are then
        // filtered in memory by their relation.
        return withCourseBox {
            with(it.query()) {
                equal(CourseEntity_.status, 1)
                and()
                notIn(CourseEntity_.type, intArrayOf(2, 6))
                //过期也能查询
                if (!includeExpired) {
                    // This runs only when includeExpired is false. A course with expiryTime 5 is
                    // then dropped, while one with 0 stays.
                    and()
                    equal(CourseEntity_.expiryTime, 0)
                }
                order(CourseEntity_.createTime, 1)
                build()
            }
        }?.let {
            val source = it.find()
            val resultCourse = mutableListOf<CourseEntity>()
            source.forEach { course ->
                val classEntity = course.relation()
                // A course is kept only when relation() returns a non-null entity whose released
                // is 0. A null relation also drops the course, because null == 0 is false.
                if (classEntity?.released == 0) {
                    resultCourse.add(course)
                }
            }
            resultCourse
        } ?: emptyList()
    }

    /**
     * 获取多个学堂信息
     */
    fun getMultipleSchoolInfo(sids: LongArray): List<SchoolEntity>? {
        // Unlike the list getters, this returns null rather than an empty list when the school box
        // is unavailable.
        return withSchoolBox {
            with(it.query()) {
                `in`(SchoolEntity_.sid, sids)
                build()
            }.find()
        }
    }

    /**
     * 修改班级信息
     * @param cid 班级id
     * @param block 回调函数中传递查找到的对象
     */
    fun updateClass(sid: Long, courseId: Long, cid: Long, block: ClassEntity.() -> Unit) {
        // Nothing happens when no class matches the key. Otherwise block edits the stored entity,
        // and it is saved with fixedId false because the loaded entity already carries its row id.
        getClassInfo(sid, courseId, cid)?.let {
            block.invoke(it)
            insertClass(it, false)
        }
    }

    /**
     * 修改课程信息
     * @param courseId 课程id
     */
    fun updateCourse(sid: Long, courseId: Long, block: CourseEntity.() -> Unit) {
       // This follows the same load, mutate and save path as updateClass, but for courses. Nothing
       // is saved or fired when the course is not found.
       getCourseInfo(sid, courseId)?.let {
            block.invoke(it)
            insertCourse(it, false)
        }
    }

    /**
     * 修改学堂信息
     * @param sid 学堂id
     */
    fun updateSchool(sid: Long, block: SchoolEntity.() -> Unit) {
       // insertSchool has no fixedId flag. The loaded entity has a non-zero id, so its lookup is
       // skipped anyway.
       getSchoolInfo(sid)?.apply {
            block.invoke(this)
            insertSchool(this)
        }
    }



    /**
     * When fixedId is true and the id is 0, the existing row for the same sid, courseId and cid is
     * looked up and its id reused. put then overwrites that row instead of adding a duplicate.
     */
    fun insertClass(classEntity: ClassEntity, fixedId:Boolean = true) {
        // The lock covers both the lookup and the put, so two inserts from this instance cannot
        // both find no row and each add a new one. The cleanup task does not take this lock.
        synchronized(this) {
            if(fixedId && classEntity.id == 0L){
                getClassInfo(classEntity.sid, classEntity.courseId, classEntity.cid)?.let {
                    classEntity.id = it.id
                }
            }
            withClassBox { box ->
                ObjectBox.runInTransaction(box) {
                   box.put(classEntity)
                }
            }
            // The event is fired even when the box was unavailable and nothing was stored. It
            // always wraps this single entity in a list.
            fire.invoke(ClassMultiUpdateEvent(listOf(classEntity)))
        }
    }

    /**
     * This matches insertClass, but the lookup key is sid and courseId.
     */
    fun insertCourse(courseEntity: CourseEntity, fixedId:Boolean = true) {
        synchronized(this) {
            if(fixedId && courseEntity.id == 0L){
                getCourseInfo(courseEntity.sid, courseEntity.courseId)?.let {
                    courseEntity.id = it.id
                }
            }
            withCourseBox { box ->
                ObjectBox.runInTransaction(box) {
                    box.put(courseEntity)
                }
            }
            fire.invoke(CourseMultiUpdateEvent(listOf(courseEntity)))
        }
    }

    /**
     * The lookup is unconditional apart from the id check, and its key is sid alone.
     * SchoolUpdateEvent carries a single entity rather than a list.
     */
    fun insertSchool(schoolEntity: SchoolEntity) {
        synchronized(this) {
            // A school with id 0 and no stored match keeps id 0, so put adds it as a new row.
            if(schoolEntity.id == 0L){
                getSchoolInfo(schoolEntity.sid)?.let {
                    schoolEntity.id = it.id
                }
            }
            withSchoolBox { box ->
                ObjectBox.runInTransaction(box) {
                    box.put(schoolEntity)
                }
            }
            fire.invoke(SchoolUpdateEvent(schoolEntity))
        }
    }


    /**
     * Every entity with id 0 gets its stored id through a separate query. A list of n new classes
     * therefore makes n lookups before the single batch put.
     */
    fun insertClasses(classEntityList: MutableList<ClassEntity>) {
        synchronized(this) {
            classEntityList.forEach{
                if(it.id == 0L){
                    getClassInfo(it.sid, it.courseId, it.cid)?.let { classEntity ->
                        it.id = classEntity.id
                    }
                }
            }
            withClassBox { box ->
                ObjectBox.runInTransaction(box) {
                    box.put(classEntityList)
                }
            }

            fire.invoke(ClassMultiUpdateEvent(classEntityList))
        }
    }

    /**
     * Setting checkContentWithSnapshot to false skips the id lookup. Members with id 0 are then
     * added as new rows even when a row with the same four keys already exists.
     */
    fun insertClassMembers(classMemberList: List<ClassMemberEntity>, checkContentWithSnapshot:Boolean = true) {
        synchronized(this) {
            // A member is identified by schoolId, courseId, classId and memberUid together, which
            // is the key getClassMember uses.
            if(checkContentWithSnapshot){
                classMemberList.forEach {
                    if(it.id == 0L){
                        getClassMember(it.schoolId, it.courseId, it.classId, it.memberUid)?.let { classMember ->
                            it.id = classMember.id
                        }
                    }

                }
            }

            withClassMemberBox { box ->
                ObjectBox.runInTransaction(box) {
                    box.put(classMemberList)
                }
            }
            // The event carries the same list that was stored, including the ids filled in above
            // and by put.
            fire.invoke(ClassMemberMultiUpdateEvent(classMemberList))
        }

    }


    /**
     * 获取班级信息
     */
    fun getClassInfo(sId: Long, courseId: Long, cid: Long): ClassEntity? {
        // If several rows share the three keys, findFirst returns only one of them. The insert
        // methods use it to resolve ids.
        return withClassBox {
            with(it.query()) {
                equal(ClassEntity_.sid, sId)
                and()
                equal(ClassEntity_.courseId, courseId)
                and()
                equal(ClassEntity_.cid, cid)
                build()
            }
        }?.let {
            it.findFirst()
        }
    }

    /**
     * **获取有效的会议**
     */
    fun getEffectiveMeetings(): List<ClassEntity> {
        // Meetings are classes with status 1, type 3 and a prelectResult of 1 or 2. They are
        // sorted by startTime ascending, because flag 0 keeps the default order.
        return withClassBox {
            with(it.query()) {
                equal(ClassEntity_.status, 1)
                and()
                equal(ClassEntity_.type, 3)
                and()
                `in`(ClassEntity_.prelectResult, intArrayOf(1, 2))
                order(ClassEntity_.startTime, 0)
                build()
            }
        }?.let {
            val source =  it.find()
            source
        } ?: emptyList()
    }

    /**
     * When lastTime is 0 or negative, the only filters are status and prelectResult, the same ones
     * EffectiveClassInfoQuery applies.
     */
    fun getEffectiveClassInfo(lastTime:Long): List<ClassEntity> {
        return withClassBox {
            with(it.query()) {
                equal(ClassEntity_.status, 1)
                and()
                `in`(ClassEntity_.prelectResult, intArrayOf(1, 2))
                //筛选
                if(lastTime > 0L){
                    and()
                    // The network time plus lastTime is divided by 1000 before the comparison. For
                    // example, 10000 plus 5000 keeps classes whose startTime is below 15.
                    less(ClassEntity_.startTime, (ControlFactory.mBasicController.currentNetworkTime + lastTime) / 1000L)
                }
                build()
            }
        }?.let {
            it.find()
        } ?: emptyList()
    }

    /**
     * **获取历史会议**
     */
    fun getHistoryMeetings(offset:Long, limit:Long): List<ClassEntity> {
        // Pages through finished meetings, using the cid as a cursor. Pass the smallest cid from
        // the previous page as offset, or 0 for the first page.
        return withClassBox {
            with(it.query()) {
                equal(ClassEntity_.status, 1)
                and()
                equal(ClassEntity_.type, 3)
                and()
                `in`(ClassEntity_.prelectResult, intArrayOf(3, 4, 5))
                if(offset > 0L){
                    and()
                    // For example, offset 120 keeps only meetings with a cid below 120. The
                    // query's own skip is always 0.
                    less(ClassEntity_.cid, offset)
                }
                order(ClassEntity_.startTime, 1)
                build()
            }
        }?.let {
            // Returns at most limit rows of the sorted result, newest startTime first.
            val find = it.find(0L, limit)
           find
        } ?: emptyList()
    }

    /**
     * 获取班级人员信息
     */
    fun getClassMember(schoolId: Long, courseId: Long, classId: Long, uid: Long): ClassMemberEntity? {
        // Unlike getClassMemberList, this does not check released. The insert path uses it to
        // reuse ids for released members too.
        return withClassMemberBox {
            with(it.query()) {
                equal(ClassMemberEntity_.schoolId, schoolId)
                and()
                equal(ClassMemberEntity_.courseId, courseId)
                and()
                equal(ClassMemberEntity_.classId, classId)
                and()
                equal(ClassMemberEntity_.memberUid, uid)
                build()
            }
        }?.let {
            it.findFirst()
        }

    }

    /**
     * **根据课程id获取最大的班级index**
     */
    fun getMaxClassIndex(sid: Long, cid: Long): Int {
        // Sorts the classes of one course by classIndex in descending order and reads the first,
        // which is the highest. It returns 0 when the course has no classes or the box is
        // unavailable.
        return withClassBox {
            with(it.query()) {
                equal(ClassEntity_.sid, sid)
                and()
                equal(ClassEntity_.courseId, cid)
                order(ClassEntity_.classIndex, 1)
                build()
            }
        }?.let { box ->

                box.findFirst()?.classIndex

        } ?: 0
    }

    /**
     * Removes every member of the class, whatever its released state, and returns how many rows
     * were deleted. It returns null when the box is unavailable, and it fires no event.
     */
    fun delAllClassMember(sid: Long, courseId: Long, classId: Long): Long? {
        return withClassMemberBox {
            with(it.query()) {
                equal(ClassMemberEntity_.schoolId, sid)
                and()
                equal(ClassMemberEntity_.courseId, courseId)
                and()
                equal(ClassMemberEntity_.classId, classId)
                build()
            }.remove()
        }
    }

    /**
     * A reusable query object to pass to a box. Set offset and limit before invoking, because they
     * are read at each call. Courses are sorted by expiryTime, highest first.
     */
    class RecentCoursesQuery : (Box<CourseEntity>) -> List<CourseEntity> {
        var offset: Long = 0
        var limit: Long = 0

        override fun invoke(box: Box<CourseEntity>): List<CourseEntity> {
            val query = with(box.query()) {
                equal(CourseEntity_.status, 1)
                and()
                notIn(CourseEntity_.type, intArrayOf(2, 6))
                order(CourseEntity_.expiryTime, 1)
                build()
            }

            // A fresh query is built on every invoke, so changes to offset and limit take effect
            // on the next call.
            return query.find(
                offset, limit
            )
        }
    }

    /**
     * A stateless singleton with the same filters as the meeting queries, except that the type is
     * 4. It returns results unsorted.
     */
    object DoubleClassInfoQuery : (Box<ClassEntity>)-> List<ClassEntity> {
        override fun invoke(box: Box<ClassEntity>): List<ClassEntity> {
            val query = with(box.query()) {
                equal(ClassEntity_.status, 1)
                and()
                equal(ClassEntity_.type, 4)
                and()
                `in`(ClassEntity_.prelectResult, intArrayOf(1, 2))
                build()
            }

            return query.find()
        }
    }

    object PublicClassInfoQuery : (Box<ClassEntity>)-> List<ClassEntity> {
        override fun invoke(box: Box<ClassEntity>): List<ClassEntity> {
            val query = with(box.query()) {
                equal(ClassEntity_.status, 1)
                and()
                equal(ClassEntity_.type, 3)
                and()
                `in`(ClassEntity_.prelectResult, intArrayOf(1, 2))
                build()
            }

            return query.find()
        }
    }

    /**
     * Only courseId is matched, so when two schools share a courseId, findFirst returns one of
     * them.
     */
    class CourseInfoQuery : (Box<CourseEntity>) -> CourseEntity? {
        var courseId: Long = 0

        override fun invoke(box: Box<CourseEntity>): CourseEntity? {
            val query = with(box.query()) {
                equal(CourseEntity_.courseId, courseId)
                build()
            }
            return query.findFirst()
        }
    }

    /**
     * Applies the same filters as getEffectiveClassInfo with no time limit, but runs against
     * whatever box the caller passes.
     */
    object EffectiveClassInfoQuery : (Box<ClassEntity>) -> List<ClassEntity> {
        override fun invoke(box: Box<ClassEntity>): List<ClassEntity> {
            val query = with(box.query()) {
                equal(ClassEntity_.status, 1)
                and()
                `in`(ClassEntity_.prelectResult, intArrayOf(1, 2))
                build()
            }
            return query.find()
        }
    }

    /**
     * 批量插入点播列表
     */
    fun insertClassVods(classVodEntityList: MutableList<ClassVodEntity>) {
        // On-demand lists are matched to stored rows by sid, courseId and cid, through
        // getClassVod.
        synchronized(this) {
            classVodEntityList.forEach{
                if(it.id == 0L){
                    getClassVod(it.sid, it.courseId, it.cid)?.let { classEntity ->
                        it.id = classEntity.id
                    }
                }
            }
            withClassVodBox { box ->
                ObjectBox.runInTransaction(box) {
                    box.put(classVodEntityList)
                }
            }

            fire.invoke(ClassVodMultiUpdateEvent(classVodEntityList))
        }
    }

    /**
     * @return 获取班级的点播列表
     */
    fun getClassVod(schoolId: Long, courseId:Long, cid:Long): ClassVodEntity? {
        // A class is expected to have one on-demand record. findFirst returns one row even if
        // several match.
        return withClassVodBox {
            with(it.query()) {
                equal(ClassVodEntity_.sid, schoolId)
                and()
                equal(ClassVodEntity_.courseId, courseId)
                and()
                equal(ClassVodEntity_.cid, cid)
                build()
            }
        }?.let {
            it.findFirst()
        }
    }

    /**
     * **获取课程信息**
     */
    fun getCourseInfo(schoolId: Long, courseId:Long): CourseEntity? {
        // Besides direct callers, insertCourse, insertCourses and updateCourse use this to resolve
        // ids.
        return withCourseBox {
            with(it.query()) {
                equal(CourseEntity_.sid, schoolId)
                and()
                equal(CourseEntity_.courseId, courseId)
                build()
            }
        }?.let {
            it.findFirst()
        }
    }

    /**
     * **获取学堂信息**
     */
    fun getSchoolInfo(schoolId: Long): SchoolEntity? {
        // Looks up a school by its sid, not by its ObjectBox row id.
        return withSchoolBox {
            with(it.query()) {
                equal(SchoolEntity_.sid, schoolId)
                build()
            }
        }?.let {
            it.findFirst()
        }
    }

    /**
     * 根据学堂id、课程id与班级id获得班级中未释放的人员
     */
    fun getClassMemberList(sid: Long, courseId: Long, classId: Long): List<ClassMemberEntity> {
        // Returns the members of one class whose released is 0, across every identity.
        return withClassMemberBox {
            val result = with(it.query()) {
                equal(ClassMemberEntity_.schoolId, sid)
                and()
                equal(ClassMemberEntity_.courseId, courseId)
                and()
                equal(ClassMemberEntity_.classId, classId)
                and()
                equal(ClassMemberEntity_.released, 0L)
                build().find()
            }

            result
        } ?: emptyList<ClassMemberEntity>()
    }

    /**
     * Matches across every school and class of the course, and includes released rows.
     */
    fun getClassMemberByUid(courseId: Long, uid:Long): List<ClassMemberEntity> {
        return withClassMemberBox {
            val result = with(it.query()) {
                equal(ClassMemberEntity_.courseId, courseId)
                and()
                equal(ClassMemberEntity_.memberUid, uid)
                build().find()
            }

            result
        } ?: emptyList<ClassMemberEntity>()
    }


    /**
     * 模糊查询获取课程信息
     */
    fun searchCourses(name: String): List<CourseEntity> {
        // The status and type filters are the same as in getCourses, but expiryTime and relation
        // are not checked, and the result is not sorted.
        val entityList = withCourseBox {
            with(it.query()) {
                equal(CourseEntity_.status, 1)
                and()
                notIn(CourseEntity_.type, intArrayOf(2, 6))
                and()
                contains(CourseEntity_.courseName, name)
                build().find()
            }
        }?: emptyList<CourseEntity>()
        return entityList
    }

    /**
     * 模糊查询获取学堂信息
     */
    fun searchSchools(name: String): List<SchoolEntity> {
        // No other filter applies, so every school whose name contains the text is returned.
        return withSchoolBox {
            with(it.query()) {
                contains(SchoolEntity_.name, name)
                build() }
        }?.let {
            it.find()
        } ?: emptyList()

    }

    /**
     * 批量插入课程列表
     */
    fun insertCourses(courseEntityList: MutableList<CourseEntity>) {
        // The batch form of insertCourse: the id lookup always runs for entries with id 0, then
        // one put and one event cover the whole list.
        synchronized(this) {
            courseEntityList.forEach{
                if(it.id == 0L){
                    getCourseInfo(it.sid, it.courseId)?.let { courseEntity ->
                        it.id = courseEntity.id
                    }
                }
            }
            withCourseBox { box ->
                ObjectBox.runInTransaction(box) {
                    box.put(courseEntityList)
                }
            }

            fire.invoke(CourseMultiUpdateEvent(courseEntityList))
        }
    }
}
