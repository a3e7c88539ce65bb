/*
 * Stand-in for the vendor's software H.264 codec library eeo.cn.videocodec (native, not served by any
 * package registry): see encoder and decoder in this folder.
 */
package eeo.cn.videocodec;

/**
 * Told by the decoder when the size of the decoded picture changes.
 */
public interface IDecoderDelegate {
    void notifyWHchanged(int w, int h);
}
