package app.classroom.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.document.DocumentLayout;
import app.document.PdfDocumentView;
import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.AudioMngHelper;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.common.util.StringUtil;
import cn.galsalor.control.LiveRoomController;
import cn.galsalor.liveroom.document.DocumentCoderView;
import cn.galsalor.liveroom.document.DocumentWebApp;
import cn.galsalor.liveroom.document.listener.IDocumentListener;
import cn.galsalor.liveroom.document.listener.IDocumentTemporaryListener;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.liveroom.interfaces.IDrawingData;
import cn.galsalor.protocol.liveroom.MolePaletteColor;
import cn.galsalor.protocol.liveroom.Palette;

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
    public int topOffset;
    public int defaultWidth, defaultHeight;
    public long classId, courseId, schoolId;
    public long loginId;
    public byte identity;
    public boolean isTeacher;
    public String titleName, nickName;
    public long activeDocumentId;
    public int activeIndex, pendingIndex, openCount;
    public float widthScale = 1f, heightScale = 1f;
    public boolean isMinimized;
    public int currentDrawState;
    public int penColor = -2, penSize = -1, textSize = -1;
    private View overlay;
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
        if (!isMinimized) {
            return;
        }
        isMinimized = false;
        for (DocumentLayout document : documentMap.values()) {
            document.setVisibility(View.VISIBLE);
        }
        overlayView().setVisibility(View.GONE);
    }

    /** Each new window is placed 20dp right and below the one opened before it, restarting after ten. */
    public int calcNextDocumentX() {
        return ScreenUtil.dip2Px(20) * (openCount % 10 + 1);
    }

    public int getNextDocumentTop() {
        int top = topOffset + ScreenUtil.dip2Px(20) * (openCount % 10 + 1);
        openCount++;
        return top;
    }

    /** Gives a new window its place, size, title, role and listeners. */
    public void setupNativeDocument(DocumentLayout document, String fileId, String fileName, int left, int top, int width, int height) {
        document.setFileID(fileId);
        if (fileName != null && document.titleView != null) {
            document.setTitle(fileName);
        }
        document.setIdentity(identity);
        document.setOpenUid(loginId);
        document.setPermissions(isTeacher);
        document.setContainerWidth(containerWidth);
        document.setContainerHeight(containerHeight);
        document.setDocumentMoveTopMargin(topOffset);
        document.setOnDocumentViewListener(this);
        document.setDocumentTemporaryListener(this);
        document.setNormalX(left);
        document.setNormalY(top);
        document.setNormalWidth(width);
        document.setNormalHeight(height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        document.setLayoutParams(params);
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
        if (documentMap.get(fileId) != null) {
            exitMinimized();
            return;
        }
        PdfDocumentView pdf = new PdfDocumentView(context);
        documentMap.put(fileId, pdf);
        int left = calcNextDocumentX();
        int top = getNextDocumentTop();
        pdf.setServerOWidth(600);
        pdf.setServerOHeight(400);
        pdf.setAspectRatio(600f / 400f);
        pdf.setDocumentType(4);
        pdf.setPDFUrl(fileUrl);
        pdf.updateMinimumSize(widthScale, heightScale);
        int width = (int) (600 * widthScale);
        int height = (int) (400 * heightScale);
        setupNativeDocument(pdf, fileId, fileName, left, top, width, height);
        container.addView(pdf);
        sendDocumentPosition(pdf, left, top, width, height);
    }

    public void sendDocumentPositionOf(DocumentLayout document) {
        ViewGroup.LayoutParams lp = document.getLayoutParams();
        int left = lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).leftMargin : (int) document.getX();
        int top = lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).topMargin : (int) document.getY();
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
        if (!isTeacher) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer header = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(document.getDocumentType());
        header.putInt(++zIndex);
        header.putInt(Math.round(left / widthScale));
        header.putInt(Math.round((top - topOffset) / heightScale));
        header.putInt(Math.round(width / widthScale));
        header.putInt(Math.round(height / heightScale));
        header.putInt(document.getServerOWidth());
        header.putInt(document.getServerOHeight());
        out.write(header.array(), 0, 32);
        writeString(out, document.getFileID());
        writeString(out, document.getTitleStr());
        out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(document.getOpenUid()).array(), 0, 8);
        if (document instanceof PdfDocumentView) {
            PdfDocumentView pdf = (PdfDocumentView) document;
            writeString(out, pdf.getPdfUrl());
            out.write(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).putInt(pdf.getPageIndex())
                    .putInt(pdf.getPageTop()).put((byte) (pdf.syncScroll ? 1 : 0)).array(), 0, 9);
        }
        final List<Palette> palettes = Collections.singletonList(new Palette(
                MolePaletteColor.MOLE_SHARING_WIDGET_EVENT + "." + document.getFileID(), 0L, (short) 0, out.toByteArray()));
        sendPalettes(palettes);
    }

    private void sendPalettes(final List<Palette> palettes) {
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
        byte[] bytes = StringUtil.getStringToBytes(text);
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    /** Removes the window and tells the room it was closed (an empty record under its key). */
    public void removeDocument(DocumentLayout document) {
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
        sendDocumentPositionOf(layout);
    }

    @Override
    public void onDocumentMinimize() {
        isMinimized = true;
        for (DocumentLayout document : documentMap.values()) {
            document.setVisibility(View.GONE);
        }
        overlayView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onDocumentViewMaximum(DocumentLayout layout, int changedWidth, int changedHeight) {
        layout.bringToFront();
        sendDocumentPosition(layout, 0, topOffset, changedWidth, changedHeight);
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
        sendDocumentPositionOf(layout);
    }

    @Override
    public void onDocumentFullScreen(DocumentLayout layout, int newWidth, int newHeight) {
        layout.bringToFront();
    }

    @Override
    public void onDocumentChangeZ(DocumentLayout documentView) {
        documentView.bringToFront();
        sendDocumentPositionOf(documentView);
    }

    @Override
    public void onMoveStart(View documentView, int left, int top, int right, int bottom) {
        documentView.bringToFront();
    }

    @Override
    public void onMoving(View documentView, int left, int top, int right, int bottom) {
    }

    @Override
    public void onMoveEnd(View documentView, int left, int top, int right, int bottom) {
        if (documentView instanceof DocumentLayout) {
            sendDocumentPosition((DocumentLayout) documentView, left, top, right - left, bottom - top);
        }
    }

    @Override
    public void onRemoveTemporaryView() {
    }

    @Override
    public void onSendAntMove(String data, String fileId) {
        RoomBasicCompat.Companion.useController(controller -> {
            controller.sendAntMove(fileId, data);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onSendPaletteData(String data, boolean retain, DocumentLayout view) {
        sendPalettes(Collections.singletonList(new Palette("WhiteBoard-" + view.getFileID(), 0L, (short) (retain ? 1 : 0),
                StringUtil.getStringToBytes(data))));
    }

    @Override
    public void sendWebAppFootpath(DocumentWebApp appID, String data, boolean initiative, int action) {
        RoomBasicCompat.Companion.useController(controller -> {
            controller.sendAntMove(MolePaletteColor.MOLE_WEB_APP + "." + appID.getFileID(), data);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void sendWebAppPalette(DocumentWebApp appID, String data, boolean op) {
        sendPalettes(Collections.singletonList(new Palette(MolePaletteColor.MOLE_WEB_APP + "." + appID.getFileID(), 0L,
                (short) (op ? 1 : 0), StringUtil.getStringToBytes(data))));
    }
}
