/*
 * Links the capture engine to the system's screen-capture consent dialog, which has to be launched
 * from an Activity and answered back to it.
 */
package com.galsalor.screenrecoder.permission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galsalor.screenrecoder.codec.CaptureEngineManager
import com.galsalor.screenrecoder.service.ScreenRecoderService

/**
 * Opened by the capture engine when it has no MediaProjection: asks the user for screen capture and
 * hands the answer to the engine (granted: it starts recording; refused: it is cancelled), then closes.
 */
class EEOCapturePermissionActivity : Activity() {

    companion object {
        /**
         * Lets onActivityResult match the answer to the request made in onCreate.
         */
        const val REQUEST_CODE = 1001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = CaptureEngineManager.getEngine()
        // With no engine there is nothing to request, so the activity closes at once.
        if (engine == null) {
            finish()
            return
        }
        engine.requestPermission(this, REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            val engine = CaptureEngineManager.getEngine()
            if (resultCode == RESULT_OK && data != null) {
                // The service goes to the foreground before the engine receives the granted
                // result, in the order that enterForeground requires.
                ScreenRecoderService.enterForeground()
                engine?.onActivityResult(this, resultCode, data)
            } else {
                // A refusal, or a result with no Intent, cancels the engine.
                engine?.cancel()
            }
        }
        // Runs for every result, so the activity never stays open after the answer.
        finish()
    }
}
