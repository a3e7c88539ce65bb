/*
 * Turns camera preview frames into an H.264 stream for a listener. openCamera picks the camera and
 * a preview size, and queues the encoder's initialisation on a single worker thread. Each preview
 * frame passes a rate and busy check, is converted and encoded on that worker, and the encoder's
 * callback forwards the result. releaseCamera queues deleteEncoder on the same worker, so
 * initialisation, encoding and deletion always run in the order they were posted. The
 * TextureView's surface callbacks attach the preview when the surface appears and release the
 * camera when it goes.
 */
package cn.galsalor.livemedia.widget;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import cn.galsalor.logger.Logger;
import cn.galsalor.logger.LoggerFactory;

import eeo.cn.videocodec.YuvUtils;
import eeo.cn.videocodec.encoder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The local camera of a stage tile: shows the preview and hands each frame, cropped to the capture size
 * (resetCropSize), mirrored when asked and H.264-encoded with the software encoder, to the
 * OnVideoDataListener, at most FRAME_RATE frames a second. The camera size follows the CameraQuality.
 */
@SuppressWarnings("deprecation")
public class LiveRecorder extends TextureView implements TextureView.SurfaceTextureListener, Camera.PreviewCallback {
    /**
     * The minimum gap between accepted frames is 1000 / 15 = 66 ms in integer division.
     */
    private static final int FRAME_RATE = 15;
    /**
     * Handed to the encoder with every frame in sendRawData.
     */
    private static final int BITRATE = 500_000;

    private final Logger logger = LoggerFactory.INSTANCE.getLogger(LiveRecorder.class);
    /**
     * One thread, so encoder init, frame encoding and delete never overlap and keep their posting
     * order.
     */
    private final ExecutorService encodeThread = Executors.newSingleThreadExecutor();
    /**
     * True from the moment a frame is queued until its encoding ends. Frames arriving in between
     * are dropped, so at most one frame waits on the worker.
     */
    private final AtomicBoolean encoding = new AtomicBoolean(false);
    private Camera camera;
    private int cameraFacing;
    private int cropWidth;
    private int cropHeight;
    private int previewWidth;
    private int previewHeight;
    private boolean enableMirror;
    /**
     * Wall-clock time of the last accepted frame. It starts at 0, so the first frame always passes
     * the rate check.
     */
    private long lastFrameMs;
    private CameraQuality cameraQuality = CameraQuality.DEFAULT_DEFINITION;
    private OnVideoDataListener videoDataListener;
    /**
     * The encoder calls back with each encoded frame.
     */
    private final encoder videoEncoder = new encoder(new encoder.OnEncodedCallback() {
        @Override
        public void processEncodedData(byte[] encoded) {
            // The listener is read once into a local, so a concurrent setOnVideoDataListener(null)
            // cannot clear it between the check and the call.
            OnVideoDataListener listener = videoDataListener;
            if (listener != null && encoded != null) {
                listener.onVideoFrame(encoded);
            }
        }
    });

    public interface OnVideoDataListener {
        void onVideoFrame(byte[] h264);
    }

    /**
     * Only stores the facing and the first crop size. The camera opens in openCamera, not here.
     */
    public LiveRecorder(Context context, int cameraFacing, int width, int height) {
        super(context);
        this.cameraFacing = cameraFacing;
        this.cropWidth = width;
        this.cropHeight = height;
        setSurfaceTextureListener(this);
    }

    public CameraQuality getCameraQuality() {
        return cameraQuality;
    }

    public void setCameraQuality(CameraQuality cameraQuality) {
        this.cameraQuality = cameraQuality;
    }

    public void setOnVideoDataListener(OnVideoDataListener listener) {
        this.videoDataListener = listener;
    }

    public void setEnableMirror(boolean enableMirror) {
        this.enableMirror = enableMirror;
    }

    /**
     * The size of the frames sent from now on.
     */
    public void resetCropSize(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
    }

