/*
 * Stand-in for the vendor's software H.264 codec library eeo.cn.videocodec (native, not served by any
 * package registry). It makes real H.264 in its simplest form (see PcmH264): each frame is one IDR
 * picture of I_PCM macroblocks, preceded by its SPS and PPS. The bit rate asked for is not applied.
 */
package eeo.cn.videocodec;

/**
 * Software H.264 encoder: I420 frames in, Annex B access units out through the callback.
 */
public class encoder {
    private final OnEncodedCallback callback;
    private boolean initialized;
    private int idrPicId;

    public interface OnEncodedCallback {
        void processEncodedData(byte[] bs);
    }

    public encoder(OnEncodedCallback callback) {
        this.callback = callback;
    }

    public synchronized void initEncoder() {
        initialized = true;
        idrPicId = 0;
    }

    public synchronized void deleteEncoder() {
        initialized = false;
    }

    /**
     * Encodes one I420 frame of width x height (even sizes) and hands the access unit to the callback.
     * Nothing happens before initEncoder or after deleteEncoder.
     */
    public synchronized void sendRawData(byte[] i420, int width, int height, int bitrate) {
        if (!initialized || i420 == null || width < 2 || height < 2 || i420.length < width * height * 3 / 2) {
            return;
        }
        if (callback != null) {
            callback.processEncodedData(encode(i420, width & ~1, height & ~1, width));
        }
    }

    private byte[] encode(byte[] yuv, int width, int height, int stride) {
        int mbWidth = (width + 15) / 16;
        int mbHeight = (height + 15) / 16;
        int frameHeight = yuv.length * 2 / 3 / stride;

        PcmH264.Writer sps = new PcmH264.Writer();
        sps.u(8, 66);               // profile_idc: Baseline
        sps.u(8, 0xC0);             // constraint_set0/1
        sps.u(8, 51);               // level_idc 5.1
        sps.ue(0);                  // seq_parameter_set_id
        sps.ue(0);                  // log2_max_frame_num_minus4
        sps.ue(2);                  // pic_order_cnt_type
        sps.ue(0);                  // max_num_ref_frames
        sps.u(1, 0);                // gaps_in_frame_num_value_allowed_flag
        sps.ue(mbWidth - 1);
        sps.ue(mbHeight - 1);
        sps.u(1, 1);                // frame_mbs_only_flag
        sps.u(1, 1);                // direct_8x8_inference_flag
        boolean crop = mbWidth * 16 != width || mbHeight * 16 != height;
        sps.u(1, crop ? 1 : 0);
        if (crop) {
            sps.ue(0);
            sps.ue((mbWidth * 16 - width) / 2);
            sps.ue(0);
            sps.ue((mbHeight * 16 - height) / 2);
        }
        sps.u(1, 0);                // vui_parameters_present_flag
        sps.trailing();

        PcmH264.Writer pps = new PcmH264.Writer();
        pps.ue(0);                  // pic_parameter_set_id
        pps.ue(0);                  // seq_parameter_set_id
        pps.u(1, 0);                // entropy_coding_mode_flag: CAVLC
        pps.u(1, 0);                // bottom_field_pic_order_in_frame_present_flag
        pps.ue(0);                  // num_slice_groups_minus1
        pps.ue(0);
        pps.ue(0);
        pps.u(1, 0);                // weighted_pred_flag
        pps.u(2, 0);                // weighted_bipred_idc
        pps.se(0);                  // pic_init_qp_minus26
        pps.se(0);                  // pic_init_qs_minus26
        pps.se(0);                  // chroma_qp_index_offset
        pps.u(1, 1);                // deblocking_filter_control_present_flag
        pps.u(1, 0);                // constrained_intra_pred_flag
        pps.u(1, 0);                // redundant_pic_cnt_present_flag
        pps.trailing();

        PcmH264.Writer slice = new PcmH264.Writer();
        slice.ue(0);                // first_mb_in_slice
        slice.ue(7);                // slice_type: I (all slices)
        slice.ue(0);                // pic_parameter_set_id
        slice.u(4, 0);              // frame_num
        slice.ue(idrPicId);
        idrPicId = (idrPicId + 1) & 0xffff;
        slice.u(1, 0);              // no_output_of_prior_pics_flag
        slice.u(1, 0);              // long_term_reference_flag
        slice.se(0);                // slice_qp_delta
        slice.ue(1);                // disable_deblocking_filter_idc
        byte[] luma = new byte[256];
        byte[] chroma = new byte[64];
        int uPlane = stride * frameHeight;
        int vPlane = uPlane + uPlane / 4;
        for (int mby = 0; mby < mbHeight; mby++) {
            for (int mbx = 0; mbx < mbWidth; mbx++) {
                slice.ue(PcmH264.MB_TYPE_I_PCM);
                slice.alignZero();
                // samples past the picture edge repeat the last row/column
                for (int y = 0; y < 16; y++) {
                    int sy = Math.min(mby * 16 + y, height - 1);
                    for (int x = 0; x < 16; x++) {
                        int sx = Math.min(mbx * 16 + x, width - 1);
                        luma[y * 16 + x] = sample(yuv[sy * stride + sx]);
                    }
                }
                slice.bytes(luma, 0, 256);
                for (int plane = 0; plane < 2; plane++) {
                    int base = plane == 0 ? uPlane : vPlane;
                    for (int y = 0; y < 8; y++) {
                        int sy = Math.min(mby * 8 + y, height / 2 - 1);
                        for (int x = 0; x < 8; x++) {
                            int sx = Math.min(mbx * 8 + x, width / 2 - 1);
                            chroma[y * 8 + x] = sample(yuv[base + sy * (stride / 2) + sx]);
                        }
                    }
                    slice.bytes(chroma, 0, 64);
                }
            }
        }
        slice.trailing();

        byte[] a = sps.toNal(3, PcmH264.NAL_SPS);
        byte[] b = pps.toNal(3, PcmH264.NAL_PPS);
        byte[] c = slice.toNal(3, PcmH264.NAL_SLICE_IDR);
        byte[] unit = new byte[a.length + b.length + c.length];
        System.arraycopy(a, 0, unit, 0, a.length);
        System.arraycopy(b, 0, unit, a.length, b.length);
        System.arraycopy(c, 0, unit, a.length + b.length, c.length);
        return unit;
    }

    // early H.264 decoders refuse PCM samples of 0
    private static byte sample(byte b) {
        return b == 0 ? 1 : b;
    }
}
