/*
 * Reassembles a live H.264 stream that arrives as numbered slices and plays it into this
 * TextureView. Slices pass from feedLiveSlice through the main-thread handler to a background
 * handler thread, where LiveScheduler groups them into LiveFrames inside a sequence-ordered
 * LiveBuffer. Once enough frames are buffered for the configured delay, the oldest is taken. It
 * goes to the current IDecoder only if it is complete and is either an IDR frame or the direct
 * successor of the last delivered frame, and gaps are reported to a loss listener. The decoder
 * starts when the surface becomes available, and everything is torn down for good when the surface
 * is destroyed.
 */
package cn.galsalor.livemedia.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.ArraySet;
import android.util.SparseArray;
import android.view.Surface;
import android.view.TextureView;

import cn.galsalor.livemedia.codec.HardAvcDecoder;
import cn.galsalor.livemedia.codec.IDecodeErrorListener;
import cn.galsalor.livemedia.codec.IDecoder;
import cn.galsalor.livemedia.codec.SoftAvcDecoder;
import cn.galsalor.logger.Logger;
import cn.galsalor.logger.LoggerFactory;

import eeo.cn.videocodec.IDecoderDelegate;

import java.util.Map;
import java.util.TreeMap;

public class LivePlayer extends TextureView implements TextureView.SurfaceTextureListener {
    private Logger logger = LoggerFactory.INSTANCE.getLogger(LivePlayer.class);
    /**
     * Playback delay in milliseconds, shared by every player; addSlice turns it into a
     * buffered-frame threshold, so setDelay changes it for all instances at once.
     */
    private static volatile int delayMs = 300;
    /**
     * Last size reported by the software decoder; both stay 0 until a report arrives, which
     * setOnVideoSizeChangedListener uses to decide whether to replay it.
     */
    private int videoWidth;
    private int videoHeight;

    private Handler mainHandler;
    private HandlerThread handlerThread;
    private Handler decodeHandler;
    private IDecoder decoder;
    private LiveScheduler scheduler;
    private OnVideoSizeChangedListener videoSizeListener;
    private boolean softDecode;
    /**
     * Registered only on hardware decoders; an error there moves the player to the software
     * decoder through switchDecoder(true).
     */
    private IDecodeErrorListener decodeErrorListener = new IDecodeErrorListener() {
        @Override
        public void onDecodeError() {
            logger.info("硬解出错，切换到软解");
            switchDecoder(true);
        }
    };
    private IDecoderDelegate decoderDelegate =  new IDecoderDelegate() {
        @Override
        public void notifyWHchanged(int w, int h) {
            // Size and callback are updated only when a listener is set and both dimensions differ
            // from the stored ones.
            if (videoSizeListener != null && videoWidth != w && videoHeight != h) {
                videoWidth = w;
                videoHeight = h;
                videoSizeListener.onVideoSizeChanged(w, h);
            }
        }
    };

