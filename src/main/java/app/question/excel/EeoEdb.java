/*
 * Parses a board document from a shared ByteBuffer: a document id, a version and page number, then
 * a counted run of items. Each item becomes an EeoEdbItemHeader. Its payload is decoded by
 * DrawLine, DrawText or DrawPixmap according to its type, and all of them read from the same
 * buffer. The next header is therefore read from wherever the previous decoder leaves the
 * position. A version outside 0..40 sets malformed and stops parsing early.
 */
package app.question.excel;

import cn.galsalor.common.util.StringUtil;
import cn.galsalor.liveroom.entity.blackboards.DrawLine;
import cn.galsalor.liveroom.entity.blackboards.DrawPixmap;
import cn.galsalor.liveroom.entity.blackboards.DrawText;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class EeoEdb {
    public int docIdLength;
    public String docId;
    public short version;
    public short pageNum;
    public int itemNum;
    public List<EeoEdbItemHeader> items;
    /**
     * Set only when the version check fails. In that case pageNum, itemNum and items keep their
     * defaults, and items stays null.
     */
    public boolean malformed = false;

    public void parse(ByteBuffer buffer) {
        docIdLength = buffer.getInt();
        docId = StringUtil.readString(buffer);
        version = buffer.getShort();
        if (version > 40 || version < 0) {
            malformed = true;
            return;
        }

        pageNum = buffer.getShort();
        itemNum = buffer.getInt();
        if (itemNum > 0) {
            // Capacity is capped by the bytes left: an itemNum of 1,000,000 with 200 bytes
            // remaining preallocates only 200 slots. When itemNum is zero or negative, items stays
            // null and the loop never runs.
            items = new ArrayList<>(Math.min(itemNum, buffer.remaining()));
        }

        for (int i = 0; i < itemNum; ++i) {
            // Once the buffer is empty, the remaining iterations add nothing, so items can end up
            // shorter than itemNum.
            if (!buffer.hasRemaining()) {
                continue;
            }
            EeoEdbItemHeader header = new EeoEdbItemHeader();
            header.type = buffer.getShort();
            header.zValue = buffer.getInt();
            header.status = buffer.getInt();

            // Only version 30 carries the two 8-byte rotate and scale values. Other versions keep
            // the defaults 0 and 1.
            if (version == 30) {
                header.rotate = buffer.getDouble();
                header.scale = buffer.getDouble();
            }

            header.itemIdLength = buffer.getInt();
            if (header.itemIdLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] array = new byte[header.itemIdLength];
            buffer.get(array);

            switch (header.type) {
                // item types drawn as lines
                case 0:
                case 1:
                case 2:
                case 6:
                case 7:
                case 8: {
                    header.drawLine = new DrawLine();
                    header.drawLine.decodeEdb(buffer);
                    break;
                }

                case 3: {
                    header.eeoText = new DrawText();
                    header.eeoText.decodeEdb(buffer);
                    break;
                }

                case 4: {
                    header.drawPixmap = new DrawPixmap();
                    header.drawPixmap.decodeEdb(buffer);
                    break;
                }

                default:
                    break;
            }
            items.add(header);
        }
    }

    @Override
    public String toString() {
        return "EeoEdb{" + "docIdLength=" + docIdLength + ", docId='" + docId + '\''
                + ", version=" + version + ", pageNum=" + pageNum + ", itemNum=" + itemNum
                + ", headers=" + items + '}';
    }
}
