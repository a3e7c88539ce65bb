/*
 * Decodes a big-endian byte array describing a board game panel: its rectangle, z order, the
 * participants, and then a state value. The state value decides which trailing fields follow.
 * parse fills this object in place and replaces the participant list on each call, and toString
 * prints the decoded result.
 */
package app.question.excel;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class GameOfGoBlackboard {

    public int left;
    public int top;
    public int width;
    public int height;
    public int zOrder;

    public int participatorNum;
    public List<GameOfGoParticipator> participators;

    /**
     * Stays -1 unless the state read in parse is 0; teacherFirst follows the same rule.
     */
    public byte boardSize = -1; // 棋盘规格

    public int curState;
    public long uidSharing;

    public byte teacherFirst = -1;

    public GameOfGoBlackboard() {
    }

    public void parse(byte[] array) {
        ByteBuffer buffer = ByteBuffer.wrap(array);
        left = buffer.getInt();
        top = buffer.getInt();
        int right = buffer.getInt();
        int bottom = buffer.getInt();
        // The array stores right and bottom edges, so left 100 and right 400 give a width of 300.
        width = right - left;
        height = bottom - top;
        zOrder = buffer.getInt();
        participatorNum = buffer.getInt();
        participators = new ArrayList<>();

        int nameSize;
        byte[] nameArr;
        for (int i = 0; i < participatorNum; i++) {
            GameOfGoParticipator participator = new GameOfGoParticipator();
            participator.userId = buffer.getLong();
            nameSize = buffer.getInt();
            participator.nameSize = nameSize;
            // A name length beyond the bytes left is rejected before allocating, so a bad count
            // fails at once. The name bytes are then decoded as UTF-8.
            if (nameSize > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            nameArr = new byte[nameSize];
            buffer.get(nameArr);
            participator.name = new String(nameArr, Charset.forName("UTF-8"));
            participator.identity = buffer.get();
            participator.userTag = buffer.get();
            participators.add(participator);
        }
        curState = buffer.getInt();
        // State 2 adds an 8-byte sharing user id and state 0 adds two single bytes. For any other
        // state, the data ends after the state value.
        if (curState == 2) {
            uidSharing = buffer.getLong();
        }

        if (curState == 0) {
            boardSize = buffer.get(); // 对弈规格
            teacherFirst = buffer.get(); // 是否教师先手
        }
    }

    @Override
    public String toString() {
        return "GameOfGoBlackboard{" + "x=" + left + ", y=" + top + ", w=" + width
                + ", h=" + height + ", z=" + zOrder + ", participatorNum=" + participatorNum
                + ", participatorList=" + participators + ", curState=" + curState
                + ", uidSharing=" + uidSharing + ", boardSize=" + boardSize
                + ", teacherFirst=" + teacherFirst + '}';
    }

    /**
     * Non-static inner class, so each participant needs an enclosing GameOfGoBlackboard instance.
     */
    public class GameOfGoParticipator {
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
