/*
 * Adapts a videocodec decoder to IDecoder by forwarding start, sendData and stop to it. The
 * delegate given at construction is handed to the decoder at start and dropped at stop.
 */
package cn.galsalor.livemedia.codec;

import android.view.Surface;

import eeo.cn.videocodec.IDecoderDelegate;
import eeo.cn.videocodec.decoder;

public class SoftAvcDecoder implements IDecoder {
    // 解码器
    private decoder videoDecoder = new decoder();
    // 解码器相关委托
    private IDecoderDelegate delegate;

    public SoftAvcDecoder(IDecoderDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void sendData(byte[] bytes) {
        videoDecoder.sendEncodedVideoData(bytes);
    }

    @Override
    public void start(Surface surface) {
        videoDecoder.start(surface, delegate);
    }

    @Override
    public void stop() {
        videoDecoder.stop();
        delegate = null;
    }
}
