/*
 * Holds a choice question panel: its rectangle, the correct and full answer byte arrays, the
 * members, and timing and state values. getSize computes the encoded byte length, which includes
 * member data only for the old protocol. containsMember looks a user up by id.
 */
package app.question.excel;

import cn.galsalor.common.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class SelectorToolGlobalData {
    public int left;// 左上角横坐标;
    public int top;// 左上角纵坐标;
    public int width;
    public int height;
    public int zOrder;
    public int correctAnswerNum;
    public byte[] correctAnswer;
    public int allAnswerNum;
    public byte[] allAnswer;
    public int memberNum;
    public List<SelectorToolMember> members;
    //问题发起时间;
    public int sentTime;
    //收集完所有学生答案时间
    public int collectTime;
    /**
     * 当前的状态
     */
    public int curState;

    /**
     * When true, getSize leaves out all member bytes.
     */
    public boolean isNewProtocol = false;

    /**
     * In the old protocol each member adds 13 bytes plus its name length, then 4 more are added.
     * The total adds 24, the correct answer bytes plus 4, all answer bytes, and 12. Example: the
     * new protocol with 1 and 5 answer bytes gives 24 + 1 + 4 + 5 + 12 = 46; the old one with a
     * single 6-byte name adds 23, for 69. members, correctAnswer and allAnswer must be non-null
     * where used.
     */
    public int getSize() {
        int size = 0;
        if (!isNewProtocol) {
            int memberSize = 0;
            for (int index = 0; index < members.size(); index++) {
                SelectorToolMember member = members.get(index);
                memberSize += 4 * 3 + 1;
                memberSize += StringUtil.getStringToByteLength(member.name);
            }
            // 保存成员个数
            memberSize += 4;
            size += memberSize;
        }
        size = (6 * 4 + correctAnswer.length + 4 // 保存正确答案个数，和正确答案内容
                + allAnswer.length //保存所有对错题答案
                + size // 保存成员
                + 3 * 4);
        return size;
    }

    /**
     * Returns false for a null or empty member list instead of failing.
     */
    public boolean containsMember(long userId) {
        if (members != null && members.size() > 0) {
            for (int index = 0; index < members.size(); index++) {
                SelectorToolMember member = members.get(index);
                if (member.userId == userId) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "SelectorToolGlobalDataInfo{" + "x=" + left + ", y=" + top + ", w="
                + width + ", h=" + height + ", z=" + zOrder + ", correctAnswerNum="
                + correctAnswerNum + ", correctAnswer=" + Arrays.toString(correctAnswer)
                + ", allAnswerNum=" + allAnswerNum + ", allAnswer=" + Arrays.toString(allAnswer)
                + ", memberNum=" + memberNum + ", members=" + members
                + ", sentTime=" + sentTime + ", collectTime=" + collectTime
                + ", curState=" + curState + ", isNewProtocol=" + isNewProtocol + '}';
    }

    public class SelectorToolMember {
        public long userId;
        public int nameSize;
        public String name;
        public byte identity;

        @Override
        public String toString() {
            return "Member{" + "userId=" + userId + ", nameSize=" + nameSize
                    + ", name='" + name + ", identity=" + identity + '}';
        }
    }
}
