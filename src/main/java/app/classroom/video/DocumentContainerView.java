/*
 * Places and lays out the room's document windows in one RelativeLayout and keeps them in step
 * with the room. Local windows come in through addPdfDocument and setupNativeDocument. Each move,
 * resize, restack or full-screen switch reaches this class through the DocumentLayout listener
 * callbacks. For a teacher, sendDocumentPosition then sends it as a little-endian binary record
 * under the shared-widget palette key. Records from the room arrive in onWidgetPalette, which
 * opens missing windows with createRemoteDocument and then moves them and applies their page or
 * play state. documentMap is the shared index of open windows by file id, and every open and close
 * path updates it together with the container's children.
 */
package app.classroom.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.document.AudioDocumentView;
import app.document.DocumentLayout;
import app.document.DocumentScreencastView;
import app.document.DocumentVideoView;
import app.document.EduDocumentView;
import app.document.HomeworkPhotoDocument;
import app.document.PdfDocumentView;
import app.document.PptDocumentView;
import app.document.ScreenShareView2;
import app.live.view.ScreenCastPlayerView;
import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.AudioMngHelper;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.common.util.StringUtil;
import cn.galsalor.control.LiveRoomController;
import cn.galsalor.liveroom.document.DocumentCoderView;
import cn.galsalor.liveroom.document.DocumentExcelView;
import cn.galsalor.liveroom.document.DocumentWebApp;
import cn.galsalor.liveroom.document.listener.IDocumentListener;
import cn.galsalor.liveroom.document.listener.IDocumentTemporaryListener;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.liveroom.entity.molepalettes.WidgetStudentAnswer;
import cn.galsalor.liveroom.interfaces.IDrawingData;
import cn.galsalor.protocol.liveroom.MolePaletteColor;
import cn.galsalor.protocol.liveroom.Palette;

import com.eeoa.eopdf.listener.PdfCallBackType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Keeps the classroom's document windows (PDF, PPT, audio, video, edu, web app, code, Excel,
 * images) in the document area: places new windows, lays them out against the 1280x720 reference
 * (widthScale/heightScale), stacks and minimizes them, and reports a window's place and state to
 * the room as a "shareWidget" palette (the record WidgetStudentAnswer.parse2 reads). ClassRoomInitRunnable
 * fills the fields; the cloud window's open tasks add the windows.
 */
