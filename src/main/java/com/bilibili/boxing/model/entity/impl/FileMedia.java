/*
 * Describes one entry of a file browser, either a file or a folder. It keeps the parent path, the
 * modification time, an isFile flag, a name, a folder's entry count, a numeric mimeType code, and
 * the size string mSize inherited from the base class. Instances are passed between components as
 * a Parcelable. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.bilibili.boxing.model.entity.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.boxing.model.entity.BaseMedia;

public class FileMedia extends BaseMedia implements Parcelable {
    public String parent;// 父级目录
    public long lastModified;
    /**
     * Whether this is a file or a folder; BoxingFileAdapter.getItemViewType uses this to pick the
     * row layout.
     */
    public boolean isFile; //文件还是文件夹
    public String name;//文件名 或者 文件夹名字
    /**
     * Only shown for folder rows, where it fills the item-count text.
     */
    public int fileCount;//文件夹包含文件数目
    /**
     * The default -1 matches no case in BoxingFileAdapter's icon switch, so unset entries get the
     * undefined-type icon.
     */
    public int mimeType = -1;

    public FileMedia() {
    }

    public void setmSize(String mSize) {
        this.mSize = mSize;
    }

    public String getmSize() {
        return mSize;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public TYPE getType() {
        // Returns FILE for folders as well; use isFile to tell the two apart.
        return TYPE.FILE;
    }

    @Override
    public String toString() {
        // mSize is left out of this text even though it is parcelled.
        return "FileMedia{" +
                "parent='" + parent + '\'' +
                ", lastModified=" + lastModified +
                ", isFile=" + isFile +
                ", name='" + name + '\'' +
                ", fileCount=" + fileCount +
                ", mimeType=" + mimeType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first, which is why the Parcel constructor calls super(in)
        // before reading anything.
        super.writeToParcel(dest, flags);
        dest.writeString(this.parent);
        dest.writeLong(this.lastModified);
        // A Parcel has no boolean writer here, so the flag goes out as 1 or 0 and is read back as
        // != 0.
        dest.writeByte(this.isFile ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeInt(this.fileCount);
        dest.writeInt(this.mimeType);
        // mSize is written last and so must also be read last in the constructor below.
        dest.writeString(this.mSize);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either method
     * mixes up the values.
     */
    public FileMedia(Parcel in) {
        super(in);
        this.parent = in.readString();
        this.lastModified = in.readLong();
        this.isFile = in.readByte() != 0;
        this.name = in.readString();
        this.fileCount = in.readInt();
        this.mimeType = in.readInt();
        this.mSize = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required so that Parcel readers can rebuild FileMedia objects and arrays.
     */
    public static final Parcelable.Creator<FileMedia> CREATOR = new Parcelable.Creator<FileMedia>() {
        @Override
        public FileMedia createFromParcel(Parcel source) {
            return new FileMedia(source);
        }

        @Override
        public FileMedia[] newArray(int size) {
            return new FileMedia[size];
        }
    };
}
