/*
 * Stand-in for the vendor's software H.264 codec library eeo.cn.videocodec (native, not served by any
 * package registry). It decodes the H.264 that the stand-in encoder makes (IDR pictures of I_PCM
 * macroblocks, Baseline, CAVLC, see PcmH264) and draws each picture on the Surface; pictures coded in any
 * other way are skipped.
 */
package eeo.cn.videocodec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

/**
 * Software H.264 decoder: Annex B data in, pictures drawn on the surface given to start.
 */
public class decoder {
    private Surface surface;
    private IDecoderDelegate delegate;
    private int width;
    private int height;
    private int mbWidth;
    private int mbHeight;
    private Bitmap bitmap;

    public synchronized void start(Surface surface, IDecoderDelegate delegate) {
        this.surface = surface;
        this.delegate = delegate;
    }

    public synchronized void stop() {
        surface = null;
        delegate = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public synchronized void sendEncodedVideoData(byte[] data) {
        if (data == null) {
            return;
        }
        int i = nextStart(data, 0);
        while (i >= 0) {
            int payload = i + (data[i + 2] == 1 ? 3 : 4);
            int next = nextStart(data, payload);
            int end = next < 0 ? data.length : next;
            if (payload < end) {
                int type = data[payload] & 0x1f;
                PcmH264.Reader reader = new PcmH264.Reader(data, payload + 1, end);
                if (type == PcmH264.NAL_SPS) {
                    readSps(reader);
                } else if (type == PcmH264.NAL_SLICE_IDR && mbWidth > 0) {
                    readPicture(reader);
                }
            }
            i = next;
        }
    }

    private static int nextStart(byte[] d, int from) {
        for (int i = from; i + 3 < d.length; i++) {
            if (d[i] == 0 && d[i + 1] == 0 && (d[i + 2] == 1 || (d[i + 2] == 0 && d[i + 3] == 1))) {
                return i;
            }
        }
        return -1;
    }

    private void readSps(PcmH264.Reader r) {
        int profile = r.u(8);
        r.u(8);
        r.u(8);
        r.ue();
        if (profile != 66 || r.ue() != 0 || r.ue() != 2) {
            mbWidth = 0;        // not the stand-in's layout
            return;
        }
        r.ue();
        r.u(1);
        mbWidth = r.ue() + 1;
        mbHeight = r.ue() + 1;
        r.u(2);
        int w = mbWidth * 16;
        int h = mbHeight * 16;
        if (r.u(1) == 1) {
            w -= 2 * (r.ue() + r.ue());
            h -= 2 * (r.ue() + r.ue());
        }
        if (w != width || h != height) {
            width = w;
            height = h;
            if (delegate != null) {
                delegate.notifyWHchanged(w, h);
            }
        }
    }

    private void readPicture(PcmH264.Reader r) {
        if (r.ue() != 0) {
            return;             // only whole-picture slices
        }
        r.ue();                 // slice_type
        r.ue();                 // pic_parameter_set_id
        r.u(4);                 // frame_num
        r.ue();                 // idr_pic_id
        r.u(2);                 // dec_ref_pic_marking of an IDR
        r.se();                 // slice_qp_delta
        r.ue();                 // disable_deblocking_filter_idc
        int fullW = mbWidth * 16;
        int[] argb = new int[width * height];
        byte[] luma = new byte[256];
        byte[] cb = new byte[64];
        byte[] cr = new byte[64];
        for (int mby = 0; mby < mbHeight; mby++) {
            for (int mbx = 0; mbx < mbWidth; mbx++) {
                if (r.ue() != PcmH264.MB_TYPE_I_PCM) {
                    return;     // not the stand-in's coding
                }
                r.align();
                r.readBytes(luma, 0, 256);
                r.readBytes(cb, 0, 64);
                r.readBytes(cr, 0, 64);
                for (int y = 0; y < 16; y++) {
                    int py = mby * 16 + y;
                    if (py >= height) break;
                    for (int x = 0; x < 16; x++) {
                        int px = mbx * 16 + x;
                        if (px >= width || px >= fullW) break;
                        int c = (y / 2) * 8 + x / 2;
                        argb[py * width + px] = toArgb(luma[y * 16 + x] & 0xff, cb[c] & 0xff, cr[c] & 0xff);
                    }
                }
            }
        }
        draw(argb);
    }

    // BT.601 limited range
    private static int toArgb(int y, int u, int v) {
        int c = y - 16;
        int d = u - 128;
        int e = v - 128;
        int r = clamp((298 * c + 409 * e + 128) >> 8);
        int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
        int b = clamp((298 * c + 516 * d + 128) >> 8);
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    private void draw(int[] argb) {
        if (surface == null || !surface.isValid()) {
            return;
        }
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.setPixels(argb, 0, width, 0, 0, width, height);
        Canvas canvas = surface.lockCanvas(null);
        try {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        } finally {
            surface.unlockCanvasAndPost(canvas);
        }
    }
}
