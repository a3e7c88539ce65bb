/*
 * Popup that renders the classroom drawing view into a preview image and lets the user share it to
 * WeChat, forward it inside the app, save it to the album, or hand it to a cloud-disk listener.
 * The constructor inflates the layout, binds the views and registers this window as the click
 * listener for the five buttons. showOnAnchor then fills showPhotoIv with a snapshot and sets up
 * the background color picker. The WeChat, forward and save paths all go through getSharePhoto,
 * which redraws the scroll view at the image's full height, so the preview must already hold
 * content. shareApp and savePhoto write the bitmap to storage and wait for a TaskExecutor task off
 * the main thread; afterwards they navigate or show a toast, and shareApp leaves forwardFile set
 * for SendFileToCluster.
 */
package cn.galsalor.liveroom.windows

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.control.ChatController
import cn.galsalor.control.ControlFactory
import cn.galsalor.entity.LaunchMode
import cn.galsalor.liveroom.ClassRoomActivity
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.base.BaseActivity
import cn.galsalor.protocol.cluster.ClusterMicroInfo
import cn.galsalor.storage.database.entity.im.IMFileElem
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.afollestad.assent.isAllGranted
import com.alibaba.android.arouter.launcher.ARouter
import ezy.sdk3rd.social.ShareSDK
import ezy.sdk3rd.social.sdk.OnSucceed
import ezy.sdk3rd.social.share.image.resource.BitmapResource
import app.evaluate.ChatSettings
import app.cluster.ColorSelectAdapter
import app.classroom.video.DrawingPageController
import app.live.view.AnchorPopupWindow
import app.task.AlbumSaveTask
import app.task.ImageSaveTask
import app.task.TaskExecutor
import app.util.getPicturePath
import app.util.getStoragePath
import app.util.saveBitmap
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * screenWidth and screenHeight only feed scaleX and scaleY. roomInfo supplies the drawing view
 * that is captured and the page-ownership check used by the cloud-disk button.
 */
