/*
 * Hosts a ClassIn classroom session for a caller that starts this activity with the open action
 * and launch parameters. onCreate parses the parameters, and launchClassRoomService then
 * initializes the SDK, listens for a close broadcast and enters the room. The SDK listener tracks
 * whether the user is inside the room. It finishes the activity with a result whose "type" extra
 * is 1 for enter failure and 2 for room exit.
 */
package cn.galsalor.classroom

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast
import cn.galsalor.classinsdk.ClassInSdkManager
import cn.galsalor.logger.Logger
import cn.galsalor.logger.LoggerFactory
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ClassRoomServiceActivity : AppCompatActivity() {
    private val ACTION_CLASSROOM_OPEN = "cn.galsalor.classroom.Open"
    private val ACTION_CLASSROOM_CLOSE = "cn.galsalor.classroom.Close"
    private val ACTION_CLASSROOM_OPEN_SUCCESS = "cn.galsalor.classroom.open.success"
    private val logger: Logger = LoggerFactory.getLogger(ClassRoomServiceActivity::class.java)
    /**
     * Set to true by onEnterSuccess and back to false on failure or exit. onRestart reads it to
     * decide whether to end the session.
     */
    private var isEntered = false

    private fun launchClassRoomService(params: LaunchParam){
        logger.info("params:$params")
        val application = application
        ClassInSdkManager.init(application, "xxx", params.deployEnv)
        // The receiver is registered only on this path, so onDestroy must tolerate unregistering
        // one that was never registered.
        // Sent by the host app: on targetSdk 34 a runtime receiver of other apps' broadcasts must be exported.
        ContextCompat.registerReceiver(this, receiver, IntentFilter().apply { addAction(ACTION_CLASSROOM_CLOSE)}, ContextCompat.RECEIVER_EXPORTED)
        // Both failure and exit finish with RESULT_OK, so the caller tells them apart by the
        // "type" extra.
        ClassInSdkManager.openClassRoom(this, params.account, params.schoolId, params.courseId, params.lessonId, params.nickname, object : ClassInSdkManager.OnEnterRoomStateListener {
            override fun onEnterFailed(error: String?) {
                logger.info("EnterFailed : $error")
                isEntered = false
                val intent = Intent()
                intent.putExtra("type", 1)
                intent.putExtra("error", error)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun onEnterSuccess() {
                logger.info("Enter success")
                isEntered = true
                // Tells receivers outside this activity that the room was entered. The activity
                // itself stays open.
                sendBroadcast(Intent(ACTION_CLASSROOM_OPEN_SUCCESS))
            }

            override fun onExitRoom(reason: Int, msg: String?) {
                logger.info("Exit classroom with reason:$reason msg:$msg")
                isEntered = false
                val intent = Intent()
                intent.putExtra("type", 2)
                intent.putExtra("reason", reason)
                intent.putExtra("msg", msg)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Other actions are ignored. The close action asks the SDK to leave the room for this
            // activity.
            if (intent.action == ACTION_CLASSROOM_CLOSE ) {
                logger.info("Action close classroom")
                ClassInSdkManager.closeClassRoom(this@ClassRoomServiceActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.action == ACTION_CLASSROOM_OPEN) {
            logger.info("Open ClassRoomService")
            // Parameters are read from the intent first, and from its extras bundle only when that
            // gives null.
            val params = LaunchParam.parse(intent) ?: intent.extras?.run {
                LaunchParam.parse(this)
            }
            params?.run {
                launchClassRoomService(params)
            }
            // Returning keeps the activity alive for the session. A wrong action or unparsable
            // parameters fall through to the error toast and finish.
            if (params != null) {
                return
            }
        }
        logger.info("params error")
        Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show()
        finish()

    }

    override fun onDestroy() {
        super.onDestroy()
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Every task of this app is hidden from recents and finished, so nothing of the classroom
        // stays listed after this activity is destroyed.
        am.getAppTasks().forEach { task ->
            task.setExcludeFromRecents(true)
            task.finishAndRemoveTask()
        }
        try {
            unregisterReceiver(receiver)
        }catch (e: Exception){
            // The receiver is only registered once the classroom was launched
        }
    }

    override fun onRestart() {
        super.onRestart()
        // After returning to the foreground, the activity waits one second. If the user is still
        // marked as entered, it reports a type 1 result with a fixed message and finishes.
        lifecycleScope.launch {
            delay(1000)
            if (isEntered){
                val intent = Intent()
                intent.putExtra("type", 1)
                intent.putExtra("error", "课节已结束")
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

    }
}
