/*
 * Callback a decoder invokes when decoding fails.
 */
package cn.galsalor.livemedia.codec;

public interface IDecodeErrorListener {

    void onDecodeError();

}
