/*
 * Decodes a big-endian byte array describing a small blackboard panel: rectangle, z order,
 * participants and a state value. A sharing user id follows only in one state. parse overwrites
 * the fields in place and builds a fresh participant list on each call.
 */
package app.question.excel;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class SmallBlackboard {
    public int left;
    public int top;
    public int width;
    public int height;
    public int zOrder;
    public int participatorNum;
    public List<SmallBlackboardParticipator> participatorList;
    public int curState;
    public long uidSharing;

    public void parse(byte[] array) {
        ByteBuffer buffer = ByteBuffer.wrap(array);
        left = buffer.getInt();
        top = buffer.getInt();
        int right = buffer.getInt();
        int bottom = buffer.getInt();
        // Stored edges are converted to sizes, so top 50 and bottom 250 give a height of 200.
        width = right - left;
        height = bottom - top;
        zOrder = buffer.getInt();
        participatorNum = buffer.getInt();
        participatorList = new ArrayList<>();
        for (int index = 0; index < participatorNum; index++) {
            SmallBlackboardParticipator participator = new SmallBlackboardParticipator();
            participator.userId = buffer.getLong();
            int nameSize = buffer.getInt();
            participator.nameSize = nameSize;
            // A name length larger than the remaining bytes throws before any allocation. The
            // bytes are then read as a UTF-8 name.
            if (nameSize > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] nameArr = new byte[nameSize];
            buffer.get(nameArr);
            participator.name = new String(nameArr, Charset.forName("UTF-8"));
            participator.identity = buffer.get();
            participator.userTag = buffer.get();
            participatorList.add(participator);
        }
        curState = buffer.getInt();
        // Only state 2 carries an 8-byte sharing user id; for other states uidSharing keeps
        // whatever value it held before this call.
        if (curState == 2) {
            uidSharing = buffer.getLong();
        }
    }



    @Override
    public String toString() {
        return "SmallBlackboard : [  " + "x =  " + left
                + ";  y =  " + top
                + ";  w =  " + width
                + ";  h =  " + height
                + ";  z =  " + zOrder
                + ";  participatorNum =  " + participatorNum
                + ";  participatorList =  " + participatorList
                + ";  curState =  " + curState
                + ";  uidSharing =  " + uidSharing + "; ]";
    }

    /**
     * Non-static inner class, so its instances belong to an enclosing SmallBlackboard.
     */
    public class SmallBlackboardParticipator {
        public long userId;
        public int nameSize;
        public String name;
        public byte identity;
        public byte userTag;

        @Override
        public String toString() {
            return "Participator{" + "userId=" + userId + ", nameSize=" + nameSize
                    + ", name='" + name + '\'' + ", identidy=" + identity
                    + ", userTag=" + userTag + '}';
        }
    }
}