class ClassRoomSaveEdbWindow(
    private val context: Context,
    private var roomInfo: DrawingPageController,
    private val screenWidth: Int,
    private val screenHeight: Int
) : AnchorPopupWindow(), View.OnClickListener {

    private lateinit var cancelIv: ImageView
    private lateinit var shareWxIv: ImageView
    private lateinit var shareAppIv: ImageView
    private lateinit var savePhotoIv: ImageView
    private lateinit var saveCloudDiskIv: ImageView
    private lateinit var showPhotoIv: ImageView
    private lateinit var selectColorRl: RecyclerView
    private lateinit var scrollView: ScrollView
    private lateinit var hintRl: RelativeLayout
    private lateinit var showPhotoRl: RelativeLayout
    /**
     * Must be assigned before the cloud-disk button is clicked, because reading it unassigned
     * throws UninitializedPropertyAccessException. It is invoked only when the board state is 0 or
     * 1 and the page is the user's own.
     */
    lateinit var listener: (() -> Unit)
    private var adapter: ColorSelectAdapter? = null
    /**
     * Passed as the request code when navigating to the transponder screen in meeting mode, so
     * that screen's result returns to the activity under this value.
     */
    private val tagId = 7982

    @Suppress("SpellCheckingInspection")
    private val tag = ClassRoomSaveEdbWindow::class.java.simpleName

    //期望的宽高比例是16:9 ，实际为1280*720
    private val scaleX = screenWidth / 1280f
    /**
     * Worked example: on a 1920x1080 screen, scaleX = 1920 / 1280 = 1.5 and scaleY = 1080 / 720 =
     * 1.5. initViews uses both factors to stretch the preview container in proportion to the
     * screen.
     */
    private val scaleY = screenHeight / 720f

    /**
     * Order matters here: contentView must be inflated before initViews looks up its children. The
     * lateinit views must also be bound before setClickListeners uses them. Width and height are
     * match-parent, so the popup covers the whole screen.
     */
    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.cm_save_edb, null)
        width = FrameLayout.LayoutParams.MATCH_PARENT
        height = FrameLayout.LayoutParams.MATCH_PARENT
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        initViews()
        setClickListeners()
    }

    /**
     * Draws the view onto a new ARGB_4444 bitmap of the given size, which defaults to the view's
     * measured size. Callers pass a larger height to capture content below the visible area. The
     * view must already be measured, since createBitmap throws IllegalArgumentException for a zero
     * width or height.
     */
    private fun drawViewBitmap(view: View?, width: Int = view?.measuredWidth ?: 0,
                               height: Int = view?.measuredHeight ?: 0): Bitmap {
        val bitmap =
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        view?.draw(canvas)

        ( view?.layoutParams as ViewGroup.MarginLayoutParams).apply {
            EOLogger.d(
                tag,
                "getDrawingViewPhoto width = $width  height = $height = $view  $topMargin  $bottomMargin"
            )
        }
        return bitmap
    }

    /**
     * 设置点击事件监听
     */
    private fun setClickListeners() {
        cancelIv.setOnClickListener(this)
        shareWxIv.setOnClickListener(this)
        shareAppIv.setOnClickListener(this)
        savePhotoIv.setOnClickListener(this)
        saveCloudDiskIv.setOnClickListener(this)
    }

    private var forwardFile: File? = null

    /**
     * 把转发的图片作为消息发送到选中的群
     */
    class SendFileToCluster(private val window: ClassRoomSaveEdbWindow,private val clusterInfo: ClusterMicroInfo): (ChatController) -> Unit {
        override fun invoke(controller: ChatController) {
            controller.sendImageMessage(clusterInfo.clusterId, clusterInfo.clusterType, window.forwardFile!!.absolutePath,
                window.context.getString(R.string.message_type_file),false)
        }

    }


    /**
     * The capture and the callback both run on Main. Width is the scroll
     * view's measured width, but height is the image view's measured height, so the whole image is
     * captured, not just the visible viewport. Because Dispatchers.Main posts the work, the
     * capture starts only after the calling click handler has returned.
     */
    private fun getSharePhoto( callback: (bitmap: Bitmap) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            val bitmap = withContext(Dispatchers.Main) {
                drawViewBitmap(
                    scrollView,
                    height = showPhotoIv.measuredHeight
                )
            }
            bitmap?.apply(callback)
        }
    }


    /**
     * 初始化控件
     */
    private fun initViews() {
        contentView.apply {
            cancelIv = findViewById(R.id.cm_save_edb_cancel_iv)!!
            shareWxIv = findViewById(R.id.cm_save_edb_share_wx_iv)!!
            shareAppIv = findViewById(R.id.cm_save_edb_share_app_iv)!!
            val shareAppLl: LinearLayout = findViewById(R.id.cm_save_edb_share_app_ll)!!
            savePhotoIv = findViewById(R.id.cm_save_edb_save_photo_iv)!!
            saveCloudDiskIv = findViewById(R.id.cm_save_edb_cloud_disk_iv)!!
            showPhotoIv = findViewById(R.id.cm_save_edb_photo_iv)!!
            selectColorRl = findViewById(R.id.cm_save_edb_select_color_rl)!!
            scrollView = findViewById(R.id.cm_save_edb_scroll)!!
            hintRl = findViewById(R.id.cm_save_edb_hint)!!
            showPhotoRl = findViewById(R.id.cm_save_edb_photo_rl)!!

            // Any scroll hides the "more below" hint, and the next showOnAnchor call makes it
            // visible again.
            scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
                hintRl.visibility = View.GONE
            }

            // Twelve columns match the twelve entries of colorList, so all the swatches fit in one
            // row.
            selectColorRl.layoutManager = GridLayoutManager(context, 12)

            // The preview container is sized from a 454x210 dp layout, scaled by scaleX and scaleY
            // and truncated by toInt(). For example, at scale 1.5 each side becomes 1.5 times its
            // dp-to-pixel value.
            val photoRlWidth = ScreenUtil.dip2Px(454) * scaleX
            val photoRlHeight = ScreenUtil.dip2Px(210) * scaleY

            showPhotoRl.layoutParams.apply {
                width = photoRlWidth.toInt()
                height = photoRlHeight.toInt()

                // Assigning the params back makes the view request a new layout. Changing the
                // object in place would not do that.
                showPhotoRl.layoutParams = this
            }

            // In meeting mode, the share-to-app button shows a different logo.
            if (AppUtils.isMeeting()) {
                shareAppIv.setImageDrawable(context.getDrawable(R.drawable.cm_share_edb_share_meetin_logo))

            }
            // In SDK launch mode, the whole share-to-app entry is hidden, so its click branch
            // cannot be reached there.
            if (ControlFactory.launchMode == LaunchMode.MODE_SDK) {
                findViewById<LinearLayout>(R.id.cm_save_edb_share_app_ll)!!.visibility = View.GONE
            }
        }
    }

    /**
     * Branches that fall through end in dismiss(): cancel (only while the popup is showing),
     * WeChat, save photo and cloud disk. Share-to-app returns early because shareApp or the
     * permission-denied path dismisses the window itself. Unknown ids return without dismissing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cm_save_edb_cancel_iv -> {
                if (!isShowing) return
            }
            R.id.cm_save_edb_share_wx_iv -> {
                // The capture is posted to Main, so the dismiss() below runs first. Sharing
                // happens only from a ClassRoomActivity with WeChat installed; otherwise a toast
                // asks the user to install it.
                getSharePhoto{ bitmap ->
                    if (context is ClassRoomActivity) {
                        if (AppUtils.isWeixinInstalled()) {
                            val imageObject = BitmapResource(bitmap)
                            // On a successful share to the wxsession target, it logs the result
                            // code and calls reopenCamera on the activity.
                            ShareSDK(
                                context as Activity,
                                null,
                                null
                            ).apply { data.image = imageObject }
                                .share("wxsession", OnSucceed<String> { resultCode ->
                                    EOLogger.d(tag, "微信分享成功->$resultCode")
                                    (context as ClassRoomActivity).reopenCamera()
                                })
                        } else {
                            ToastUtils.show(context.getString(R.string.please_install_wx))
                        }
                    }
                }
            }
            R.id.cm_save_edb_share_app_iv -> {
                // With any other context, the click returns without dismissing the window.
                if (context !is ClassRoomActivity) return

                // Without storage permission, the hint is shown first and the permission is
                // requested from its callback. If granted, shareApp runs; if denied, the settings
                // dialog opens and the window is dismissed. The return at the end keeps shareApp
                // from running before the user answers.
                if (!context.isAllGranted(Permission.WRITE_EXTERNAL_STORAGE)) {
                    context.showPermissionsHint {
                        context.askForPermissions(Permission.WRITE_EXTERNAL_STORAGE) { result ->
                            if (result.isAllGranted(Permission.WRITE_EXTERNAL_STORAGE)) {
                                shareApp()
                            } else {
                                context.showSettingDialog(
                                    listOf(Permission.WRITE_EXTERNAL_STORAGE),
                                    context.getString(R.string.permission_hint_file_title),
                                    if (BaseActivity.isSdk()) context.getString(R.string.permission_hint_file_msg_sdk)
                                    else context.getString(R.string.permission_hint_file_msg_sdk)
                                )
                                dismiss()
                            }
                        }
                    }
                    return
                }
                shareApp()
                return
            }
            // Uses the same permission flow as share-to-app but has no early return. The
            // fall-through dismiss() therefore runs right after the click while the request is
            // still pending.
            R.id.cm_save_edb_save_photo_iv -> {
                if (context is ClassRoomActivity) {
                    if (!context.isAllGranted(Permission.WRITE_EXTERNAL_STORAGE)) {
                        context.showPermissionsHint {
                            context.askForPermissions(Permission.WRITE_EXTERNAL_STORAGE) { result ->
                                if (result.isAllGranted(Permission.WRITE_EXTERNAL_STORAGE)) {
                                    savePhoto()
                                } else {
                                    context.showSettingDialog(
                                        listOf(
                                            Permission.CAMERA,
                                            Permission.RECORD_AUDIO
                                        ),
                                        context.getString(R.string.permission_hint_file_title),
                                        if (BaseActivity.isSdk()) context.getString(R.string.permission_hint_file_msg_sdk)
                                        else context.getString(R.string.permission_hint_file_msg_sdk)
                                    )
                                }
                            }
                        }
                    } else {
                        savePhoto()
                    }
                }
            }
            R.id.cm_save_edb_cloud_disk_iv -> {
                // Cloud disk is allowed only when the drawing view's board state is 0 or 1 and
                // roomInfo reports the page as the user's own. Otherwise a toast explains the
                // missing permission.
                if (roomInfo.drawingView.currentBlackBoardEdbState.let {
                        it == 0 || it == 1
                    } && roomInfo.isOwnPage) {
                    listener.invoke()
                } else {
                    ToastUtils.show(context.getString(R.string.cm_save_file_permissions))
                }
            }
            else -> return
        }

        dismiss()
    }

    /**
     * 分享到房间
     */
    private fun shareApp() {
        // Runs on Main after the capture. imgPath stays empty unless every step succeeds, and an
        // empty imgPath skips navigation entirely.
        getSharePhoto { bitmap -> GlobalScope.launch(Dispatchers.Main) {
            val timeStamp = System.currentTimeMillis()
            var imgPath = ""
            // An empty storage path skips saving, so nothing is forwarded.
            val rootPath = getStoragePath(context)
            if (!TextUtils.isEmpty(rootPath)) {
                val compressPath =
                    "${rootPath}${File.separator}.compress${File.separator}"
                val file = File(compressPath)
                try {
                    // The bitmap is written under the hidden .compress directory before
                    // ImageSaveTask is submitted with the timestamp as its name.
                    saveBitmap(bitmap, file)

                    val fileResult = TaskExecutor.instance.submit(
                        ImageSaveTask(
                            context,
                            "${timeStamp}",
                            file
                        )
                    )
                    // get() blocks, so it runs on Dispatchers.IO. A null future, an interruption
                    // or a task failure all count as not saved.
                    val saved = try {
                        fileResult != null && withContext(Dispatchers.IO) { fileResult.get() }
                    } catch (e: InterruptedException) {
                        false
                    } catch (e: ExecutionException) {
                        false
                    }

                    if (saved) {
                        // The saved copy is expected at the picture path plus "/<timestamp>.jpg";
                        // for example, a timeStamp of 123 gives "/123.jpg".
                        imgPath = getPicturePath(context) + "/${timeStamp}.jpg"
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            if (!TextUtils.isEmpty(imgPath)) {
                // forwardFile is kept on the window for SendFileToCluster, and its name and length
                // fill the IMFileElem.
                forwardFile = File(imgPath)
                val fileElem = IMFileElem("",
                    AccountUtils.getCurrentLoginId(),forwardFile!!.name,forwardFile!!.length(),context.getString(R.string.message_type_file))
                // Meeting mode forwards the file element and waits for a result under tagId. Other
                // modes pass only the image path as content, with no request code.
                if (AppUtils.isMeeting()) {
                    ARouter.getInstance().build("/activity/transponder")
                        .withParcelable("messageElem",fileElem)
                        .withInt("messageType", 6)
                        .withInt("transponderType",3)
                        .navigation(context as Activity,tagId)
                } else {
                    ARouter.getInstance().build("/activity/transponder")
                        .withInt("content-action-type", 258)
                        .withInt("content-type", 1)
                        .withString("content", imgPath)
                        .navigation(context as Activity)
                }
            }
        } }
        // Called synchronously, so the window closes before the posted capture and save run.
        dismiss()
    }

    /**
     * 保存图片到本地
     */
    private fun savePhoto() {
        // Shows the success toast only when both the bitmap write and AlbumSaveTask succeed. An
        // empty storage path, an IOException, an interruption, a task failure or a null future
        // each show the error toast.
        getSharePhoto { bitmap -> GlobalScope.launch(Dispatchers.Main) {
            getStoragePath(context).let {
                val result = { state: Boolean ->
                    ToastUtils.show(context.getString(
                        if (state) R.string.save_success else R.string.save_photo_error))
                }

                if (TextUtils.isEmpty(it)) {
                    result(false)
                } else {
                    val compressPath = "$it${File.separator}.compress${File.separator}"
                    val file = File(compressPath)
                    try {
                        saveBitmap(bitmap, file)
                        val refer = TaskExecutor.instance.submit(
                            AlbumSaveTask(
                                file,
                                context
                            )
                        )
                        val state = try {
                            // The blocking get() runs on IO so the main thread is not held while
                            // the album save finishes.
                            refer != null && withContext(Dispatchers.IO) { refer.get() }
                        } catch (e: InterruptedException) {
                            false
                        } catch (e: ExecutionException) {
                            false
                        }

                        result(state)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        result(false)
                    }
                }
            }
        } }
    }

    @Suppress("SameParameterValue")
    private val colorList: List<Int> by lazy {
        mutableListOf(
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#202020"),
            Color.parseColor("#2E3037"),
            Color.parseColor("#606060"),
            Color.parseColor("#D5D5D5"),
            Color.parseColor("#E8C7AE"),
            Color.parseColor("#D5ABAD"),
            Color.parseColor("#CBC36C"),
            Color.parseColor("#95B491"),
            Color.parseColor("#9BC4C3"),
            Color.parseColor("#769EB6"),
            Color.parseColor("#9E8FB8")
        )
    }

    /**
     * Rebuilds the content on each call: it resets the scroll position and hint, sets up the
     * background, then redraws the drawing view into the preview. The work is posted to Main, so
     * it runs after the current main-thread task finishes.
     */
    fun showOnAnchor() {
        GlobalScope.launch(Dispatchers.Main) {
            scrollView.scrollTo(0, 0)
            hintRl.visibility = View.VISIBLE

            val skinImg = ChatSettings.skin.background.img
            val noSkinImage = skinImg.isEmpty()
            // With no skin background image, the color picker is hidden and the preview background
            // uses the theme color.
            if (noSkinImage) {
                selectColorRl.visibility = View.GONE
                showPhotoIv.setBackgroundColor(Color.parseColor(ChatSettings.themeColor()))
            } else {
                selectColorRl.visibility = View.VISIBLE
                // A new adapter is created on every call and replaces the previous one.
                adapter = ColorSelectAdapter(colorList)
                adapter?.setOnItemChildClickListener { _, _, position ->
                    val selectedColor = if (position == 0) {
                        Color.parseColor(ChatSettings.themeColor())
                    } else {
                        colorList[position]
                    }
                    adapter?.selectedPosition = position
                    showPhotoIv.setBackgroundColor(selectedColor)
                    adapter?.notifyDataSetChanged()
                }

                selectColorRl.adapter = adapter
                // Preselects the theme color only when it is found at index 1 or later. A result
                // of -1 (not in the list) or 0 leaves both the selection and the background
                // unchanged.
                val resultPos = colorList.indexOf(Color.parseColor(ChatSettings.themeColor()))
                if (resultPos > 0) {
                    adapter?.selectedPosition = resultPos
                    showPhotoIv.setBackgroundColor(colorList[resultPos])
                }

                EOLogger.d(tag, "color list $resultPos")
            }

            // The capture height is at least the viewport height. For example, a drawing height of
            // 500 with an 800-pixel scroll view gives 800, while a drawing height of 1200 stays
            // 1200.
            val height = roomInfo.drawingView.effectiveDrawingHeight
                .takeIf { it >= scrollView.measuredHeight } ?: scrollView.measuredHeight

            // The width defaults to the drawing view's measured width, and only the height is
            // overridden.
            drawViewBitmap(roomInfo.drawingView, height = height)?.also { bitmap ->
                EOLogger.d(tag, "show photo = ${bitmap.width} = ${bitmap.height}" +
                        "  skin ${ChatSettings.skin.background.img.isEmpty()}")

                // The hint is shown when the bitmap is at least as tall as the scroll view, and
                // hidden when it is shorter.
                if (bitmap.height < scrollView.measuredHeight) {
                    hintRl.visibility = View.GONE
                } else {
                    hintRl.visibility = View.VISIBLE
                }
                showPhotoIv.setImageBitmap(bitmap)
            }
        }
    }

}
