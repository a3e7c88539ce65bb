/*
 * Decodes H.264 video onto a Surface using the platform MediaCodec. start creates and configures
 * the codec for the given surface. Each sendData call then queues one frame and renders at most
 * one decoded frame, and stop releases the codec. An exception in any of these steps sets the
 * shared failed flag and notifies the error listener, after which sendData and stop return without
 * doing anything.
 */
package cn.galsalor.livemedia.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import cn.galsalor.logger.Logger;
import cn.galsalor.logger.LoggerFactory;

import java.nio.ByteBuffer;

public class HardAvcDecoder implements IDecoder {
    // 日志
    private Logger logger = LoggerFactory.INSTANCE.getLogger(HardAvcDecoder.class);
    // 解码器
    private MediaCodec codec;
    // 画面
    private Surface surface;
    // 已送入的帧序号
    private long frameIndex = 0;
    // buffer
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    // 是否失败
    private volatile boolean failed = false;
    // 错误监听
    private IDecodeErrorListener errorListener;

    // 失败
    private void fail() {
        failed = true;
        // 回调
        if (errorListener != null) {
            errorListener.onDecodeError();
            // Clearing the listener means it is told at most once, even if a later failure calls
            // fail again.
            errorListener = null;
        }
    }

    @Override
    public void sendData(byte[] bytes) {
        if (codec == null || failed) {
            return;
        }
        try {
            logger.debug("received h264 data");
            // 按 20 帧/秒计算显示时间戳（微秒）
            long presentationTimeUs = frameIndex * 1000000 / 20;
            // Without a surface the frame is dropped before reaching the codec, and frameIndex
            // does not advance.
            if (surface == null) {
                return;
            }
            // 取输入 buffer 句柄
            int inIndex = codec.dequeueInputBuffer(200);
            // 输入 buffer 有效性
            if (inIndex >= 0) {
                // 获取可用的 buffer
                ByteBuffer byteBuffer = codec.getInputBuffer(inIndex);
                if (byteBuffer != null) {
                    logger.debug("put input buffer");
                    byteBuffer.put(bytes);
                    codec.queueInputBuffer(inIndex, 0, bytes.length, presentationTimeUs, 0);
                }
            }
            // frameIndex advances even when no input buffer was free within 200 µs, so timestamps
            // step by 50000 µs per call; for example, frameIndex 2 gets 100000 µs.
            frameIndex++;
            // 取出输出 buffer
            int outIndex = codec.dequeueOutputBuffer(bufferInfo, 200);
            // 输出 buffer 有效性
            if (outIndex >= 0) {
                logger.debug("release output buffer to render");
                // Passing true renders the buffer onto the configured surface; only one output
                // buffer is drained per call.
                codec.releaseOutputBuffer(outIndex, true);
            }
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage());
            try {
                codec.stop();
            } catch (Exception ex) {
            }
            try {
                codec.release();
            } catch (Exception ex) {
            }
            // A null codec makes later sendData and stop calls return at once.
            codec = null;
            fail();
        }
    }

    public void setErrorListener(IDecodeErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void start(Surface surface) {
        logger.info("start");
        this.surface = surface;
        try {
            // 初始化解码器
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            // The declared size is always 640x480, whatever the stream carries.
            MediaFormat decodeFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
            MediaCodecInfo.CodecCapabilities capabilitiesForType = codec.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            int[] colorFormats = capabilitiesForType.colorFormats;
            if (colorFormats != null && colorFormats.length > 0) {
                // 选取合适的颜色格式来兼容不同的硬件
                decodeFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormats[0]);
            }
            // 配置解码格式
            codec.configure(decodeFormat, surface, null, 0);
            // 开启解码
            codec.start();
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage());
            // codec is still null here if createDecoderByType itself threw.
            if (codec != null) {
                codec.release();
                codec = null;
            }
            fail();
        }
    }

    @Override
    public void stop() {
        // Once failed, stop does nothing, including after an earlier stop that failed.
        if (codec == null || failed) {
            return;
        }
        logger.info("stop");
        try {
            // 停止
            codec.stop();
            // 释放解码器
            codec.release();
            codec = null;
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage());
            fail();
        }
    }
}
