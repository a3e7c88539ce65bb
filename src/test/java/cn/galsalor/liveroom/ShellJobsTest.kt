/*
 * Runs Robolectric tests that drive app screens and helpers end to end against StandInSession's
 * server and http: rating a lesson, choosing a cloud-disk folder, an update dialog, sharing a
 * class by SMS and to a group, and the crash log. Each test first goes through session(), which
 * prepares the VM property, the server and EOContextHolder before any controller is used.
 * Asynchronous outcomes are polled with waitFor, which returns the first non-null value produced.
 * The two meeting-build tests run inside inMeetingBuild, which swaps the basic controller's
 * context and always puts the real one back.
 */
package cn.galsalor.liveroom

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.evaluate.ClusterShareListener
import cn.galsalor.classin.contextholder.EOContextHolder
import cn.galsalor.classinsdk.support.CrashHandler
import cn.galsalor.component.basic.activity.SelectCloudDiskPathActivity
import cn.galsalor.component.basic.utils.AppUpdateUtil
import cn.galsalor.control.ControlFactory
import cn.galsalor.control.StandInSession
import cn.galsalor.control.StandInSession.UID
import cn.galsalor.control.StandInSession.http
import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.CreateFolderResult
import cn.galsalor.entity.RootFolderId
import cn.galsalor.liveroom.adapter.SelectClusterAdapter
import cn.galsalor.liveroom.windows.ClassRoomSelectClusterWindow
import cn.galsalor.protocol.basic.AppUpgradeReceived
import cn.galsalor.storage.database.entity.school.ClassEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.RoomServer
import standin.ServicesStandIn

