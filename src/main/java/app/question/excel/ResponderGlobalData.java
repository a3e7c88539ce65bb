/*
 * Holds the state of a responder panel: rectangle, z order, participants, plus timing and
 * fastest-responder fields that depend on the state. getSize works out how many bytes this state
 * takes when encoded. containsUser looks a user up in the participant list.
 */
package app.question.excel;

import cn.galsalor.common.util.StringUtil;

import java.util.List;

public class ResponderGlobalData {
    public int left;
    public int top;
    public int width;
    public int height;

    public int zOrder;
    public int participatorNum;
    public List<ResponderParticipator> participators;

    public int curState;
    public int xp;
    public int yp;

    public long endTime;
    public long userId;
    public int fastestGuyNameSize;
    public String fastestGuyName;
    public int fastestGuyTime;

    public static class ResponderParticipator {
        public long userId;
        public int nameSize;
        public String name;
        public byte identity;

        @Override
        public String toString() {
            return "Participator : [  userId =  " + userId
                    + ";  nameSize =  " + nameSize
                    + ";  name =  " + name
                    + ";  identidy =  " + identity + "; ]";
        }
    }

    /**
     * Starts from 24 fixed bytes and adds 13 bytes plus the StringUtil name length per
     * participant, then 4 more. State 1 adds 16. State 4 adds 8, plus the fastest name length and
     * 8 more bytes when userId is positive. Example: names of 6 and 9 bytes in state 1 give 24 +
     * 19 + 22 + 4 + 16 = 85.
     */
    public int getSize() {
        int size = 6 * 4;
        for (int index = 0; participators != null && index < participators.size(); index++) {
            ResponderParticipator participator = participators.get(index);
            size += 12;
            size += 1;
            size += StringUtil.getStringToByteLength(participator.name);
        }

        size += 4;

        if (curState == 1) {
            size += 4 * 4;
        } else if (curState == 4) {
            size += 8;
            if (userId > 0) {
                size += 4; // fastest guy name size
                size += StringUtil.getStringToByteLength(fastestGuyName)
                        + 4; // fastest guy time
            }
        }

        return size;
    }

    /**
     * The list is scanned only when participatorNum is positive, so a zero count returns false
     * even if the list has entries. Otherwise participators must be non-null.
     */
    public boolean containsUser(long uid) {
        if (participatorNum > 0) {
            for (int index = 0; index < participators.size(); index++) {
                ResponderParticipator participator = participators.get(index);
                if (participator.userId == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ResponderGlobalData : [  x =  " + left
                + ";  y =  " + top
                + ";  w =  " + width
                + ";  h =  " + height
                + ";  z =  " + zOrder
                + ";  participatorNum =  " + participatorNum
                + ";  participators =  " + participators
                + ";  curState =  " + curState
                + ";  xp =  " + xp
                + ";  yp =  " + yp
                + ";  endtime =  " + endTime
                + ";  userId =  " + userId
                + ";  fastestGuyNameSize =  " + fastestGuyNameSize
                + ";  fastestGuyName =  " + fastestGuyName
                + ";  fastestGuyTime =  " + fastestGuyTime + "; ]";
    }
}
