package cn.galsalor.liveroom.drawingview.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

import cn.galsalor.liveroom.drawingview.DrawingLayerLockedState;

import java.util.UUID;

/**
 * 封装一个简单的图层
 * <p>
 * A layer on which the user can add a background, text or images.
 */
public class DrawingLayer implements Comparable {
    /**
     * 图层类型
     */
    public enum LayerType {
        Unknown,//未知
        BaseDrawing,//背景图
        LayerDrawing,//涂鸦
        LayerText,//文字框
        LayerImage,//图片框
    }

    /**
     * 图层id
     * id that distinguishes layers between each other.
     */
    public UUID uuid;

    /**
     * 图层类型
     */
    public LayerType layerType;

    /**
     * 背景色
     */
    public int backgroundColor;

    /**
     * bitmap
     */
    public Bitmap bitmap;
    /**
     * 文字内容
     */
    public String text;

    /**
     * 区域
     * <pre>
     *     -1: null
     * </pre>
     */
    public float left, top, right, bottom;

    /**
     * 缩放
     */
    public double scale = 1.0;
    /**
     * 旋转角
     */
    public double rotation = 0.0;

    /**
     * 设置是否可以缩放平移和旋转！
     *
     * @see DrawingLayerLockedState
     */
    public int lockStatus = DrawingLayerLockedState.NO_LOCK.getValue();

    public DrawingLayer() {
        this(UUID.randomUUID());
    }

    public DrawingLayer(UUID uuid) {
        this(uuid, null);
    }

    /**
     * reset() runs first so every field starts at its default, then uuid and type are set; a null
     * rect leaves all four edges at the -1 "no bounds" marker.
     */
    public DrawingLayer(UUID uuid, RectF bounds) {
        reset();
        this.uuid = uuid;
        this.layerType = LayerType.LayerDrawing;

        setBounds(bounds);
    }

    /**
     * 获取bounds
     *
     * @return RectF, or null when no bounds are set
     */
    public RectF getBounds() {
        // Only left is tested for the -1 marker, so a rect whose left edge is exactly -1 also
        // reads back as null.
        return left == -1 ? null : new RectF(left, top, right, bottom);
    }

    /**
     * 设置边界框矩形。
     *
     * @param r The rect that should be set as the bounding rectangle, or null to clear it.
     */
    public void setBounds(RectF r) {
        if (r == null) {
            left = top = right = bottom = -1;
        } else {
            left = r.left;
            top = r.top;
            right = r.right;
            bottom = r.bottom;
        }
    }

    /**
     * 获得的宽度。
     *
     * @return right - left
     */
    public float getWidth() {
        // With no bounds set, both edges are -1 and the width is 0 (-1 - -1).
        return right - left;
    }

    /**
     * 获得的高度。
     *
     * @return bottom - top
     */
    public float getHeight() {
        return bottom - top;
    }

    public LayerType getLayerType() {
        // A null type is replaced by Unknown and stored, so later direct reads of the field also
        // see Unknown.
        if (layerType != null) return layerType;
        else return layerType = LayerType.Unknown;
    }

    /**
     * Final because the constructor calls it. It does not touch uuid, layerType, bitmap or text.
     */
    public final void reset() {
        backgroundColor = -1;
        left = top = right = bottom = -1;

        scale = 1.0;
        rotation = 0.0;

        lockStatus = 0;
    }

    @Override
    public String toString() {
        return "DrawingLayer{" +
                "hierarchy=" + uuid +
                ", layerType=" + layerType +
                ", backgroundColor=" + backgroundColor +
                ", bitmap=" + bitmap +
                ", text='" + text + '\'' +
                ", left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", scale=" + scale +
                ", rotation=" + rotation +
                ", lockStatus=" + lockStatus +
                '}';
    }

    @Override
    public int compareTo(Object o) {
        DrawingLayer other = (DrawingLayer) o;
        // Orders layers by uuid alone. Passing anything that is not a DrawingLayer throws
        // ClassCastException.
        return uuid.compareTo(other.uuid);
    }
}