public class DocumentContainerView implements View.OnClickListener, IDocumentListener, IDocumentTemporaryListener,
        DocumentCoderView.OnCodeViewListener, DocumentWebApp.WebAppListener {
    public final String TAG = "DocumentContainerView";
    /** The open windows by file id, in opening order. */
    public final Map<String, DocumentLayout> documentMap = new LinkedHashMap<>();

    public Context context;
    public RelativeLayout container;
    public LiveRoomController roomController;
    public AudioMngHelper audioHelper;
    public int headerHeight, headerPadding;
    public int baseWidth = 1280, baseHeight = 720;
    public int containerWidth, containerHeight;
    /**
     * Height above the document area: it is subtracted from a window's top before a record is
     * sent, added back when one is received, and given to each window as its move top margin.
     */
    public int topOffset;
    public int defaultWidth, defaultHeight;
    public long classId, courseId, schoolId;
    public long loginId;
    public byte identity;
    public boolean isTeacher;
    public String titleName;
    public long activeDocumentId;
    /**
     * openCount advances only in getNextDocumentTop and sets the cascade step of the next window
     * placed.
     */
    public int activeIndex, pendingIndex, openCount;
    /**
     * Container pixels per reference unit: a reference x times widthScale gives pixels, and pixels
     * divided by it give the value that is sent.
     */
    public float widthScale = 1f, heightScale = 1f;
    /**
     * True between onDocumentMinimize and exitMinimized; exitMinimized returns at once while it is
     * false.
     */
    public boolean isMinimized;
    public int currentDrawState;
    /**
     * Copied into each drawing window as setupNativeDocument runs, so a window opened later starts
     * with the values current at that time.
     */
    public int penColor = -2, penSize = -1, textSize = -1;
    private View overlay;
    /**
     * Stacking counter for outgoing records: each sendDocumentPosition raises it by one before
     * writing, so the newest report from this instance always carries the highest value.
     */
    private int zIndex;

    public Map<String, DocumentLayout> getDocumentMap() {
        return documentMap;
    }

    public float getScaleX() {
        return widthScale;
    }

    public float getScaleY() {
        return heightScale;
    }

    /** The user's name as the room shows it, which the web apps are given. */
    public String getNickName() {
        return titleName;
    }

    public long getSid() {
        return schoolId;
    }

    public String getTag() {
        return TAG;
    }

    public int getToolbarHeight() {
        return headerHeight;
    }

    public int getDrawPenSize() {
        return penSize;
    }

    public int getDrawPenColor() {
        return penColor;
    }

    public int getDrawTextSize() {
        return textSize;
    }

    /** The layer over the document area shown while the windows are minimized; a click restores them. */
    public View overlayView() {
        // Created once, on first use, and added to the container at that moment, so it is drawn
        // above the windows that were already there.
        if (overlay == null) {
            overlay = new View(context);
            overlay.setClickable(true);
            container.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return overlay;
    }

    @Override
    public void onClick(View v) {
        exitMinimized();
    }

    /** Shows the windows again after onDocumentMinimize hid them. */
    public void exitMinimized() {
        // There is nothing to restore if the windows are not minimized, so repeated calls do
        // nothing (for example from addPdfDocument on a file already open).
        if (!isMinimized) {
            return;
        }
        isMinimized = false;
        for (DocumentLayout document : documentMap.values()) {
            // Windows are shown in map order, which is the order they were opened.
            document.setVisibility(View.VISIBLE);
        }
        overlayView().setVisibility(View.GONE);
    }

    /** Each new window is placed 20dp right and below the one opened before it, restarting after ten. */
    public int calcNextDocumentX() {
        // Reads openCount without advancing it, so for the same window it must be called before
        // getNextDocumentTop. Example: openCount 3 gives 20dp × 4 = 80dp, and openCount 10 gives
        // 20dp again.
        return ScreenUtil.dip2Px(20) * (openCount % 10 + 1);
    }

    public int getNextDocumentTop() {
        int top = topOffset + ScreenUtil.dip2Px(20) * (openCount % 10 + 1);
        // Advancing here uses up this window's slot, so the next window sits one step further on,
        // wrapping after every tenth.
        openCount++;
        return top;
    }

    /** Gives a new window its place, size, title, role and listeners. */
    public void setupNativeDocument(DocumentLayout document, String fileId, String fileName, int left, int top, int width, int height) {
        // Every window, whether opened locally or from the room, passes through here before it is
        // added to the container.
        document.setFileID(fileId);
        if (fileName != null && document.titleView != null) {
            document.setTitle(fileName);
        }
        // The role, opener and isTeacher flag are handed to the window. The opener set here is
        // this user; onWidgetPalette replaces it with the sender's id after this call.
        document.setIdentity(identity);
        document.setOpenUid(loginId);
        document.setPermissions(isTeacher);
        document.setContainerWidth(containerWidth);
        document.setContainerHeight(containerHeight);
        document.setDocumentMoveTopMargin(topOffset);
        document.setOnDocumentViewListener(this);
        document.setDocumentTemporaryListener(this);
        // The normal bounds start as the first bounds, so onDocumentExitFullScreen returns a
        // window that was never moved to where it opened.
        document.setNormalX(left);
        document.setNormalY(top);
        document.setNormalWidth(width);
        document.setNormalHeight(height);
        // Margins on RelativeLayout params place the window; sendDocumentPositionOf and onMoving
        // later read and change these margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        document.setLayoutParams(params);
        // Only windows that draw receive the pen and text settings; other windows skip this step.
        if (document instanceof IDrawingData) {
            IDrawingData drawing = (IDrawingData) document;
            drawing.setCurrentDrawState(currentDrawState);
            drawing.setDrawPenColor(penColor);
            drawing.setDrawPenSize(penSize);
            drawing.setDrawTextSize(textSize);
        }
    }

    /** Opens a PDF window (type 4) for a cloud file, or shows the one already open. */
    public void addPdfDocument(String fileId, String fileUrl, String fileName) {
        // An id that is already open gets no second window and sends no record; the call only
        // brings minimized windows back.
        if (documentMap.get(fileId) != null) {
            exitMinimized();
            return;
        }
        PdfDocumentView pdf = new PdfDocumentView(context);
        documentMap.put(fileId, pdf);
        int left = calcNextDocumentX();
        int top = getNextDocumentTop();
        // A new PDF always starts at 600×400 reference units with a 1.5 aspect ratio.
        pdf.setServerOWidth(600);
        pdf.setServerOHeight(400);
        pdf.setAspectRatio(600f / 400f);
        pdf.setDocumentType(4);
        pdf.setPDFUrl(fileUrl);
        pdf.updateMinimumSize(widthScale, heightScale);
        // Example: with both scales at 1.5 the window is 900×600 pixels. The int cast drops
        // fractions rather than rounding them.
        int width = (int) (600 * widthScale);
        int height = (int) (400 * heightScale);
        setupNativeDocument(pdf, fileId, fileName, left, top, width, height);
        container.addView(pdf);
        // The record is sent at once. For a student, sendDocumentPosition returns without sending,
        // so the window stays local.
        sendDocumentPosition(pdf, left, top, width, height);
    }

    public void sendDocumentPositionOf(DocumentLayout document) {
        ViewGroup.LayoutParams lp = document.getLayoutParams();
        // The margins give the window's place when the params carry them; otherwise the view's
        // current x and y are used.
        int left = lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).leftMargin : (int) document.getX();
        int top = lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).topMargin : (int) document.getY();
        // A width or height of zero or less, as MATCH_PARENT (-1) and WRAP_CONTENT (-2) give,
        // falls back to the measured size.
        int width = lp != null && lp.width > 0 ? lp.width : document.getWidth();
        int height = lp != null && lp.height > 0 ? lp.height : document.getHeight();
        sendDocumentPosition(document, left, top, width, height);
    }

    /**
     * Sends the window's record: the fields WidgetStudentAnswer.parse2 reads first (type, z order,
     * place and size at the 1280x720 reference, original size, file id and name, opener), then the
     * PDF's url, page and offset for a PDF window.
     */
    public void sendDocumentPosition(DocumentLayout document, int left, int top, int width, int height) {
        // Only a teacher reports, and every caller relies on this check, the move and zoom
        // callbacks included.
        if (!isTeacher) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Eight little-endian ints, 32 bytes in all, in the order the receiver reads them.
        ByteBuffer header = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(document.getDocumentType());
        header.putInt(++zIndex);
        // Converts pixels back to reference units. Example: widthScale 1.5 and left 300 give 200;
        // a top of topOffset + 150 with heightScale 1.5 gives 100.
        header.putInt(Math.round(left / widthScale));
        header.putInt(Math.round((top - topOffset) / heightScale));
        header.putInt(Math.round(width / widthScale));
        header.putInt(Math.round(height / heightScale));
        header.putInt(document.getServerOWidth());
        header.putInt(document.getServerOHeight());
        out.write(header.array(), 0, 32);
        writeString(out, document.getFileID());
        writeString(out, document.getTitleStr());
        // The opener id follows the two zero-ended strings as one 8-byte little-endian long.
        out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(document.getOpenUid()).array(), 0, 8);
        writeTail(out, document);
        // One palette is keyed by the widget event prefix, a dot and the file id; onWidgetPalette
        // takes the file id back from after the first dot.
        final List<Palette> palettes = Collections.singletonList(new Palette(
                MolePaletteColor.MOLE_SHARING_WIDGET_EVENT + "." + document.getFileID(), 0L, (short) 0, out.toByteArray()));
        sendPalettes(palettes);
    }

    /** The part of the record that follows the header for the window's type (see WidgetStudentAnswer.parse2). */
    private static void writeTail(ByteArrayOutputStream out, DocumentLayout document) {
        // A 64-byte scratch buffer holds the fixed-size fields. It is flushed before each string
        // so the bytes keep the order of the puts and strings, and its remainder goes out at the
        // end. The largest use, an image's 40 bytes, fits.
        ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        if (document instanceof PdfDocumentView) {
            PdfDocumentView pdf = (PdfDocumentView) document;
            // The PDF's url comes first; its page, offset and one-byte scroll flag go out in the
            // final write.
            writeString(out, pdf.getPdfUrl());
            buffer.putInt(pdf.getPageIndex()).putInt(pdf.getPageTop()).put((byte) (pdf.syncScroll ? 1 : 0));
        } else if (document instanceof DocumentVideoView) {
            DocumentVideoView video = (DocumentVideoView) document;
            buffer.putInt(video.getPlaybackStatus()).putLong(video.getPlayPosition());
            // Flushed here so that status and position come before the url; the duration goes out
            // in the final write.
            out.write(buffer.array(), 0, buffer.position());
            buffer.clear();
            writeString(out, video.getVideoUrl());
            buffer.putLong(video.getDuration());
        } else if (document instanceof AudioDocumentView) {
            // Audio follows the video pattern, then adds the title string and finally the play
            // speed as a float.
            AudioDocumentView audio = (AudioDocumentView) document;
            buffer.putInt(audio.getPlaybackStatus()).putLong(audio.getPlayPosition());
            out.write(buffer.array(), 0, buffer.position());
            buffer.clear();
            writeString(out, audio.getAudioUrl());
            buffer.putLong(audio.getDuration());
            out.write(buffer.array(), 0, buffer.position());
            buffer.clear();
            writeString(out, audio.getTitleStr());
            buffer.putFloat(audio.getPlaySpeed());
        } else if (document instanceof DocumentWebApp) {
            // A web app sends four zero-ended strings and no fixed fields, so the final write adds
            // nothing.
            DocumentWebApp app = (DocumentWebApp) document;
            writeString(out, app.getWebAppUrl());
            writeString(out, app.getFileUrl());
            writeString(out, app.getPaletteStatus());
            writeString(out, app.getResolution());
        } else if (document instanceof HomeworkPhotoDocument) {
            WidgetStudentAnswer.EoHomeworkPhotoEdit photo = ((HomeworkPhotoDocument) document).getEoHomeworkPhotoEdit();
            writeString(out, photo.getPhotoJson());
            // Only type 16 leaves out the photo index; every other image type writes it before the
            // rotation.
            if (document.getDocumentType() != 16) {
                buffer.putInt(photo.getPhotoIndex());
            }
            buffer.putInt(photo.getPhotoRotating()).putDouble(photo.getCenterX()).putDouble(photo.getCenterY())
                    .putDouble(photo.getWidth()).putDouble(photo.getHeight());
        } else if (document instanceof PptDocumentView) {
            PptDocumentView ppt = (PptDocumentView) document;
            WidgetStudentAnswer.EoH5Ppt h5 = new WidgetStudentAnswer.EoH5Ppt();
            h5.setTotalPage(ppt.getTotalPage());
            h5.setStatusMsg(ppt.getStatusMsg());
            h5.setFileUrl(ppt.getFileUrl());
            // The PPT part is whatever EoH5Ppt.toBytes produces from the total page, status and
            // url; the buffer stays empty in this case.
            byte[] bytes = h5.toBytes();
            out.write(bytes, 0, bytes.length);
        } else if (document instanceof DocumentCoderView) {
            writeString(out, ((DocumentCoderView) document).getFileUrl());
            writeString(out, ((DocumentCoderView) document).getStatus());
        } else if (document instanceof DocumentExcelView) {
            writeString(out, ((DocumentExcelView) document).getFileUrl());
            writeString(out, ((DocumentExcelView) document).getMStatusMsg());
        } else if (document instanceof EduDocumentView) {
            // An exercise sends only its encoded string.
            writeString(out, ((EduDocumentView) document).getEdu().getEncodeString());
        }
        out.write(buffer.array(), 0, buffer.position());
    }

    /**
     * A "shareWidget.&lt;fileId&gt;" palette from the room: an empty record closes the window, any other
     * moves and sizes it (the 1280x720 reference scaled to this container) and applies the PDF page
     * or the play state; a PDF, PPT, video, audio, web app, code, Excel, exercise, image or screen-cast window that is not open yet is opened.
     */
    public void onWidgetPalette(String key, byte[] data) {
        // The file id is everything after the first dot. A key with no dot yields the whole key,
        // since indexOf returns -1.
        String fileId = key.substring(key.indexOf('.') + 1);
        DocumentLayout document = documentMap.get(fileId);
        // An empty body is the close signal that removeDocument sends; for an id that is not open
        // it is ignored.
        if (data == null || data.length == 0) {
            if (document != null) {
                documentMap.remove(fileId);
                // The window releases its content before it leaves the container, in the same
                // order removeDocument uses.
                document.onDestroyContent();
                container.removeView(document);
            }
            return;
        }
        WidgetStudentAnswer widget = new WidgetStudentAnswer();
        try {
            widget.parse2(data);
        } catch (RuntimeException e) {
            EOLogger.i(TAG, "bad widget record " + key);
            // A record that parse2 cannot read is logged and dropped, and no window is opened or
            // moved.
            return;
        }
        // The inverse of sendDocumentPosition. Example: x 200 and y 100 with both scales at 1.5
        // give left 300 and top topOffset + 150.
        int left = Math.round(widget.getX() * widthScale);
        int top = Math.round(widget.getY() * heightScale) + topOffset;
        int width = Math.round(widget.getWidth() * widthScale);
        int height = Math.round(widget.getHeight() * heightScale);
        if (document == null) {
            document = createRemoteDocument(widget);
            // A record of a type that createRemoteDocument does not know opens nothing and is not
            // kept in documentMap, so the next record for that id tries again.
            if (document == null) {
                return;
            }
            documentMap.put(fileId, document);
            document.setServerOWidth(widget.getOWidth());
            document.setServerOHeight(widget.getOHeight());
            // Guarded so a zero original height never sets a ratio from a division by zero.
            if (widget.getOHeight() > 0) {
                document.setAspectRatio(widget.getOWidth() / (float) widget.getOHeight());
            }
            setupNativeDocument(document, fileId, widget.getFileName(), left, top, width, height);
            // Set after setupNativeDocument, which made this user the opener, so the window keeps
            // the sender's id.
            document.setOpenUid(widget.getUid());
            container.addView(document);
        } else {
            ViewGroup.LayoutParams lp = document.getLayoutParams();
            // Params without margins keep their place; in that case only the normal bounds below
            // change.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = left;
                ((ViewGroup.MarginLayoutParams) lp).topMargin = top;
                lp.width = width;
                lp.height = height;
                document.setLayoutParams(lp);
            }
            document.setNormalX(left);
            document.setNormalY(top);
            document.setNormalWidth(width);
            document.setNormalHeight(height);
        }
        // State is applied to new and existing windows alike, and nothing here sends a record
        // back.
        applyState(document, widget);
    }

    private DocumentLayout createRemoteDocument(WidgetStudentAnswer widget) {
        DocumentLayout document = null;
        // The sub-records are tried in this order and the first one present decides the window;
        // types 15 and 18 are matched by number only when none is present.
        if (widget.getEoPdf() != null) {
            PdfDocumentView pdf = new PdfDocumentView(context);
            pdf.setPDFUrl(widget.getEoPdf().getFileUrl());
            document = pdf;
        } else if (widget.getEoMp4() != null) {
            DocumentVideoView video = new DocumentVideoView(context);
            video.setVideoUrl(widget.getEoMp4().getFileUrl());
            document = video;
        } else if (widget.getEoMp3() != null) {
            AudioDocumentView audio = new AudioDocumentView(context);
            audio.setAudioUrl(widget.getEoMp3().getFileUrl());
            document = audio;
        } else if (widget.getEoWebApp() != null) {
            DocumentWebApp app = new DocumentWebApp(context);
            // The web app gets this user's id as text and the room nickname, and reports back
            // through this class.
            app.loginId = String.valueOf(loginId);
            app.nickName = titleName;
            app.webAppListener = this;
            app.webAppUrl = widget.getEoWebApp().getAppUrl();
            app.setFileUrl(widget.getEoWebApp().getFileUrl());
            app.resolution = widget.getEoWebApp().getResolution();
            document = app;
        } else if (widget.getEoHomeworkPhotoEdit() != null) {
            // An image (13, 14: homework photos; 16: one cloud image): the photo list, then the page and frame in applyState.
            HomeworkPhotoDocument photo = new HomeworkPhotoDocument(context);
            photo.setDocumentType(widget.getType());
            photo.setHomeworkPhotos(widget.getEoHomeworkPhotoEdit().getPhotoJson());
            document = photo;
        } else if (widget.getH5PPT() != null) {
            // A PPT (1): the player page for its file; the page state follows in applyState.
            PptDocumentView ppt = new PptDocumentView(context);
            ppt.setLoginId(loginId);
            ppt.setTotalPage(widget.getH5PPT().getTotalPage());
            ppt.setPPtUrl(widget.getH5PPT().getFileUrl());
            document = ppt;
        } else if (widget.getEoCoder() != null) {
            // A code editor (5): its file, and the editor's last state (the palette it sent) to start from.
            DocumentCoderView coder = new DocumentCoderView(context);
            coder.setListener(this);
            coder.setLoginId(loginId);
            coder.setNickName(titleName);
            coder.setFileUrl(widget.getEoCoder().getFileUrl());
            // Loads the file from the url that was just set.
            coder.fetchFileContent(coder.getFileUrl());
            // An empty status leaves the editor with the file content alone.
            if (!StringUtil.isEmpty(widget.getEoCoder().getStatus())) {
                coder.setPalette(widget.getEoCoder().getStatus());
            }
            document = coder;
        } else if (widget.getEoExcel() != null) {
            // An Excel sheet (17): its page; the sheet's state follows in applyState.
            DocumentExcelView excel = new DocumentExcelView(context);
            excel.setFileUrl(widget.getEoExcel().getFileUrl());
            document = excel;
        } else if (widget.getEoEdu() != null) {
            // An interactive exercise (8): its page with this member's ids, as AddEduWidgetTask opens it.
            EduDocumentView edu = new EduDocumentView(context);
            edu.setSid(schoolId);
            edu.setCourseId(courseId);
            edu.setLessonId(classId);
            edu.setLoginId(loginId);
            edu.setNickName(titleName);
            edu.setIdentity(identity);
            edu.setOpenUid(widget.getUid());
            edu.setUrl(widget.getEoEdu());
            document = edu;
        } else if (widget.getType() == 15) {
            // A member's screen cast block by block (ScreenShareView2): its blocks are asked of the sharer.
            ScreenShareView2 screen = new ScreenShareView2(context);
            screen.bindRoom(widget.getUid(), widget.getType(), (int) classId, roomController);
            screen.setScreenId(0);
            document = screen;
        } else if (widget.getType() == 18) {
            // A member's screen cast played as video (DocumentScreencastView): the room's share-video slices feed its player.
            DocumentScreencastView screencast = new DocumentScreencastView(context);
            // The player is made for the sharer's id and inserted at index 0 of the frame, beneath
            // the frame's other children.
            screencast.setRenderer(new ScreenCastPlayerView(context, widget.getUid()));
            ((ViewGroup) screencast.findCachedView(cn.galsalor.liveroom.R.id.cm_document_screencast_fl)).addView(screencast.getRenderer(), 0);
            roomController.setOnMediaReceiver(screencast);
            document = screencast;
        }
        if (document != null) {
            // The record's type is set last and overrides any type set above, as for the image
            // window.
            document.setDocumentType(widget.getType());
        }
        return document;
    }

    private void applyState(DocumentLayout document, WidgetStudentAnswer widget) {
        // Each branch needs both the window kind and its sub-record; a window whose record lacks
        // that part changes no state.
        if (document instanceof PdfDocumentView && widget.getEoPdf() != null) {
            PdfDocumentView pdf = (PdfDocumentView) document;
            pdf.setPageIndex(widget.getEoPdf().getCurrentPage());
            pdf.setPageTop(widget.getEoPdf().getPosition());
            // The view jumps only when the viewer exists and has loaded; before that, only the
            // stored page and offset change.
            if (pdf.pdfView != null && pdf.getLoad()) {
                pdf.pdfView.jumpTo(pdf.getPageIndex(), pdf.getPageTop(), false, PdfCallBackType.SERVER);
            }
        } else if (document instanceof DocumentVideoView && widget.getEoMp4() != null) {
            DocumentVideoView video = (DocumentVideoView) document;
            video.seekTo2(widget.getEoMp4().getPlayPosition());
            // Status 1 starts playback and any other value pauses; the status is then passed on to
            // the player as well.
            if (widget.getEoMp4().getPlaybackStatus() == 1) {
                video.startPlayback(false);
            } else {
                video.pausePlayback(false);
            }
            video.updatePlaybackStatus(false, widget.getEoMp4().getPlaybackStatus());
        } else if (document instanceof AudioDocumentView && widget.getEoMp3() != null) {
            AudioDocumentView audio = (AudioDocumentView) document;
            // The position is set first, then play or pause; the status field is written directly
            // afterwards.
            audio.updatePosition(widget.getEoMp3().getPlayPosition());
            if (widget.getEoMp3().getPlaybackStatus() == 1) {
                audio.play(false);
            } else {
                audio.pause2(false);
            }
            audio.playbackStatus = widget.getEoMp3().getPlaybackStatus();
        } else if (document instanceof HomeworkPhotoDocument && widget.getEoHomeworkPhotoEdit() != null) {
            WidgetStudentAnswer.EoHomeworkPhotoEdit photo = widget.getEoHomeworkPhotoEdit();
            ((HomeworkPhotoDocument) document).setPhotoState(photo.getPhotoIndex(), photo.getPhotoRotating(),
                    photo.getCenterX(), photo.getCenterY(), photo.getWidth(), photo.getHeight());
        } else if (document instanceof PptDocumentView && widget.getH5PPT() != null) {
            ((PptDocumentView) document).setStatusMsg(widget.getH5PPT().getStatusMsg());
        } else if (document instanceof DocumentExcelView && widget.getEoExcel() != null) {
            ((DocumentExcelView) document).setStatusMsg(widget.getEoExcel().getStatusMsg());
        }
    }

    private void sendPalettes(final List<Palette> palettes) {
        // The room controller set on this instance is used when present; otherwise
        // RoomBasicCompat's shared controller sends the same palettes.
        if (roomController != null) {
            roomController.sendPalette(palettes, (byte) 0);
        } else {
            RoomBasicCompat.Companion.useController(controller -> {
                controller.sendPalette(palettes, (byte) 0);
                return Unit.INSTANCE;
            });
        }
    }

    private static void writeString(ByteArrayOutputStream out, String text) {
        // Writes the string's bytes followed by one zero byte, which ends the string for the
        // reader.
        byte[] bytes = StringUtil.getStringToBytes(text);
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    /** Removes the window and tells the room it was closed (an empty record under its key). */
    public void removeDocument(DocumentLayout document) {
        // The window is removed locally for everyone, but only a teacher announces it, with the
        // empty body that onWidgetPalette reads as a close.
        String fileId = document.getFileID();
        documentMap.remove(fileId);
        document.onDestroyContent();
        container.removeView(document);
        if (isTeacher) {
            List<Palette> palettes = new ArrayList<>();
            palettes.add(new Palette(MolePaletteColor.MOLE_SHARING_WIDGET_EVENT + "." + fileId, 0L, (short) 0, new byte[0]));
            sendPalettes(palettes);
        }
    }

    @Override
    public void onDeleteDocumentView(DocumentLayout layout) {
        removeDocument(layout);
    }

    @Override
    public void onDocumentLoadFinish(DocumentLayout layout) {
        EOLogger.d(TAG, "document loaded " + layout.getFileID());
    }

    @Override
    public void onDocumentSendMessage(DocumentLayout layout) {
        // The window asked to report itself, so its place is read from its layout params.
        sendDocumentPositionOf(layout);
    }

    @Override
    public void onDocumentMinimize() {
        isMinimized = true;
        // Windows are hidden, not removed, so they keep their state and their map entries while
        // minimized.
        for (DocumentLayout document : documentMap.values()) {
            document.setVisibility(View.GONE);
        }
        overlayView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onDocumentViewMaximum(DocumentLayout layout, int changedWidth, int changedHeight) {
        layout.bringToFront();
        // Nothing is sent from here: the window only comes to the top and shows its full-screen
        // controls and scale label.
        layout.fullScreenView.setVisibility(View.VISIBLE);
        ((View) layout.fullScreenView.getParent()).findViewById(cn.galsalor.liveroom.R.id.cm_document_scale_label).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDocumentViewZoomSize(DocumentLayout layout, int newX, int newY, int newWidth, int newHeight) {
        sendDocumentPosition(layout, newX, newY, newWidth, newHeight);
    }

    @Override
    public void onDocumentSwitchover(DocumentLayout layout, View view) {
        onDocumentChangeZ(layout);
    }

    @Override
    public void onDocumentExitFullScreen(DocumentLayout layout) {
        // Back to the window's place before it was maximized; zoomTo reports it to the room.
        layout.fullScreenView.setVisibility(View.GONE);
        ((View) layout.fullScreenView.getParent()).findViewById(cn.galsalor.liveroom.R.id.cm_document_scale_label).setVisibility(View.GONE);
        layout.zoomTo(layout.getNormalX(), layout.getNormalY(), layout.getNormalWidth(), layout.getNormalHeight());
    }

    @Override
    public void onDocumentFullScreen(DocumentLayout layout, int newWidth, int newHeight) {
        // Full screen is reported at the area's top-left: left 0 and top topOffset become
        // reference 0, 0.
        sendDocumentPosition(layout, 0, topOffset, newWidth, newHeight);
    }

    @Override
    public void onDocumentChangeZ(DocumentLayout documentView) {
        // The window is brought to the front locally and then reported, which gives its record a
        // higher z value than any record sent before.
        documentView.bringToFront();
        sendDocumentPositionOf(documentView);
    }

    @Override
    public void onMoveStart(View documentView, int left, int top, int right, int bottom) {
        // This only restacks the window; the new place is reported at onMoveEnd.
        documentView.bringToFront();
    }

    @Override
    public void onMoving(View documentView, int left, int top, int right, int bottom) {
        // The margins follow the finger while dragging, and nothing is sent until the move ends.
        if (documentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) documentView.getLayoutParams();
            lp.leftMargin = left;
            lp.topMargin = top;
            documentView.setLayoutParams(lp);
        }
    }

    @Override
    public void onMoveEnd(View documentView, int left, int top, int right, int bottom) {
        if (documentView instanceof DocumentLayout) {
            // The place a maximized window returns to; the size is the window's own (its shown bounds may be cut by the area's edge).
            DocumentLayout document = (DocumentLayout) documentView;
            document.setNormalX(left);
            document.setNormalY(top);
            document.setNormalWidth(document.getLayoutParams().width);
            document.setNormalHeight(document.getLayoutParams().height);
            // The reported size is the shown bounds, right − left by bottom − top.
            sendDocumentPosition(document, left, top, right - left, bottom - top);
        }
    }

    @Override
    public void onRemoveTemporaryView() {
    }

    @Override
    public void onSendAntMove(String data, String fileId) {
        // This always goes through RoomBasicCompat's controller, even when roomController is set.
        RoomBasicCompat.Companion.useController(controller -> {
            controller.sendAntMove(fileId, data);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onSendPaletteData(String data, boolean retain, DocumentLayout view) {
        // Whiteboard strokes use a "WhiteBoard-" key with the file id, and the retain flag becomes
        // 1 or 0 in the short field.
        sendPalettes(Collections.singletonList(new Palette("WhiteBoard-" + view.getFileID(), 0L, (short) (retain ? 1 : 0),
                StringUtil.getStringToBytes(data))));
    }

    @Override
    public void sendWebAppFootpath(DocumentWebApp appID, String data, boolean initiative, int action) {
        RoomBasicCompat.Companion.useController(controller -> {
            // Web app moves are keyed by the web-app prefix, a dot and the app's file id.
            controller.sendAntMove(MolePaletteColor.MOLE_WEB_APP + "." + appID.getFileID(), data);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void sendWebAppPalette(DocumentWebApp appID, String data, boolean op) {
        // Uses the same key as the moves but is sent as a palette; op becomes 1 or 0.
        sendPalettes(Collections.singletonList(new Palette(MolePaletteColor.MOLE_WEB_APP + "." + appID.getFileID(), 0L,
                (short) (op ? 1 : 0), StringUtil.getStringToBytes(data))));
    }
}
