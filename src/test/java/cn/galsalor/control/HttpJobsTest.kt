/*
 * Runs the controllers' HTTP calls against the HTTP server of the shared StandInSession. Each test
 * seeds or reads the server's data through http.data and checks both the returned CallbackResult
 * and the stored state. Suspend calls run in runBlocking. Callback calls go through await, which
 * here wraps a callback-taking call and returns the result it delivers. Downloads are fetched with
 * RemoteRepositoryManager.downloadClient and compared byte for byte with what was uploaded.
 */
package cn.galsalor.control

import cn.galsalor.control.StandInSession.UID
import cn.galsalor.control.StandInSession.await
import cn.galsalor.control.StandInSession.http
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.http.repository.IProgress
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The controllers' HTTP jobs (account, cloud disk, contacts, meetings, search) against the stand-in API. */
@RunWith(RobolectricTestRunner::class)
class HttpJobsTest {
    @Before
    fun session() {
        // Reading the property initializes the shared session object on first use, before any
        // controller is touched.
        StandInSession.server
    }

    @Test
    fun accountOverHttp() {
        val account = ControlFactory.mAccountController
        val phone = "13900000009"
        runBlocking {
            // The server records each sent code per phone in http.data.sentCodes.
            assertTrue(account.sendVerifyCode(phone).isSuccess)
            assertFalse(account.checkVerifyCode(phone, "x").isSuccess)
            // The real code is read from the server's records once the wrong code "x" has been
            // refused.
            val code = http.data.sentCodes[phone]!!
            assertTrue(account.checkVerifyCode(phone, code).isSuccess)
            // register returns the new uid as text in data.
            val uid = account.register(phone, code, "one").data!!.toLong()
            assertFalse("a used code is refused", account.register(phone, code, "two").isSuccess)
            // Changing the password needs the current one. "wrong" is refused and "one" is
            // accepted below.
            assertFalse(account.modifyPassword(uid, "wrong", "two").isSuccess)
            assertTrue(account.modifyPassword(uid, "one", "two").isSuccess)
            // The first code was spent on registration, so a new one is requested for the reset.
            assertTrue(account.sendVerifyCode(phone).isSuccess)
            // The new password is given twice, and both copies match.
            assertTrue(account.resetPassword(phone, http.data.sentCodes[phone]!!, "three", "three").isSuccess)
            assertEquals("three", http.data.users[phone]!!.password)
            assertTrue(account.updateUserBasicInfo(uid, "Ann", 2, "", "", "", 5).isSuccess)
            assertEquals("Ann", http.data.users[phone]!!.realname)
        }
        // A temporary file of seven bytes, compared exactly with the downloaded copy below.
        val image = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 0, 1, 2)) }
        val avatar = await<cn.galsalor.entity.CallbackResult<cn.galsalor.entity.UserAvatar>>("avatar") {
            RemoteRepositoryManager.accountRepository.updateAvatar(http.data.users[phone]!!.uid, image.path, it)
        }
        assertTrue(avatar.isSuccess)
        // The avatar's path is a URL on the HTTP server. Fetching it must return the uploaded
        // bytes.
        val served = RemoteRepositoryManager.downloadClient.newCall(okhttp3.Request.Builder().url(avatar.data!!.path!!).build()).execute()
        assertTrue(served.body!!.bytes().contentEquals(image.readBytes()))
    }

    @Test
    fun cloudDisk() = runBlocking {
        val disk = ControlFactory.mCloudDiskController!!
        // Every folder and file below hangs from the user's root folder.
        val root = disk.getRootFolderId(UID).data!!.folderId
        val folder = disk.createFolder(UID, root, "Notes").data!!.folderId
        // Folder names must be unique within a parent.
        assertFalse("a second folder of the same name is refused", disk.createFolder(UID, root, "Notes").isSuccess)
        // 5000 ASCII characters make a 5000-byte file.
        val file = File.createTempFile("lesson", ".txt").apply { writeText("x".repeat(5000)) }
        var written = 0L
        val progress = object : IProgress {
            // Keeps the reported total, which must equal the file size.
            override fun onProgress(value: Long, total: Long) { written = total }
        }
        val fileId = disk.uploadFile(UID, folder, "text/plain", file, progress).data!!.fileId
        assertEquals(5000L, written)
        assertTrue(disk.renameFile(UID, fileId, "lesson.txt").isSuccess)
        // the download address serves what was uploaded
        val url = await<cn.galsalor.entity.CallbackResult<String>>("download address") { disk.downloadFile(UID, fileId, it) }.data!!
        assertEquals(file.readText(), RemoteRepositoryManager.downloadClient.newCall(okhttp3.Request.Builder().url(url).build()).execute().body!!.string())
        assertTrue(disk.renameFolder(UID, folder, "Lessons").isSuccess)
        val list = disk.getFileList(UID, folder).data!!
        assertEquals(listOf("lesson.txt"), list.fileList.map { it.fileName })
        // The root lists the renamed folder, not the old name "Notes".
        assertEquals(listOf("Lessons"), disk.getFileList(UID, root).data!!.folderList.map { it.folderName })
        val share = disk.shareFile(UID, fileId).data!!
        assertEquals("lesson.txt", share.fileName)
        assertTrue(share.shareId > 0)
        // The folder ids are passed as a bracketed list, so a folder id 12 is sent as "[12]". The
        // empty string deletes no files.
        assertTrue(disk.batchDelete(UID, root, "[$folder]", "").isSuccess)
        assertTrue(disk.getFileList(UID, root).data!!.folderList.isEmpty())
        // With no progress listener, the upload into the deleted folder still reports its failure
        // in the result.
        val failed = disk.uploadFile(UID, folder, "text/plain", file, null)
        assertFalse("an upload into a deleted folder reports its failure", failed.isSuccess)
    }

    @Test
    fun contactsAndSearch() {
        // School 77 has Maths (1) and Algebra (2) under Maths. Bob belongs to both departments,
        // and Carol to none.
        http.data.joinSchool(UID, 77L, "Rose School")
        http.data.addDepartment(77L, 1L, "Maths")
        http.data.addDepartment(77L, 2L, "Algebra", parent = 1L)
        http.data.addStaff(77L, 2001L, "13700000001", "Bob", 1L, 2L)
        http.data.addStaff(77L, 2002L, "13700000002", "Carol")
        val contacts = ControlFactory.mContactsController!!
        contacts.requestJoinedSchools()
        // Two distinct staff are expected, so Bob counts once despite belonging to two
        // departments.
        waitFor("address book") { contacts.getDistinctStaffs(77L).size == 2 }
        assertEquals("Rose School", contacts.getTeam(77L)!!.name)
        // All sub-departments of Maths.
        assertEquals(listOf(2L), contacts.getSubAllDepartmentIds(77L, 1L).toList())
        assertEquals(listOf("Bob"), contacts.getStaffByDepartment(77L, 2L).map { it.name })
        val search = ControlFactory.mSearchController!!
        // Each search matches a fragment of the name.
        assertEquals(listOf("Carol"), search.searchStaff("Car").map { it.name })
        assertEquals(listOf("Rose School"), search.searchTeams("Rose").map { it.name })
        assertEquals(listOf("Algebra"), search.searchDepartments("Alg").map { it.departmentName })
    }

    @Test
    fun meetingEnterMethod() {
        val method = await<cn.galsalor.entity.CallbackResult<cn.galsalor.entity.MeetingEnterMethod>>("enter method") {
            ControlFactory.mMeetingController!!.getMeetingEnterMethod(3L, 2L, 4L, it)
        }
        // The three ids appear in the URL in the order they were passed.
        assertTrue(method.data!!.meetingUrl!!.endsWith("meeting/3/2/4"))
    }
}
