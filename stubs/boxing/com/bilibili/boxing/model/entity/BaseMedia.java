/*
 * Stand-in for bilibili Boxing (com.bilibili:boxing, the media picker library; not served by Maven
 * Central): only the members that the tree's Boxing files (com/bilibili) call.
 */
package com.bilibili.boxing.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked item: its id, path, size text and whether it is selected in the picker.
 */
public abstract class BaseMedia implements Parcelable {
    public enum TYPE {
        IMAGE, VIDEO, FILE
    }

    protected String mPath;
    protected String mId;
    protected String mSize;
    protected boolean mIsSelected;

    public BaseMedia() {
    }

    public BaseMedia(String id, String path) {
        mId = id;
        mPath = path;
    }

    protected BaseMedia(Parcel in) {
        mPath = in.readString();
        mId = in.readString();
        mSize = in.readString();
        mIsSelected = in.readByte() != 0;
    }

    public abstract TYPE getType();

    public String getId() {
        return mId;
    }

    public String getPath() {
        return mPath;
    }

    public String getSize() {
        return mSize;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeString(mId);
        dest.writeString(mSize);
        dest.writeByte(mIsSelected ? (byte) 1 : (byte) 0);
    }
}
