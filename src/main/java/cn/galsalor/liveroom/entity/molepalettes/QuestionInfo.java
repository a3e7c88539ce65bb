/*
 * Holds one question on the board: its id, asker, text, likers, status and a rectangle with a
 * z-index. The question is turned into a little-endian byte payload by encode and read back by
 * decode. getLength sizes encode's buffer exactly, so both must count the same fields in the same
 * order. getContentByteArray strips zero bytes from the content before it is written. The same
 * core fields travel through a Parcel via writeToParcel and the Parcel constructor. containKey,
 * unRead and sourceId are in neither the byte payload nor the parcel.
 */
package cn.galsalor.liveroom.entity.molepalettes;

import android.os.Parcel;
import android.os.Parcelable;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.StringUtil;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * 鼹鼠画板提问信息
 *
 */
public class QuestionInfo implements Parcelable {
    // 提问id
    @SerializedName("questionId")
    public String questionId;
    // 提问者id
    @SerializedName("askerId")
    public long askerId;
    // 提问内容
    @SerializedName("content")
    public String content;
    // 点赞人数
    @SerializedName("likedMemberNumber")
    public int likedMemberNumber;
    // 点赞成员id
    @SerializedName("likedMember")
    public List<Long> likedMember;
    // 提问的状态
    @SerializedName("status")
    public int status;
    // x
    @SerializedName("x")
    public int posX;
    // y
    @SerializedName("y")
    public int posY;
    // width
    @SerializedName("width")
    public int width;
    // height
    @SerializedName("height")
    public int height;
    // zIndex
    @SerializedName("zIndex")
    public int zIndex;
    /**
     * Like unRead and sourceId, this field is filled only through the Gson name or its setter, not
     * by decode or the parcel constructor.
     */
    @SerializedName("isContainKey")
    public boolean containKey;
    @SerializedName("isUnRead")
    public boolean unRead;
    @SerializedName("sourceId")
    public long sourceId;

    public QuestionInfo() {

    }

    public String getQuestionId() {
        return questionId;
    }

    public long getAskerId() {
        return askerId;
    }

    public String getContent() {
        return content;
    }

    public int getLikedMemberNumber() {
        return likedMemberNumber;
    }

    public List<Long> getLikedMember() {
        return likedMember;
    }