/** The shell's screens and helpers that need no classroom, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    /**
     * The Robolectric application, used to build intents and to initialise EOContextHolder and
     * CrashHandler.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun session() {
        // as on a device, Retrofit hands its callbacks to the main thread (it looks for the Dalvik VM)
        System.setProperty("java.vm.name", "Dalvik")
        // Evaluated only for the access itself, so whatever reading the server sets up happens
        // before EOContextHolder.init.
        StandInSession.server
        EOContextHolder.init(app)
    }

    /**
     * The shared waitFor only takes a true/false condition, so the value seen at the successful
     * poll is captured here and handed back, for example the started Intent; result!! holds
     * because the condition is true only once that value is non-null.
     */
    private fun <T : Any> waitFor(what: String, value: () -> T?): T {
        var result: T? = null
        cn.galsalor.control.waitFor(what) { value().also { result = it } != null }
        return result!!
    }

    @Test
    fun evaluationReachesTheStandIn() {
        // Matches the sid UID and lessonId 41 put into the intent below, so the screen and the
        // assertions look at the same entry.
        val key = Triple(UID, 41L, UID)
        // A 2-star "Good" comment stored in advance, which the screen is expected to load on
        // start.
        http.data.teacherComments[key] = 2 to "Good"
        val intent = Intent(app, EvaluateActivity::class.java).putExtra("identity", 1.toByte())
            .putExtra("lessonId", 41L).putExtra("courseId", 31L).putExtra("sid", UID)
        val activity = Robolectric.buildActivity(EvaluateActivity::class.java, intent).setup().get()
        // single() throws unless exactly one fragment is attached.
        val fragment = activity.supportFragmentManager.fragments.single() as EvaluateTeacherFragment
        // Seeing "Good" in the input proves the earlier comment was fetched before anything is
        // changed.
        waitFor("the earlier comment") { fragment.commentInput!!.text.toString().takeIf { it == "Good" } }
        // no stars: refused, nothing sent
        fragment.ratingBar!!.setStar(0f)
        fragment.sendView.performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.class_evaluate_please_score) } }
        // The stored entry is still the seeded one, so the refused send reached nothing.
        assertEquals(2 to "Good", http.data.teacherComments[key])
        fragment.ratingBar!!.setStar(4f)
        fragment.commentInput!!.setText("Clear steps")
        fragment.sendView.performClick()
        // The new rating and text replace the entry under the same key.
        waitFor("the comment stored") { http.data.teacherComments[key]?.takeIf { it == (4 to "Clear steps") } }
        // takeIf turns false into null, so polling continues until the activity is finishing.
        waitFor("the screen closed") { activity.isFinishing.takeIf { it } }
    }

    @Test
    fun folderPickerReturnsTheFolder() {
        val disk = ControlFactory.mCloudDiskController!!
        // await supplies the callback as it and returns the result it receives.
        val root = StandInSession.await<CallbackResult<RootFolderId>>("the root") { disk.getRootFolderId(UID, 1, it) }.data!!.folderId
        // The only folder created under the root, so it should be the one listed and picked.
        val folder = StandInSession.await<CallbackResult<CreateFolderResult>>("the folder") { disk.createFolder(UID, root, "Homework", 1, it) }.data!!.folderId
        val intent = SelectCloudDiskPathActivity.launch(app, 502)
        val activity = Robolectric.buildActivity(SelectCloudDiskPathActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(cn.galsalor.component.basic.R.id.rv)!!
        // A count above zero means the listing has arrived.
        waitFor("the folder listed") { list.adapter!!.itemCount.takeIf { it > 0 } }
        // RecyclerView creates view holders only after measure and layout, without them
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 600)
        // Clicks the first row, expected to be the Homework folder.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.findViewById<TextView>(cn.galsalor.component.basic.R.id.ok)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val chosen = shadowOf(activity).resultIntent.getSerializableExtra(SelectCloudDiskPathActivity.getRESULT_KEY())
            as SelectCloudDiskPathActivity.SelectCloudDiskPath
        assertEquals(folder, chosen.folderId)
        // The reported path is the ppt_res string followed by "/Homework".
        assertEquals(activity.getString(cn.galsalor.component.basic.R.string.ppt_res) + "/Homework", chosen.folderPath)
    }

    @Test
    fun offeredUpdateShowsTheDialog() {
        // The last argument is the text asserted as the dialog message below.
        StandInSession.server.services.upgrade = ServicesStandIn.Upgrade("9.9.9", "0.9",
            """{"a":"9.9.9","b":999,"c":"classroom-9.9.9.apk","d":[],"e":[],"k":[]}""", "Faster boards")
        val offer = StandInSession.await<AppUpgradeReceived?>("the offer") { ControlFactory.mBasicController.reqeustUpgrade(it) }!!.upgradeInfo!!
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With this offer and two empty strings, goUpgrade chooses the prompt and shows an alert
        // dialog.
        assertEquals("PROMPT_UPGRADE", AppUpdateUtil.goUpgrade(activity, "", "", offer))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Faster boards", shadowOf(dialog).message.toString())
        // accepted: the package is downloaded from the static host and handed to the installer through the FileProvider
        EOContextHolder.Ext.staticHost = http.baseUrl
        // Serves a 16-byte body under the same file name that appears in the offer JSON.
        http.put("download/classroom-9.9.9.apk", ByteArray(16), "application/vnd.android.package-archive")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val install = waitFor("the installer started") { shadowOf(activity).nextStartedActivity }
        // The installer receives a content URI with authority packageName.fileProvider and path
        // update/classroom-9.9.9.apk.
        assertEquals("content://${app.packageName}.fileProvider/update/classroom-9.9.9.apk", install.data.toString())
    }

    /** Runs [block] in the meeting build: the app's context reports a package name with "meet" in it (AppUtils.isMeeting). */
    private fun inMeetingBuild(block: () -> Unit) {
        val basic = ControlFactory.mBasicController
        val real = basic.context
        val name = real.packageName + ".meeting"
        // Registers the new name with the shadow package manager so lookups of it succeed.
        shadowOf(real.packageManager).installPackage(PackageInfo().apply { packageName = name; applicationInfo = ApplicationInfo().apply { packageName = name } })
        // Wraps the real context through attachBaseContext and changes only the reported package
        // name.
        basic.context = object : Application() {
            init { attachBaseContext(real) }
            override fun getPackageName() = name
        }
        try {
            block()
        } finally {
            // Restored in finally, so later tests see the real context even when block throws.
            basic.context = real
        }
    }

    @Test
    fun smsInviteInTheMeetingBuildGivesTheClassStartTime() = inMeetingBuild {
        // Built without setup(), so no lifecycle runs; the fields shareToChannel reads are set
        // directly.
        val activity = Robolectric.buildActivity(ClassRoomActivity::class.java).get().apply {
            schoolId = UID; courseId = 2L; classId = 4L
            classEntity = ClassEntity(sid = UID, courseId = 2L, cid = 4L, status = 1, type = 1, startTime = 1_700_000_000L,
                prelectResult = 0, className = "Maths 1", teacherName = "Teacher") // November 2023
        }
        ClassRoomActivity.shareToChannel(activity, "sms")
        val sms = waitFor("the message composer") { shadowOf(activity).nextStartedActivity }
        // The composer is opened with no recipient.
        assertEquals("smsto:", sms.data.toString())
        // Checks that the body carries the class start time, formatted with its year.
        assertTrue(sms.getStringExtra("sms_body")!!.contains("2023"))
    }

    @Test
    fun classSharedToAGroupInTheMeetingBuild() = inMeetingBuild {
        val server = StandInSession.server
        // The lesson's school, course and class match the activity's schoolId, courseId and
        // classId below.
        server.addLesson(RoomServer.Lesson(UID, 2L, 4L, "Maths 1", teacherUid = UID, teacherName = "Teacher"))
        val group = server.chat.createGroup(2002L, "Maths club", setOf(UID))
        val clusters = ControlFactory.mClusterController!!
        // Waits until the cluster controller has stored the new group.
        waitFor("the group stored") { clusters.getClusterWithConfig(group.id, group.type) }
        clusters.syncMemberInfo(group.id, group.type, longArrayOf(UID, 2002L))
        // Waits until member sync leaves the group marked valid.
        waitFor("the group valid") { clusters.getAllClusters().firstOrNull { it.clusterId == group.id && it.isValid } }
        // the share window of the right menu, as ClassRoomActivity.shareToChannel builds it
        val activity = Robolectric.buildActivity(ClassRoomActivity::class.java).get().apply { schoolId = UID; courseId = 2L; classId = 4L }
        val window = ClassRoomSelectClusterWindow(activity, mutableListOf(), 600).apply { clusterSelectListener = ClusterShareListener(activity) }
        val list = window.contentView.findViewById<RecyclerView>(R.id.cluster_rv)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 600)
        // indexOfFirst gives -1 when the group is missing, then no holder is found and the !!
        // below throws.
        val position = (list.adapter as SelectClusterAdapter).data.indexOfFirst { it.clusterId == group.id }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick() // the group chosen
        window.contentView.findViewById<View>(R.id.confirm_btn)!!.performClick()
        // Checked right after the click with no waiting, so the toast must be shown synchronously.
        assertEquals(activity.getString(R.string.meeting_share_ok), ShadowToast.getTextOfLatestToast())
        // The first message in the group sent by UID.
        val shared = waitFor("the share in the group") { server.chat.clusters[group.id to group.type]!!.messages.firstOrNull { it.sourceUid == UID } }
        // ByteBuffer reads big-endian by default; the short sits at byte offset 8.
        assertEquals(12.toShort(), java.nio.ByteBuffer.wrap(shared.body).getShort(8)) // a class card
        // Decodes the whole body with the default charset and looks for the class name.
        assertTrue(String(shared.body).contains("Maths 1"))
    }

    @Test
    fun crashWritesItsLog() {
        // Saved so finally can put it back and later tests run without CrashHandler's handler.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        try {
            CrashHandler.init(app)
            // The exception goes uncaught, so it reaches the default handler; join waits for the
            // thread to end.
            Thread { throw IllegalStateException("board crashed") }.apply { start(); join() }
            val log = waitFor("the crash log") {
                // listFiles returns null while the directory does not exist, so ?. yields null and
                // polling continues.
                CrashHandler.getCrashDir().listFiles()?.firstOrNull { it.readText().contains("board crashed") }
            }
            // Crash logs are named with the crash_ prefix.
            assertTrue(log.name.startsWith("crash_"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }
}
