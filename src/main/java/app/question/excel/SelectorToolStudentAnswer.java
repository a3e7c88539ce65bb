/*
 * Holds one student's answer to a choice question, with a submit flag and times, and computes the
 * encoded byte length of that record. Answers sort with answered students first, ordered by last
 * commit time. copyFrom merges a later answer into an existing record without touching userId or
 * userName.
 */
package app.question.excel;

import cn.galsalor.common.util.StringUtil;

import java.util.Arrays;

/**
 * 学生答题信息
 */
public class SelectorToolStudentAnswer implements Comparable {

    /**
     * 用户id
     */
    public long userId;

    /**
     * When true, getSize also counts the user name and its 4-byte length.
     */
    public boolean isNewProtocol = false;

    public SelectorToolStudentAnswer(long userId) {
        this.userId = userId;
    }

    public SelectorToolStudentAnswer() {
    }

    /**
     * 答案个数
     */
    public int selectAnswerNum;

    /**
     * 回答的内容
     */
    public byte[] selectAnswer;

    public String userName;

    /**
     * 是否提交答案
     */
    public byte commited;

    /**
     * 接收时间
     */
    public int recvQTime;

    /**
     * 最后发题时间
     */
    public int lastComTime;

    /**
     * The fixed part is 21 bytes plus the answer bytes, and the new protocol adds the name length
     * plus 4. Example: two answer bytes give 23; with the new protocol and a 6-byte name, 6 + 4 +
     * 21 + 2 = 33. selectAnswer must be non-null.
     */
    public int getSize() {
        int size = 0;
        int fixedSize = 4 + 8 + 1 + 4 + 4;
        if (isNewProtocol) {
            int nameLength = StringUtil.getStringToByteLength(userName);
            size = nameLength + 4 + fixedSize;
        } else {
            size = fixedSize;
        }
        size += selectAnswer.length;
        return size;
    }

    public void copyFrom(SelectorToolStudentAnswer answer) {
        commited = answer.commited;
        recvQTime = answer.recvQTime;
        lastComTime = answer.lastComTime;
        // Shares the source array reference rather than copying its bytes.
        selectAnswer = answer.selectAnswer;
        selectAnswerNum = answer.selectAnswerNum;
    }

    /**
     * When both students have answered, they compare by lastComTime ascending. An answered student
     * sorts before an unanswered one, and two unanswered students are equal. Any object that is
     * not a SelectorToolStudentAnswer gives -1.
     */
    @Override
    public int compareTo(Object o) {
        int result = -1;
        if (o instanceof SelectorToolStudentAnswer) {
            SelectorToolStudentAnswer answer = (SelectorToolStudentAnswer) o;
            if (answer.selectAnswerNum > 0 && this.selectAnswerNum > 0) {
                if (lastComTime > answer.lastComTime) {
                    result = 1;
                } else if (lastComTime == answer.lastComTime) {
                    result = 0;
                } else {
                    result = -1;
                }
            } else {
                if (this.selectAnswerNum == 0 && answer.selectAnswerNum == 0) {
                    result = 0;
                } else if (this.selectAnswerNum > 0) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "SelectorToolStudentAnswerInfo{" + "userId=" + userId
                + ", selectAnswerNum=" + selectAnswerNum + ", selectAnswer="
                + Arrays.toString(selectAnswer) + ", userName='" + userName + '\''
                + ", commited=" + commited + ", recvQTime=" + recvQTime
                + ", lastComTime=" + lastComTime + ", isNewProtocol="
                + isNewProtocol + '}';
    }
}
