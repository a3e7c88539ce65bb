/*
 * Stand-in for bilibili Boxing (com.bilibili:boxing, the media picker library; not served by Maven
 * Central): only the members that the tree's Boxing files (com/bilibili) call.
 */
package com.bilibili.boxing.model.entity.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.boxing.model.entity.BaseMedia;

/**
 * A picked image; its thumbnail path is set by the loader, else the image itself.
 */
public class ImageMedia extends BaseMedia {
    private String mThumbnailPath;

    public ImageMedia(String id, String imagePath) {
        super(id, imagePath);
    }

    protected ImageMedia(Parcel in) {
        super(in);
        mThumbnailPath = in.readString();
    }

    @Override
    public TYPE getType() {
        return TYPE.IMAGE;
    }

    public String getThumbnailPath() {
        return mThumbnailPath != null ? mThumbnailPath : mPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        mThumbnailPath = thumbnailPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mThumbnailPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageMedia> CREATOR = new Parcelable.Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(Parcel source) {
            return new ImageMedia(source);
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };
}