    public LivePlayer(Context context, boolean softDecode) {
        super(context);
        this.softDecode = softDecode;
        // Handler() binds to the looper of the constructing thread, so the player must be created
        // on a thread that has one; feedLiveSlice hops through it before reaching the decode
        // thread.
        mainHandler = new Handler();
        handlerThread = new HandlerThread("handler thread");
        handlerThread.start();
        // All slice bookkeeping runs on this background thread; each message carries one sliceMsg
        // and is dropped once the scheduler has been released.
        decodeHandler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sliceMsg message = (sliceMsg) msg.obj;
                if(scheduler != null){
                    scheduler.addSlice(
                            message.getFps(),
                            message.getSequence(),
                            message.getSliceIndex(),
                            message.getSliceCount(),
                            message.getSlice());
                }
            }
        };
        setSurfaceTextureListener(this);

        // The decoder is created here but started only in onSurfaceTextureAvailable, once a
        // surface exists.
        synchronized (this) {
            if (softDecode) {
                decoder = new SoftAvcDecoder(decoderDelegate);
            } else {
                HardAvcDecoder hardAvcDecoder = new HardAvcDecoder();
                hardAvcDecoder.setErrorListener(decodeErrorListener);
                decoder = hardAvcDecoder;
            }
        }
        // Delivery runs on the decode thread while the scheduler lock is held. It then takes the
        // player lock so it cannot race switchDecoder or releaseDecoder, and a null decoder, as
        // during a switch, silently drops the frame.
        scheduler = new LiveScheduler(new OnVomitListener() {
            @Override
            public void onVomiting(LiveFrame frame) {
                synchronized (LivePlayer.this) {
                    if (decoder != null) {
                        decoder.sendData(frame.getFrame());
                    }
                }
            }
        });
    }

    /**
     * Arguments are captured and forwarded twice, first posted to the main handler and then sent
     * to the decode thread, so slices keep their arrival order; after onSurfaceTextureDestroyed
     * the null handlers turn this into a no-op.
     */
    public synchronized void feedLiveSlice(final int fps, final int sequence,
                                           final int sliceIndex, final int sliceCount,
                                           final byte[] slice) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (scheduler != null) {
                        Message message = Message.obtain();
                        message.obj = new sliceMsg(fps, sequence, sliceIndex, sliceCount, slice);
                        if(decodeHandler != null){
                            decodeHandler.sendMessage(message);
                        }
                    }
                }
            });
        }
    }

    private void releaseDecoder() {
        // Stopping and forgetting the decoder under the player lock keeps a delivery in onVomiting
        // from reaching a stopped decoder.
        synchronized (this) {
            if (decoder != null) {
                decoder.stop();
                decoder = null;
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // With no decoder at this moment, for example during a switch, the runnable in
        // switchDecoder starts the replacement instead.
        synchronized (this) {
            if (decoder != null && surface != null) {
                decoder.start(new Surface(surface));
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The decoder is stopped before the scheduler clears its buffer, and the handler thread
        // quits afterwards; because the handlers and scheduler are nulled, the player cannot be
        // reused.
        releaseDecoder();
        if (scheduler != null) {
            scheduler.release();
            scheduler = null;
        }

        handlerThread.quit();
        mainHandler = null;
        decodeHandler = null;
        videoSizeListener = null;
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Takes effect for every player on the next slice that creates a new frame.
     */
    public static void setDelay(int ms) {
        delayMs = ms;
    }


    public static LivePlayer newInstance(Context context, boolean softDecode) {
        return new LivePlayer(context, softDecode);
    }

    public void setOnLossFrameListener(LivePlayer.OnLossFrameListener listener) {
        if (scheduler != null) {
            scheduler.setLossFrameListener(listener);
        }
    }

    public void setOnDecodeStateChangedListener(LivePlayer.OnDecodeStateChangedListener listener) {
        if (scheduler != null) {
            scheduler.setDecodeStateListener(listener);
        }
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
        // A listener registered after a size is already known receives that size at once.
        if (videoWidth != 0 && videoHeight != 0) {
            listener.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    /**
     * 利用这个函数决定软解硬解
     */
    public void switchDecoder(final boolean value) {
        // Nothing happens when the requested mode is already active. Otherwise the old decoder is
        // stopped immediately and its replacement is created 200 ms later on the main thread, and
        // frames delivered in between are dropped because the decoder is null.
        synchronized (this) {
            if (value != softDecode) {
                softDecode = value;
                synchronized (this) {
                    if (decoder != null) {
                        decoder.stop();
                    }
                    decoder = null;
                }

                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (LivePlayer.this) {
                                // softDecode is read when the runnable runs, so the latest request
                                // wins if switches overlap; the new decoder starts here only if
                                // the surface still exists, otherwise onSurfaceTextureAvailable
                                // starts it.
                                decoder = softDecode ? new SoftAvcDecoder(decoderDelegate) : new HardAvcDecoder();
                                if (getSurfaceTexture() != null) {
                                    decoder.start(new Surface(getSurfaceTexture()));
                                }
                            }
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * Orders slices into frames by sequence and decides which frames reach the decoder; addSlice,
     * reportLossFrames and release are synchronized on the scheduler.
     */
    public static class LiveScheduler {
        private Logger logger = LoggerFactory.INSTANCE.getLogger(LivePlayer.LiveScheduler.class);
        private LiveBuffer buffer;
        /**
         * Last usable frame rate; a non-positive rate passed to addSlice falls back to it.
         */
        private int frameRate = 15;
        private OnVomitListener vomitListener;
        /**
         * Sequence of the last frame handed to the decoder; only larger sequences are accepted,
         * and 0 means nothing has been delivered since start or reset.
         */
        private volatile int lastVomitSequence = 0;
        /**
         * Sequence of the most recent accepted slice, used as the exclusive upper bound of the
         * loss scan.
         */
        private volatile int latestSequence;

        /**
         * Sequences already treated as lost, so reportLossFrames reports each one only once.
         */
        private final ArraySet<Integer> lostSequences = new ArraySet<>();
        private final ArraySet<Integer> pendingLossSequences = new ArraySet<>();

        private OnLossFrameListener lossFrameListener;
        private OnDecodeStateChangedListener decodeStateListener;

        /**
         * Set after a drop or reset; while it is set, only an IDR frame is delivered.
         */
        private boolean discontinuous = false;

        public LiveScheduler(OnVomitListener onVomitListener) {
            new Runnable() {
                @Override
                public void run() {
                    synchronized (LivePlayer.LiveScheduler.this) {
                        LiveFrame frame = buffer.take();
                        if (frame != null) {
                            handleFrame(frame);
                        }
                    }
                }
            };
            vomitListener = onVomitListener;
            buffer = new LiveBuffer();
        }

        public synchronized void addSlice(int frameRate, int sequence, int sliceIndex, int sliceCount, byte[] slice) {
            // Indices must satisfy 0 <= sliceIndex < sliceCount, which also rejects a count of 0.
            if (sliceIndex < 0) {
                logger.info("slice index can't is negative number " + sliceIndex);
                return;
            }

            if (sliceCount < 0) {
                logger.info("slice count can't is negative number " + sliceCount);
                return;
            }

            if (sliceIndex >= sliceCount) {
                logger.info("slice index " + sliceIndex + " out of slice count " + sliceCount);
                return;
            }

            int realRate = frameRate <= 0 ? this.frameRate :frameRate;
            this.frameRate = realRate;

            // sequence jumped far back: drop everything buffered and start over
            if (sequence < lastVomitSequence && (lastVomitSequence - sequence) > 75) {
                // For example, with lastVomitSequence 200 a slice numbered 100 (200 - 100 = 100 >
                // 75) resets the queue, while 150 is only thrown away below as stale.
                logger.info("resetting recv video queue");
                buffer.clear();
                lostSequences.clear();
                lastVomitSequence = 0;
                latestSequence = 0;
                discontinuous = true;
            }

            // Only sequences beyond the last delivered one are kept; after a reset
            // lastVomitSequence is 0, so any positive sequence is accepted.
            if (sequence > lastVomitSequence) {
                latestSequence = sequence;
                LiveFrame frame = buffer.get(sequence);
                if (frame == null) {
                    frame = new LiveFrame(sequence, new LiveSlice(sliceIndex, sliceCount, slice));
                    buffer.put(frame);
                    // Runs after the new frame is stored, so every sequence between the last
                    // delivered one and this one is checked.
                    reportLossFrames();
                    // number of frames held back for the configured delay, at least 3
                    int waitSize = (int) (delayMs / 1000.f * realRate);
                    // For example, 300 ms at 15 fps gives (int)(0.3 * 15) = 4 frames, while at 5
                    // fps (int)1.5 = 1 is raised to 3.
                    waitSize = waitSize < 3 ? 3 : waitSize;

                    // At most one frame, the lowest sequence, is taken per newly created frame, so
                    // the buffer stays near waitSize; slices that only extend an existing frame
                    // never trigger a take.
                    if(buffer.size() >= waitSize){
                        frame = buffer.take();
                        if(frame != null){
                            handleFrame(frame);
                        }
                    }
                } else {
                    frame.put(new LiveSlice(sliceIndex, sliceCount, slice));
                }
            } else {
                logger.info("find invalid frame and throw");
            }
        }

        /**
         * Decides the fate of a frame taken from the buffer. Incomplete frames, and non-IDR frames
         * that skip a sequence, are marked lost and start a discontinuous run. An IDR frame is
         * always delivered and ends such a run, while other frames inside a run are dropped
         * without being marked. Example: after delivering 10, frame 11 is delivered, but 13 with
         * 12 missing is discarded until the next IDR.
         */
        private void handleFrame(LiveFrame frame) {
            if(frame == null){
                return ;
            }

            // A dropped sequence is re-added below and so stays in lostSequences, which keeps
            // reportLossFrames from reporting it again while it is still inside the scan range.
            lostSequences.remove(frame.getSequence());

            if (!frame.isComplete()) {
                lostSequences.add(frame.getSequence());
                logger.info("frame is Incomplete , throw");
                discontinuous = true;
            } else if (AvcUtils.isIFrame(frame.getFrame())) {
                if (vomitListener != null) {
                    logger.debug("vomit frame and buffer size " + buffer.size());
                    lastVomitSequence = frame.getSequence();
                    vomitListener.onVomiting(frame);
                    if (decodeStateListener != null) {
                        decodeStateListener.onStartDecoder();
                    }
                }
                discontinuous = false;
            } else if (discontinuous) {
                return;
            } else if (LiveFrame.sequenceOf(frame) - lastVomitSequence == 1) {
                if (vomitListener != null) {
                    logger.debug("vomit frame and buffer size " + buffer.size());
                    lastVomitSequence = frame.getSequence();
                    vomitListener.onVomiting(frame);
                    if (decodeStateListener != null) {
                        decodeStateListener.onStartDecoder();
                    }
                }
            } else {
                lostSequences.add(frame.getSequence());
                logger.info("frame is Discontinuous and no I frame , throw");
                discontinuous = true;
            }
        }

        public void setDecodeStateListener(OnDecodeStateChangedListener listener) {
            decodeStateListener = listener;
        }

        public void setLossFrameListener(OnLossFrameListener listener) {
            lossFrameListener = listener;
        }

        /**
         * Scans the open range between the last delivered and the latest sequence for frames that
         * are absent or incomplete and not yet reported. Example: delivered 10, latest 14, with 11
         * and 13 complete and 12 absent, gives [12]. Nothing is scanned until a first frame has
         * been delivered.
         */
        private synchronized void reportLossFrames() {
            pendingLossSequences.clear();
            if (buffer.size() >= 1 && lastVomitSequence > 0) {
                for (int i = lastVomitSequence + 1; i < latestSequence; i++) {
                    if ((!buffer.containsKey(i) || !buffer.get(i).isComplete()) && !lostSequences.contains(i)) {
                        pendingLossSequences.add(i);
                    }
                }
            }

            if (pendingLossSequences.size() > 0) {
                lostSequences.addAll(pendingLossSequences);
                logger.debug("report have loss frames " + pendingLossSequences.size());
                if (lossFrameListener != null) {
                    int[] lostFrame = new int[pendingLossSequences.size()];
                    for (int i = 0; i < pendingLossSequences.size(); i++) {
                        lostFrame[i] = pendingLossSequences.valueAt(i);
                    }
                    // Called on the decode thread while the scheduler lock is held.
                    lossFrameListener.onLossFrame(lostFrame);
                }
            }
        }

        public synchronized void release() {
            // Emptying the buffer and the loss records means a later slice is accepted as if the
            // stream had just started.
            logger.info("release buffer");
            buffer.clear();
            lostSequences.clear();
            lastVomitSequence = 0;
            latestSequence = 0;
        }
    }

    /**
     * Collects the slices of one sequence, keyed by slice index; the slice count is fixed by the
     * first slice received.
     */
    public static class LiveFrame {
        private final int sequence;
        private final int count;
        private SparseArray<LiveSlice> slices;

        public LiveFrame(int sequence, LiveSlice slice) {
            this.sequence = sequence;
            this.count = slice.getCount();
            slices = new SparseArray<>();
            slices.put(slice.getIndex(), slice);
        }

        public void put(LiveSlice slice) {
            // Indices outside the frame's count are ignored, and a repeated index replaces the
            // earlier slice, so duplicates never make a frame look complete.
            if (slice.getIndex() < 0 || slice.getIndex() >= count) {
                return;
            }
            slices.put(slice.getIndex(), slice);
        }

        public int getSequence() {
            return sequence;
        }

        public byte[] getFrame() {
            // Joins the slices in index order into one array, copying the accumulated bytes again
            // for each further slice; an incomplete frame yields an empty array.
            if (isComplete()) {
                byte[] temp = LiveSlice.bytesOf(slices.get(0));
                if (count > 1) {
                    for (int i = 1; i < count; i++) {
                        byte[] newChild = LiveSlice.bytesOf(slices.get(i));
                        byte[] newTemp = new byte[temp.length + newChild.length];
                        System.arraycopy(temp, 0, newTemp, 0, temp.length);
                        System.arraycopy(newChild, 0, newTemp, temp.length, newChild.length);
                        temp = newTemp;
                    }
                }
                return temp;
            }
            return new byte[0];
        }

        public boolean isComplete() {
            // Since addSlice and put reject out-of-range indices, matching counts means every
            // index from 0 to count - 1 is present.
            return count == slices.size();
        }

        public static int sequenceOf(LiveFrame frame) {
            return frame.sequence;
        }

    }

    public static class LiveSlice {
        private final int index;
        private final int count;
        private final byte[] data;

        public LiveSlice(int index, int count, byte[] data) {
            this.index = index;
            this.count = count;
            this.data = data;
        }

        public int getCount() {
            return count;
        }

        public int getIndex() {
            return index;
        }

        public byte[] getSlice() {
            return data;
        }

        public static byte[] bytesOf(LiveSlice slice) {
            return slice.data;
        }

    }

    /**
     * Frames are keyed by sequence in a TreeMap, so take always returns the lowest sequence and
     * put replaces any frame with the same sequence. The private constructor limits creation to
     * code inside LivePlayer.
     */
    public static class LiveBuffer {
        private TreeMap<Integer, LiveFrame> frames = new TreeMap<>();

        private LiveBuffer() {

        }

        public LiveFrame last() {
            // Needs a non-empty buffer, because lastEntry returns null when the map is empty.
            return frames.lastEntry().getValue();
        }

        public int size() {
            return frames.size();
        }

        public LiveFrame get(int key) {
            return frames.get(key);
        }

        public boolean containsKey(int key) {
            return frames.containsKey(key);
        }

        public LiveFrame take() {
            // Removes and returns the oldest frame, or returns null when the buffer is empty.
            Map.Entry<Integer, LiveFrame> entry = frames.pollFirstEntry();
            return entry == null ? null : entry.getValue();
        }

        public void put(LiveFrame frame) {
            frames.put(LiveFrame.sequenceOf(frame), frame);
        }

        public void clear() {
            frames.clear();
        }
    }

    /**
     * Immutable carrier that moves one slice's arguments from the main thread to the decode thread
     * inside a Message.
     */
    public static class sliceMsg{
        private final int fps;
        private final int sequence;
        private final int sliceIndex;
        private final int sliceCount;
        private final byte[] slice;

        public sliceMsg(int fps, int sequence, int sliceIndex, int sliceCount, byte[] slice) {
            this.fps = fps;
            this.sequence = sequence;
            this.sliceIndex = sliceIndex;
            this.sliceCount = sliceCount;
            this.slice = slice;
        }

        public int getFps() {
            return fps;
        }

        public int getSequence() {
            return sequence;
        }

        public byte[] getSlice() {
            return slice;
        }

        public int getSliceCount() {
            return sliceCount;
        }

        public int getSliceIndex() {
            return sliceIndex;
        }
    }

    /**
     * Scans H.264 Annex B bytes for a start code 00 00 01 or 00 00 00 01 followed by a slice NAL
     * unit; NAL units of other types are skipped.
     */
    public static class AvcUtils {
        private AvcUtils() {

        }

        private static boolean isSliceStart(byte[] bytes, int pos) {
            // The bounds checks make sure the NAL header byte after the start code exists before
            // it is read.
            return (pos + 4 < bytes.length && bytes[pos] == 0 && bytes[pos + 1] == 0 && bytes[pos + 2] == 0 && bytes[pos + 3] == 1 &&
                    isSliceNal(bytes[pos + 4]))
                    || (pos + 3 < bytes.length && bytes[pos] == 0 && bytes[pos + 1] == 0 && bytes[pos + 2] == 1 &&
                    isSliceNal(bytes[pos + 3]));
        }

        // NAL unit type 5 is an IDR slice, 1 a non-IDR slice
        private static boolean isSliceNal(byte b) {
            int type = b & 0x1f;
            return type == 5 || type == 1;
        }

        /**
         * Returns the first position in [start, end) where a slice start code begins, or -1 if
         * there is none.
         */
        public static int findHead(byte[] bytes, int start, int end) {
            int i = start;
            while (i < end) {
                if (isSliceStart(bytes, i)) {
                    break;
                }
                i++;
            }
            if (i == end) {
                return -1;
            } else
                return i;
        }

        public static int getHeadTypeIndex(byte[] bytes, int head) {
            // Returns the index of the NAL header byte after the start code at head, trying the
            // 4-byte form first, or -1 if head is not a slice start.
            if (head + 4 < bytes.length && bytes[head] == 0 && bytes[head + 1] == 0 && bytes[head + 2] == 0 &&
                    bytes[head + 3] == 1 && isSliceNal(bytes[head + 4])) {
                return head + 4;
            } else if (head + 3 < bytes.length && bytes[head] == 0 && bytes[head + 1] == 0 && bytes[head + 2] == 1 &&
                    isSliceNal(bytes[head + 3])) {
                return head + 3;
            } else {
                return -1;
            }
        }

        public static boolean isIFrame(byte[] frameData) {
            // Example: bytes 00 00 00 01 65 give header 0x65 & 0x1f = 5, an IDR frame, while 0x41
            // gives 1 and returns false; null or empty data is never IDR.
            if (frameData != null && frameData.length > 0) {
                int head = findHead(frameData, 0, frameData.length);
                if (head >= 0) {
                    int headTypeIndex = getHeadTypeIndex(frameData, head);
                    if (headTypeIndex >= 0 && (frameData[headTypeIndex] & 0x1f) == 5) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }

    }

    /**
     * Receives each frame chosen for decoding, on the decode thread while the scheduler lock is
     * held.
     */
    public interface OnVomitListener {
        void onVomiting(LiveFrame frame);
    }

    /**
     * Fires after every delivered frame, not only the first one.
     */
    public interface OnDecodeStateChangedListener {
        void onStartDecoder();
    }

    /**
     * Receives sequences newly found missing or incomplete; each is reported once while it stays
     * recorded as lost.
     */
    public interface OnLossFrameListener {
        void onLossFrame(int[] lossSequences);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }
}
