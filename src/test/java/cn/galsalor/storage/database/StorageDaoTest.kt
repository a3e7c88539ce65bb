/*
 * Runs the per-user ObjectBox stores, and the DAOs built on them, under Robolectric. Each test
 * opens a store with its own user id, so no test sees another's rows. Every check writes through a
 * DAO or box and reads back through a different query. The cases are store isolation per uid,
 * cluster and member lookups, a revoked message, the cleanup that SchoolDao starts when built,
 * pinyin course search and team replacement.
 */
package cn.galsalor.storage.database

import cn.galsalor.storage.database.dao.ClusterDao
import cn.galsalor.storage.database.dao.ContactsDao
import cn.galsalor.storage.database.dao.MessageDao
import cn.galsalor.storage.database.dao.SchoolDao
import cn.galsalor.storage.database.dao.SnapshotDao
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.contacts.TeamEntity
import cn.galsalor.storage.database.entity.im.IMConversationEntity
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMRevokeElem
import cn.galsalor.storage.database.entity.im.IMTextElem
import cn.galsalor.storage.database.entity.im.ImElemType
import cn.galsalor.storage.database.entity.school.SchoolEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import cn.galsalor.config.MedusaConfig
import cn.galsalor.control.ControlFactory
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageDaoTest {

    /**
     * A getter, so every use fetches the current test's Application from Robolectric.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /** ObjectBox reads the controllers' settings when it opens a store, as after a login. */
    @Before
    fun initControllers() {
        ControlFactory.config = MedusaConfig(null, null, null, null, null, null)
    }

    /**
     * Names are built from tid, so tid 1 gives team1 and TEAM1; the tests check only tid.
     */
    private fun team(tid: Long) = TeamEntity(0, tid, "team$tid", "TEAM$tid", 0, 0, 0)

    @Test
    fun eachUserIdGetsItsOwnStore() {
        ObjectBox.openBoxStore(context, 5001L)
        ObjectBox.teamBox.get().put(team(1))
        // Switching to uid 5002 shows an empty team box, and reopening 5001 finds team 1 again, so
        // rows stay with the uid they were written under.
        ObjectBox.openBoxStore(context, 5002L)
        assertEquals(0L, ObjectBox.teamBox.get().count())
        ObjectBox.openBoxStore(context, 5001L)
        assertEquals(listOf(1L), ObjectBox.teamBox.get().all.map { it.tid })
    }

    @Test
    fun clusterDaoSavesClustersAndMembers() {
        ObjectBox.openBoxStore(context, 5003L)
        val events = mutableListOf<Any>()
        // The callback collects whatever the DAO emits; the test only asks that saving produced at
        // least one event.
        val dao = ClusterDao { events.add(it) }
        // The cluster row and the member row share this unionId, built from the pair (7, 2), and
        // getMembersByUnionId later looks it up.
        val unionId = AppUtils.getUnionId(7L, 2)
        dao.saveClusters(listOf(ClusterEntity(0, 7L, 2, unionId, 1L, 0L, 0, 9L, "Physics", "PHYSICS", 0L, 1, 0, 0, null, null, null, null, null)))
        dao.saveMembers(listOf(ClusterMemberEntity(0, 7L, 2, unionId, 42L, timeTag = 1L, status = 0, nickName = "Ann")))
        // A lower-case query still finds the cluster named Physics, whose second name field is
        // PHYSICS.
        assertEquals(listOf(7L), dao.searchClusters("phys").map { it.clusterId })
        assertEquals("Physics", dao.getClusterInfo(7L, 2)?.name)
        assertEquals("Ann", dao.getMemberInfo(7L, 2, 42L)?.nickName)
        assertEquals(listOf(42L), dao.getMembersByUnionId(unionId, validOnly = true).map { it.memberUid })
        assertTrue(events.isNotEmpty())
    }

    @Test
    fun messageDaoKeepsConversationAndRevokedMessage() {
        ObjectBox.openBoxStore(context, 5004L)
        val dao = MessageDao {}
        val unionId = AppUtils.getUnionId(5L, 1)
        val text = IMMessageEntity(0, 100L, 5L, 1, 42L, "Ann", emptyList(), ImElemType.TEXT, IMTextElem("hi", "hi"), 1000L)
        dao.saveMessage(text)
        dao.insertConversation(IMConversationEntity(0, null, "Ann", 1, 5L, 1, unionId, 0L, 0, 0, 0, 100L, 1, 0, 0L))
        assertEquals(100L, dao.getConversation(unionId)?.lastMsgId)
        assertEquals(100L, dao.getLastMessage(5L, 1)?.msgId)

        // A revoke: the revoke notice is stored and the original turns REVOKED, keeping its text.
        dao.saveMessage(IMMessageEntity(0, 101L, 5L, 1, 42L, "", emptyList(), ImElemType.REVOKE, IMRevokeElem(100L), 1001L))
        // The test flips the original message to REVOKED itself and saves it again. The reads
        // below show that this updates message 100 in place and keeps its text elem.
        dao.getMessage(5L, 1, 100L)!!.let { it.elemType = ImElemType.REVOKED; dao.saveMessage(it) }
        // The notice is looked up by the id of the message it revokes, 100, and the one found is
        // 101.
        assertEquals(101L, dao.getRevokeMessage(5L, 1, 100L)?.msgId)
        val revoked = dao.getMessage(5L, 1, 100L)!!
        assertEquals(ImElemType.REVOKED, revoked.elemType)
        assertEquals("hi", (revoked.elem as IMTextElem).content)
    }

    @Test
    fun schoolDaoDeletesRowsWithZeroKeyIds() {
        ObjectBox.openBoxStore(context, 5005L)
        val box = ObjectBox.schoolBox.get()
        box.put(listOf(SchoolEntity(0, 0L, 0, 0, 0, 0, 0, null, null, null, "bad", null, null, null, 0),
            SchoolEntity(0, 8L, 0, 0, 0, 0, 0, null, null, null, "good", null, null, null, 0)))
        SchoolDao {}
        // Building SchoolDao starts the deletion of the row whose key ids are zero. The test
        // therefore polls every 20 ms, for up to 5 s, until one row is left.
        val deadline = System.currentTimeMillis() + 5000
        while (box.count() > 1 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(listOf("good"), box.all.map { it.name })
    }

    @Test
    fun courseSearchByPinyinLeavesHiddenCoursesOut() {
        ObjectBox.openBoxStore(context, 5008L)
        ObjectBox.courseSnapshotBox.get().put(listOf(CourseSnapshotEntity(0, 1L, 9L, "数学", "SHUXUE", type = 1),
            CourseSnapshotEntity(0, 2L, 9L, "数学课", "SHUXUEKE", type = 2)))
        // Both courses match shuxue, but only course 1, of type 1, is expected; the type 2 course
        // is left out.
        assertEquals(listOf(1L), SnapshotDao().getCourses(0, 10, "shuxue").map { it.courseId })
    }

    @Test
    fun contactsDaoInsertReplacesAllTeams() {
        ObjectBox.openBoxStore(context, 5007L)
        val dao = ContactsDao {}
        dao.insertTeams(listOf(team(1), team(2)))
        dao.insertTeams(listOf(team(3)))
        // The second insert replaced the whole set, so team 1 from the first call is gone.
        assertNull(dao.getTeamInfo(1))
        assertEquals(listOf(3L), ObjectBox.teamBox.get().all.map { it.tid })
    }
}
