package cn.galsalor.livemedia.codec;

import android.view.Surface;

/**
 * Common contract for hard and soft AVC decoders: start, feed frames, then stop.
 */
public interface IDecoder {

    /**
     * 接收数据
     */
    void sendData(byte[] bytes);

    /**
     * 开始
     *
     * @param surface 渲染视图
     */
    void start(final Surface surface);

    /**
     * 停止
     *
     */
    void stop();

}
