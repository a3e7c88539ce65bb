/*
 * Holds one board item's header fields and at most one decoded payload, chosen by type, and
 * computes its encoded byte length.
 */
package app.question.excel;

import cn.galsalor.liveroom.entity.blackboards.DrawLine;
import cn.galsalor.liveroom.entity.blackboards.DrawPixmap;
import cn.galsalor.liveroom.entity.blackboards.DrawText;

import java.util.Arrays;

public class EeoEdbItemHeader {
    public short type;

    public int zValue;
    public int status;
    /**
     * These defaults stay in place when the header is parsed without rotate and scale, so such an
     * item is unrotated at unit scale.
     */
    public double rotate = 0.0f;
    public double scale = 1.0f;

    public int itemIdLength;
    public byte[] itemId;
    // 三种画图数据（选择互斥）
    public DrawText eeoText;
    public DrawPixmap drawPixmap;
    public DrawLine drawLine;

    /**
     * Sums 30 fixed bytes, the item id length and the payload length reported by the matching
     * decoder; itemId must be set before calling. Example: a line item with a 5-byte id and a
     * 40-byte line payload gives 30 + 5 + 40 = 75.
     */
    public int getSize() {
        int itemSize = 0;
        if ((type == 0
                || type == 1
                || type == 2
                || type == 6
                || type == 7
                || type == 8) && drawLine != null) {
            itemSize = drawLine.getEdbLength();
        } else if (type == 3 && eeoText != null) {
            itemSize = eeoText.getEdbLength();
        } else if (type == 4 || drawPixmap != null) {
            itemSize = drawPixmap.getEdbLength();
        }

        // type + zValue + status + rotate + scale + itemIdLength= 2 + 4 + 4 + 8 + 8 + 4
        return 2 + 4 + 4 + 8 + 8 + 4 // 30字节
                + itemId.length // Ider长度
                + itemSize; // item数据长度
    }

    @Override
    public String toString() {
        return "EeoEdbItemHeader{"
                + "type=" + type
                + ", zValue=" + zValue
                + ", status=" + status
                + ", rotate=" + rotate
                + ", scale=" + scale
                + ", itemIdLength=" + itemIdLength
                + ", itemId=" + Arrays.toString(itemId)
                + ", eeoText=" + eeoText
                + ", drawPixmap=" + drawPixmap
                + ", drawLine=" + drawLine
                + '}';
    }
}