    public int getStatus() {
        return status;
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getZIndex() {
        return zIndex;
    }

    public boolean isContainKey() {
        return containKey;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setAskerId(long askerId) {
        this.askerId = askerId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLikedMemberNumber(int likedMemberNumber) {
        this.likedMemberNumber = likedMemberNumber;
    }

    public void setLikedMember(List<Long> likedMember) {
        this.likedMember = likedMember;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setX(int x) {
        posX = x;
    }

    public void setY(int y) {
        posY = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setContainKey(boolean containKey) {
        this.containKey = containKey;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Adds the string bytes to a fixed 38 bytes: 1 and 1 for the zero bytes after each string, 8
     * for askerId, 4 for the liker count, and 6 ints of 4 bytes. Each liker adds 8 more. For
     * example, a 5-byte id, 10 content bytes and 3 likers give 5 + 10 + 38 + 24 = 77.
     */
    public int getLength() {
        int length;
        int decodeLikedMemberNumberLength = 0;
        if (likedMember != null) {
            // A null list still costs the 4-byte count, which is counted below, because encode
            // then writes a count of 0.
            decodeLikedMemberNumberLength = likedMember.size() * 8;
        }
        length = StringUtil.getStringToByteLength(questionId)
                + 1
                + 8
                + getContentByteArray(StringUtil.getStringToBytes(content)).length
                + 1
                + 4
                + decodeLikedMemberNumberLength
                + 4
                + 4
                + 4
                + 4
                + 4
                + 4;
        return length;
    }

    /**
     * The buffer is allocated at exactly getLength(). Any field written here that getLength does
     * not count throws BufferOverflowException.
     */
    public byte[] encode() {
        ByteBuffer allocate = ByteBuffer.allocate(getLength());
        // Little-endian here must match decode; LaserPen, by contrast, reads big-endian.
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        allocate.put(StringUtil.getStringToBytes(questionId));
        allocate.put((byte) 0);
        allocate.putLong(askerId);
        // Content goes through getContentByteArray, just as in getLength, so the bytes written
        // equal the bytes counted.
        allocate.put((getContentByteArray(StringUtil.getStringToBytes(content))));
        allocate.put((byte) 0);
        if (likedMember != null) {
            // The count comes from the list size, not from likedMemberNumber, so a stale
            // likedMemberNumber does not affect the payload.
            allocate.putInt(likedMember.size());
            for (int i = 0; i < likedMember.size(); i++) {
                allocate.putLong(likedMember.get(i));
            }
        } else {
            allocate.putInt(0);
        }
        allocate.putInt(status);
        allocate.putInt(posX);
        allocate.putInt(posY);
        allocate.putInt(width);
        allocate.putInt(height);
        allocate.putInt(zIndex);
        // Every byte has been filled, so the backing array is the whole payload.
        return allocate.array();
    }

    /**
     * A null or empty payload returns early and leaves every field as it was.
     */
    public void decode(byte[] payload) {
        if (payload == null || payload.length <= 0) {
            return;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(payload);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        questionId = StringUtil.readString(byteBuffer);
        askerId = byteBuffer.getLong();
        content = StringUtil.readString(byteBuffer);
        // The count read here also overwrites likedMemberNumber. A count of zero or less gives an
        // empty list, and a count larger than the remaining longs throws BufferUnderflowException.
        likedMemberNumber = byteBuffer.getInt();
        // Replaces the old list rather than appending to it, so decoding twice does not duplicate
        // likers.
        likedMember = new ArrayList<>();
        for (int i = 0; i < likedMemberNumber; i++) {
            long likedId = byteBuffer.getLong();
            likedMember.add(likedId);
        }
        status = byteBuffer.getInt();
        posX = byteBuffer.getInt();
        posY = byteBuffer.getInt();
        width = byteBuffer.getInt();
        height = byteBuffer.getInt();
        zIndex = byteBuffer.getInt();
    }

    /**
     * Copies the bytes into a list and removes every zero byte. For example, {65, 0, 66, 0}
     * becomes {65, 66}.
     */
    public byte[] getContentByteArray(byte[] bytes) {
        List<Byte> contentByteList = ArraysKt.asList(bytes);

        ArrayList<Byte> byteArrayList = new ArrayList<>(contentByteList);
        // Walks from the end so that each removal leaves the indices still to be checked
        // unshifted; walking forwards would skip the byte after a removed one.
        for (int i = bytes.length - 1; i >= 0; i--) {
            if (bytes[i] == 0) {
                Byte remove = byteArrayList.remove(i);
                EOLogger.d("QuestionInfo", "remove = " + remove + "  index = " + i);
            }
        }
        return ArraysKt.toByteArray(byteArrayList.toArray(new Byte[0]));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeLong(askerId);
        dest.writeString(content);
        // likedMemberNumber and the list are written separately, so after a round trip they keep
        // whatever values they had, even if those disagree.
        dest.writeInt(likedMemberNumber);
        dest.writeList(likedMember);
        dest.writeInt(status);
        dest.writeInt(posX);
        dest.writeInt(posY);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(zIndex);
    }

    public static final Creator<QuestionInfo> CREATOR = new Creator<QuestionInfo>() {
        @Override
        public QuestionInfo createFromParcel(Parcel in) {
            return new QuestionInfo(in);
        }

        @Override
        public QuestionInfo[] newArray(int size) {
            return new QuestionInfo[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them; any change to one must be mirrored
     * in the other.
     */
    public QuestionInfo(Parcel in) {
        questionId = in.readString();
        askerId = in.readLong();
        content = in.readString();
        likedMemberNumber = in.readInt();
        // readList adds into the list it is given, so a fresh list is created first.
        likedMember = new ArrayList<>();
        in.readList(likedMember, Long.class.getClassLoader());
        status = in.readInt();
        posX = in.readInt();
        posY = in.readInt();
        width = in.readInt();
        height = in.readInt();
        zIndex = in.readInt();
    }

    @Override
    public String toString() {
        return "QuestionInfo{" +
                "questionId='" + questionId + '\'' +
                ", askerId=" + askerId +
                ", content='" + content + '\'' +
                ", likedMemberNumber=" + likedMemberNumber +
                ", likedMember=" + likedMember +
                ", status=" + status +
                ", x=" + posX +
                ", y=" + posY +
                ", width=" + width +
                ", height=" + height +
                ", zIndex=" + zIndex +
                ", isUnRead=" + unRead +
                ", sourceId=" + sourceId +
                '}';
    }
}