    /**
     * Opens the camera facing the given way (Camera.CameraInfo.CAMERA_FACING_*) and starts its preview;
     * false when there is no such camera or it cannot be opened.
     */
    public boolean openCamera(int facing) {
        // Releasing first lets the method switch cameras. It also queues a deleteEncoder ahead of
        // the initEncoder queued below.
        releaseCamera();
        cameraFacing = facing;
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera whose facing matches is used. When none matches, id stays -1.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            logger.info("no camera facing " + facing);
            return false;
        }
        try {
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            // The size is chosen by area against the CameraQuality size. When the driver gives no
            // list, the default preview size is kept.
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), cameraQuality.getWidth(), cameraQuality.getHeight());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            // The size is read back, because it is the source size that onPreviewFrame hands to
            // YuvUtils.convert.
            Camera.Size preview = camera.getParameters().getPreviewSize();
            previewWidth = preview.width;
            previewHeight = preview.height;
            encodeThread.execute(new Runnable() {
                @Override
                public void run() {
                    videoEncoder.initEncoder();
                }
            });
            camera.setPreviewCallback(this);
            // The texture may not exist yet. In that case onSurfaceTextureAvailable attaches it
            // later and starts the preview again.
            if (getSurfaceTexture() != null) {
                camera.setPreviewTexture(getSurfaceTexture());
            }
            camera.startPreview();
            return true;
        } catch (Exception e) {
            logger.error("open camera failed: " + e.getMessage());
            // Releasing here closes a half-opened camera and queues deleteEncoder after the
            // initEncoder that may already be queued.
            releaseCamera();
            return false;
        }
    }

    /**
     * Picks the size whose pixel count is nearest the target. Aspect ratio is ignored, and on a
     * tie the earlier size stays. Example for a 1280x720 target (921600): 1280x960 is 307200 off,
     * 960x720 is 230400 off, so 960x720 wins.
     */
    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size s : sizes) {
            if (best == null || Math.abs(s.width * s.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                best = s;
            }
        }
        return best;
    }

    /**
     * deleteEncoder is queued even when no camera was open.
     */
    public void releaseCamera() {
        if (camera != null) {
            try {
                // The callback is cleared before stopping, so no frame reaches onPreviewFrame
                // after release. A failed stop is only logged and the camera is still released.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                logger.error("stop preview failed: " + e.getMessage());
            }
            camera.release();
            camera = null;
        }
        encodeThread.execute(new Runnable() {
            @Override
            public void run() {
                videoEncoder.deleteEncoder();
            }
        });
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames are dropped when there is no listener, when they come less than 66 ms after the
        // last one, or when the crop size is not positive. Example: with frames at 0, 33 and 66
        // ms, the one at 33 is dropped and the one at 66 is taken.
        long now = System.currentTimeMillis();
        if (videoDataListener == null || data == null || now - lastFrameMs < 1000 / FRAME_RATE
                || cropWidth <= 0 || cropHeight <= 0 || !encoding.compareAndSet(false, true)) {
            return;
        }
        lastFrameMs = now;
        // Field values are copied, so the queued task encodes with this frame's sizes and mirror
        // flag even if resetCropSize or setEnableMirror run meanwhile.
        final int srcWidth = previewWidth;
        final int srcHeight = previewHeight;
        // Rounds down to an even number, for example 321 to 320, because I420 halves the width and
        // height of its chroma planes.
        final int width = cropWidth & ~1;
        final int height = cropHeight & ~1;
        final boolean mirror = enableMirror;
        encodeThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] i420 = YuvUtils.convert(data, srcWidth, srcHeight, width, height, mirror);
                    videoEncoder.sendRawData(i420, width, height, BITRATE);
                } finally {
                    encoding.set(false);
                }
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only a camera already opened needs the new surface. A later openCamera finds the texture
        // itself.
        if (camera != null) {
            try {
                camera.setPreviewTexture(surface);
                camera.startPreview();
            } catch (Exception e) {
                logger.error("preview failed: " + e.getMessage());
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
