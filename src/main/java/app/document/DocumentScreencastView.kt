/*
 * Hosts a shared-screen video inside a document window. Frames from onShareVideo go to the
 * renderer's player, and all other media callbacks are ignored. Layout changes and maximizing
 * resize the hint image and register a global-layout listener. On layout, that listener posts an
 * updater that, 500 ms later, copies the content layout size into the renderer, posts a
 * RenderSizeTask and unregisters the listener. `renderer` is assigned from outside; while it is
 * null, frames and size updates are dropped.
 */
package app.document

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView

import app.live.view.RenderSizeTask
import app.live.view.ScreenCastPlayerView

import cn.galsalor.commonview.popup.Utils
import cn.galsalor.control.LiveRoomController
import cn.galsalor.protocol.liveroom.LiveAudioData
import cn.galsalor.protocol.liveroom.LiveVideoData
import cn.galsalor.liveroom.R

import com.galsalor.screenrecoder.common.utils.ThreadUtil

/**
 * 白板屏幕共享展示View
 */
class DocumentScreencastView(context: Context) : DocumentLayout(context), LiveRoomController.OnMediaReceiver {

    var renderer: ScreenCastPlayerView? = null

    private var viewCache: HashMap<Int, View?>? = null

    private var cardWidth = 400

    private var cardHeight = 230

    private var startScreenMirror: Byte = 0

    fun getIsStartScreenMirror(): Byte {
        return startScreenMirror
    }

    override fun createContentView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        // With a non-null parent, inflate attaches the layout to the parent and returns the
        // parent, not the inflated root.
        return inflater!!.inflate(R.layout.class_room_document_screencast, parent)
    }

    override fun onContentReady(contentView: View?) {
        // The drag layer takes the below layout as its maximum view; the delete icon's clicks go
        // to it, and the minimize icon's clicks go to its `self`.
        val dragLayer = addDragLayer()
            .bindMaximumView(contentView!!.findViewById(R.id.class_room_document_below_layout), true)
        var click = contentView.findViewById<View>(R.id.cm_document_little_delete_iv)!!
        click.setOnClickListener(dragLayer)
        val minimizeLayer = dragLayer.self
        click = contentView.findViewById<View>(R.id.document_minimize)!!
        click.setOnClickListener(minimizeLayer)
        // Dragging by touch is allowed only when hasPermissions is true.
        minimizeLayer.self.setOnClickTarget(contentView.findViewById(R.id.cm_document_cut_iv)).setTouchMove(hasPermissions)
        setFullScreenScaleView(contentView.findViewById(R.id.cm_document_scale_iv))
        (findCachedView(R.id.cm_document_default_text_left) as ImageButton).visibility = View.GONE
        findCachedView(R.id.cm_document_default_text_left_label)!!.visibility = View.GONE
        (findCachedView(R.id.cm_document_default_text_right) as ImageButton).visibility = View.GONE
        findCachedView(R.id.cm_document_default_text_right_label)!!.visibility = View.GONE
    }

    override fun onDestroyContent() {
        // ignore
    }

    override fun onChildClick(child: View?) {
        // ignore
    }

    override fun onLayoutChanged() {
        // While the user is touching, resizing is skipped so the view does not jump mid-drag.
        if (touching) { // 正在触摸
            return
        }
        // Size type 19 keeps its current hint size and gets no layout listener.
        if (getDocumentSizeType() == 19) {
            return
        }
        (findCachedView(R.id.cm_screen_cast_hint_iv) as ImageView).layoutParams.width =
            Utils.dip2px(context, 120)
        (findCachedView(R.id.cm_screen_cast_hint_iv) as ImageView).layoutParams.height =
            Utils.dip2px(context, 60)
        (findCachedView(R.id.cm_screen_cast_hint_iv) as ImageView).postInvalidateDelayed(1000)
        // Every call registers another listener; each one removes itself only after its delayed
        // run.
        addLayoutListener()
    }

    override fun onMaximized() {
        (findCachedView(R.id.cm_screen_cast_hint_iv) as ImageView).layoutParams.width =
            Utils.dip2px(context, 200)
        (findCachedView(R.id.cm_screen_cast_hint_iv) as ImageView).layoutParams.height =
            Utils.dip2px(context, 100)
        (findCachedView(R.id.cm_screen_cast_hint_iv) as ImageView).postInvalidateDelayed(1000)
        addLayoutListener()
    }

    private fun addLayoutListener() {
        viewTreeObserver.addOnGlobalLayoutListener(ScreencastLayoutListener(this))
    }

    /**
     * Null lookups are stored too, but a stored null fails the check below, so missing ids are
     * looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        var cached: View? = null
        if (viewCache == null) {
            viewCache = HashMap()
        } else {
            cached = viewCache!![id]
        }
        if (cached == null) {
            cached = findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }

    override fun onLiveAudio(sourceId: Long, seq: Int, data: LiveAudioData) {
        // ignore
    }

    override fun onLiveAudioSecond(sourceId: Long, seq: Int, data: LiveAudioData) {
        // ignore
    }

    override fun onLiveVideo(sourceId: Long, data: LiveVideoData) {
        // ignore
    }

    override fun onLiveVideoSecond(sourceId: Long, data: LiveVideoData) {
        // ignore
    }

    override fun onShareAudio(sourceId: Long, seq: Int, data: LiveAudioData) {
        // ignore
    }

    override fun onShareVideo(sourceId: Long, data: LiveVideoData) {
        // Each slice carries fps, sequence, index and count; the player gets them as ints along
        // with the bytes.
        renderer?.player?.feedLiveSlice(
            data.fps.toInt(),
            data.sequence,
            data.index.toInt(),
            data.count.toInt(),
            data.data
        ) // 送入播放器
    }

    internal class ScreencastLayoutListener(private val screencast: DocumentScreencastView) :
        ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Every global layout before removal posts another updater, so one burst of layouts
            // can schedule several size updates.
            screencast.postDelayed(DelayedSizeUpdater(this), 500)
        }

        class DelayedSizeUpdater(private val listener: ScreencastLayoutListener) : Runnable {

            override fun run() {
                val screencast = listener.screencast
                val renderer = screencast.renderer
                if (renderer != null) {
                    // contentLayout must exist by now; the !! throws if it does not.
                    val width = screencast.contentLayout!!.width
                    val height = screencast.contentLayout!!.height
                    renderer.viewWidth = width
                    renderer.viewHeight = height
                    // The renderer receives the new view size while keeping its current video
                    // size, so RenderSizeTask can refit the video.
                    ThreadUtil.runOnUI(
                        RenderSizeTask(
                            renderer,
                            renderer.videoWidth,
                            renderer.videoHeight
                        )
                    )
                }
                // Removal happens only here, so the listener stays registered for at least the 500
                // ms delay.
                screencast.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }
    }
}
