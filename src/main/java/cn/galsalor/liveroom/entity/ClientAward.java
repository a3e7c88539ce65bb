/*
 * Holds an award payload read from JSON with Gson: a list of images, each with a remote source, a
 * local source and an attribute object, plus an integer update time. The two static helpers turn a
 * JSON string into an instance and back, and the SerializedName annotations on the fields set the
 * JSON keys both ways.
 */
package cn.galsalor.liveroom.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClientAward implements Serializable {
    @SerializedName("images")
    public List<Image> images;
    @SerializedName("updateTime")
    public int updateTime;

    /**
     * Builds a new Gson on each call and writes each field under the key named in its
     * SerializedName annotation, so renaming a Java field leaves the JSON unchanged.
     */
    public static String dataFromObject(ClientAward object) {
        return new Gson().toJson(object);
    }

    public static ClientAward objectFromData(String data) {
        return new Gson().fromJson(data, ClientAward.class);
    }

    public List<Image> getImages() {
        return images;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * One element of the "images" array; Gson builds one of these per array entry when
     * objectFromData parses the payload.
     */
    public static class Image implements Serializable {
        @SerializedName("attrs")
        public Attrs attrs;
        @SerializedName("localSrc")
        public String localSrc;
        @SerializedName("src")
        public String src;

        public Attrs getAttrs() {
            return null;
        }

        public String getLocalSrc() {
            return localSrc;
        }

        public String getSrc() {
            return src;
        }

        public void setAttrs(Attrs attrs) {
            this.attrs = attrs;
        }

        public void setLocalSrc(String localSrc) {
            this.localSrc = localSrc;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public static class Attrs {
        }
    }
}
