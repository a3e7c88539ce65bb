/*
 * A popup that saves the current whiteboard drawing as an .edb file under a name the user can
 * edit, then uploads it to a cloud-disk folder through CloudDiskController. The OK click drives
 * the flow: it swaps the operation panel for the upload panel and saves the file through
 * DrawingSaver. It then resolves the target folder, looking up the root folder when cloudDiskId is
 * 0, and calls upLoadFile, which reports progress and the final result to uploadListener. The
 * isUploading flag, jobs and uploadTask are shared across these callbacks. dismiss and
 * showAtLocation cancel pending work and reset them, so each showing starts from a clean state.
 */
package cn.galsalor.liveroom.windows

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.DateTimeUtil
import cn.galsalor.component.basic.activity.SelectCloudDiskPathActivity
import cn.galsalor.control.CloudDiskController
import cn.galsalor.control.cloudDiskController
import cn.galsalor.http.repository.IProgress
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.drawingview.EoDrawingView
import cn.galsalor.liveroom.drawingview.saveEdbFile
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.Cancelable

import app.drawing.DrawingSaver
import app.live.view.AnchorPopupWindow

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.reactivestreams.Subscription

/**
 * classRoomWidth and classRoomHeight are used only to size the popup, drawViewWidth and
 * drawViewHeight are handed to DrawingSaver, and showName prefixes the default file name.
 */
class ClassRoomShareEdbWindow(
    private val context: Context,
    private val eoDrawingView: EoDrawingView,
    classRoomWidth: Int,
    classRoomHeight: Int,
    private val drawViewWidth: Int,
    private val drawViewHeight: Int,
    private val showName: String
) : AnchorPopupWindow(), View.OnClickListener {


    lateinit var closeIv: ImageView

    lateinit var editPathIv: ImageView

    lateinit var showPathTv: TextView

    lateinit var edbOk: Button

    lateinit var edbCancel: Button

    lateinit var fileName: EditText

    lateinit var uploadRl: RelativeLayout

    lateinit var operationRl: LinearLayout

    lateinit var progressBar: ProgressBar

    lateinit var uploadName: TextView

    lateinit var uploadProgress: TextView

    /**
     * Notified once per attempt that ends in success or failure. The status text is updated
     * separately, posted to Dispatchers.Main.
     */
    var uploadListener: OnUploadEdbListener? = null

    /**
     * Blocks a second save and upload while one is running. Every terminal outcome sets it back to
     * false, and stopTasks does too.
     */
    var isUploading = false

    interface OnUploadEdbListener {
        fun onUploadSuccess()
        fun onUploadError()
    }

    /**
     * The popup is laid out for a 1280x720 classroom and scaled to the real size. For example,
     * 1920x1080 gives scale 1.5 on both axes, so the popup is 1050x675.
     */
    private val scaleX = classRoomWidth / 1280.0F

    private val scaleY = classRoomHeight / 720.0F

    private val width = (700 * scaleX).toInt()

    private val height = (450 * scaleY).toInt()

    /**
     * Appended to the typed name when the name does not already end with it.
     */
    private val extension = ".edb"

    private val tag = ClassRoomShareEdbWindow::class.java.simpleName

    /** The cloud-disk folder the board goes to: the user's configured one, or the one picked (ClassRoomActivity.onActivityResult). */
    var cloudDiskId = 0L

    /**
     * Holds the jobs returned by saveEdbFile so that stopTasks can cancel them.
     */
    private val jobs = ArrayList<Job>()

    /**
     * Handle for the running cloud-disk upload. Only dismiss cancels it; stopTasks does not.
     */
    private var uploadTask: Cancelable? = null

    /**
     * Cancelled and cleared together with jobs in stopTasks.
     */
    private val subscriptions = ArrayList<Subscription>()

    /**
     * With no current user or config, cloudDiskId becomes 0, which later forces a root-folder
     * lookup. The transparent background together with isOutsideTouchable lets a touch outside the
     * popup dismiss it.
     */
    init {
        cloudDiskId = AccountUtils.getCurrentUser()?.getConfigInfo()?.cloudDiskId ?: 0
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.cm_share_edb, null)
        setWidth(width)
        setHeight(height)
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        bindViews()
    }

    /**
     * Lazy, so it is built on the first OK click, using the drawing data and draw-view size at
     * that moment.
     */
    private val drawingSaver by lazy {
        DrawingSaver(
            context,
            eoDrawingView.drawingView.drawingData,
            drawViewWidth,
            drawViewHeight
        )
    }

    /**
     * Each !! throws if cm_share_edb lacks that id. All four clickable views send their clicks to
     * onClick.
     */
    private fun bindViews() {
        closeIv = contentView.findViewById(R.id.cm_share_edb_close_iv)!!
        editPathIv = contentView.findViewById(R.id.cm_share_edb_edit_path_iv)!!
        showPathTv = contentView.findViewById(R.id.cm_share_edb_show_path_tv)!!
        edbOk = contentView.findViewById(R.id.cm_share_edb_ok_bt)!!
        edbCancel = contentView.findViewById(R.id.cm_share_edb_cancel_bt)!!
        fileName = contentView.findViewById(R.id.cm_share_edb_file_name_tv)!!
        uploadRl = contentView.findViewById(R.id.cm_share_edb_upload_rl)!!
        operationRl = contentView.findViewById(R.id.cm_share_edb_operation_rl)!!
        progressBar = contentView.findViewById(R.id.cm_share_edb_pgs)!!
        uploadName = contentView.findViewById(R.id.cm_share_edb_upload_name_tv)!!
        uploadProgress = contentView.findViewById(R.id.cm_share_edb_upload_progress_tv)!!
        closeIv.setOnClickListener(this)
        editPathIv.setOnClickListener(this)
        edbOk.setOnClickListener(this)
        edbCancel.setOnClickListener(this)
    }

    override fun showAtAnchor(anchor: View, x: Int, y: Int, width: Int, height: Int) {
        super.showAtAnchor(anchor, x, y, width, height)
    }

    /**
     * Clearing the lists after cancelling stops cancelled work from being cancelled again on the
     * next call. It also frees the isUploading guard so a new upload can start.
     */
    private fun stopTasks() {
        EOLogger.d(tag, "stopTask-->${jobs.size}  ${subscriptions.size}")
        jobs.forEach {
            it.cancel()
        }
        jobs.clear()
        subscriptions.forEach {
            it?.cancel()
        }
        subscriptions.clear()
        isUploading = false
    }

    /**
     * Puts the panels, the progress bar and the percent text back to their start state, so the
     * next showing opens on the operation panel at 0%.
     */
    override fun dismiss() {
        super.dismiss()
        operationRl.visibility = View.VISIBLE
        uploadRl.visibility = View.GONE
        progressBar.progress = 0
        uploadProgress.text = "0%"
        uploadTask?.cancel()
        stopTasks()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cm_share_edb_close_iv, R.id.cm_share_edb_cancel_bt -> {
                dismiss()
            }
            R.id.cm_share_edb_edit_path_iv -> {
                // Only an Activity can start another activity for a result. With any other context
                // this click does nothing. 10049 is the request code passed with the folder
                // picker.
                val activity = context
                if (activity is Activity) {
                    activity.startActivityForResult(
                        SelectCloudDiskPathActivity.launch(
                            activity
                        ), 10049
                    )
                }
            }
            R.id.cm_share_edb_ok_bt -> {
                // A click during an upload starts nothing new. It only shows the upload panel
                // again.
                if (isUploading.not()) {
                    isUploading = true
                    // The trimmed text "Board_1" becomes "Board_1.edb", while "Board_1.edb" is
                    // kept unchanged.
                    val fileName = fileName.text.trim().toString()
                    val fName =
                        if (fileName.endsWith(extension)) fileName else (fileName + extension)
                    uploadName.text = fName
                    operationRl.visibility = View.GONE
                    uploadRl.visibility = View.VISIBLE
                    progressBar.progress = 0
                    uploadProgress.text = "0%"

                    // The callback receives the saved File, or null when saving failed.
                    jobs.add(drawingSaver.saveEdbFile(fName) {
                        if (it == null) {
                            EOLogger.d(tag, "error->保存失败")
                            isUploading = false
                            uploadListener?.onUploadError()
                            GlobalScope.launch(Dispatchers.Main) {
                                uploadProgress.text = context.getString(R.string.upload_failed)
                            }
                        }
                        // If the window was dismissed while saving, it returns here without
                        // uploading. A null result has already been reported by the block above.
                        if (isShowing.not()) {
                            EOLogger.d(tag, "window isShowing = ${this.isShowing}")
                            return@saveEdbFile
                        }
                        if (it != null) {
                            EOLogger.d(tag, "cm_share_edb_ok_bt->")
                            cloudDiskController { cdc ->
                                if (cloudDiskId == 0L) {
                                    cdc.getRootFolderId(
                                        AccountUtils.getCurrentLoginId()
                                    ) { net ->
                                        if (net.isSuccess) {
                                            cloudDiskId = net.data?.folderId ?: 0
                                            upLoadFile(cdc, it)
                                            EOLogger.i(
                                                tag,
                                                "getRootFolderId = $cloudDiskId"
                                            )
                                        } else {
                                            isUploading = false
                                            uploadListener?.onUploadError()
                                            GlobalScope.launch(Dispatchers.Main) {
                                                uploadProgress.text = context.getString(R.string.upload_failed)
                                            }
                                        }
                                    }
                                } else {
                                    EOLogger.i(
                                        tag,
                                        "upLoadFile = $cloudDiskId"
                                    )
                                    upLoadFile(cdc, it)
                                }
                            }
                        }
                    })
                } else {
                    operationRl.visibility = View.GONE
                    uploadRl.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun upLoadFile(cdc: CloudDiskController, file: File) {
        uploadTask = cdc.uploadFile(
            AccountUtils.getCurrentLoginId(),
            cloudDiskId,
            "File/*",
            file,
            object : IProgress {
                @SuppressLint("SetTextI18n")
                override fun onProgress(value: Long, total: Long) {
                    val percent = (total.toFloat() / value.toFloat()) * 100
                    EOLogger.d(
                        tag,
                        "onProgress->${(percent).toInt()}"
                    )
                    progressBar.progress = percent.toInt()
                    GlobalScope.launch(Dispatchers.Main) {
                        uploadProgress.text = "${percent.toInt()}%"
                        if (total == 100L) {
                            EOLogger.d(tag, "onUpLoadSuccess->上传成功")
                            isUploading = false
                            uploadListener?.onUploadSuccess()
                            GlobalScope.launch(Dispatchers.Main) {
                                uploadProgress.text = context.getString(R.string.upload_success)
                            }
                        }
                    }
                }
            }, { net ->
                if (net.isSuccess) {
                    EOLogger.d(tag, "onUpLoadSuccess->上传成功")
                    isUploading = false
                    uploadListener?.onUploadSuccess()
                    GlobalScope.launch(Dispatchers.Main) {
                        uploadProgress.text = context.getString(R.string.upload_success)
                    }
                } else {
                    EOLogger.d(tag, "onUpLoadFail->上传失败${net.msg}")
                    isUploading = false
                    uploadListener?.onUploadError()
                    GlobalScope.launch(Dispatchers.Main) {
                        uploadProgress.text = context.getString(R.string.upload_failed)
                    }
                }
            }
        )
    }

    /**
     * Besides showing the popup, it forces the scaled size, cancels leftover jobs, and pre-fills
     * the name as showName, "_", the current time in seconds formatted as yyyyMMdd_HHmmss, then
     * ".edb".
     */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        update(width, height)
        stopTasks()
        fileName.text =
            Editable.Factory.getInstance().newEditable(showName + "_" + DateTimeUtil.timeStamp2Data(
                (System.currentTimeMillis() / 1000).toString(), "yyyyMMdd_HHmmss"
            ) + extension)
    }

    companion object

}
