/*
 * Holds pen settings (size, selected color position and text size) and the palette of selectable
 * colors, with field names fixed for Gson serialization.
 */
package app.live.view;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PenConfig {

    /**
     * 画笔粗细
     */
    @SerializedName("penSize")
    public int penSize;

    /**
     * 颜色下标
     */
    @SerializedName("penColorPosition")
    public int penColorPosition;

    /**
     * 文字字体大小
     */
    @SerializedName("textSize")
    public int textSize;

    /**
     * Serialized as colorList and filled by initColors from either constructor.
     */
    @SerializedName("colorList")
    public List<Integer> colors;


    /**
     * textSize stays 0 with this constructor.
     */
    public PenConfig(int paintSize, int paintPosition) {
        penSize = paintSize;
        penColorPosition = paintPosition;
        initColors();
    }

    public PenConfig(int penSize, int penColorPosition, int textSize){
        this.penSize = penSize;
        this.penColorPosition = penColorPosition;
        this.textSize = textSize;
        initColors();
    }

    /**
     * Replaces the list with twelve fixed colors in palette order and discards any previous
     * entries. A position into this list therefore ranges from 0 to 11.
     */
    public void initColors(){
        colors = new ArrayList<>();
        colors.add(Color.parseColor("#FFFFFF"));
        colors.add(Color.parseColor("#9B9B9B"));
        colors.add(Color.parseColor("#2E3037"));
        colors.add(Color.parseColor("#000000"));
        colors.add(Color.parseColor("#FB2800"));
        colors.add(Color.parseColor("#FB6E00"));
        colors.add(Color.parseColor("#FED500"));
        colors.add(Color.parseColor("#96CE3A"));
        colors.add(Color.parseColor("#2CD7D1"));
        colors.add(Color.parseColor("#1A95F4"));
        colors.add(Color.parseColor("#8B6AC4"));
        colors.add(Color.parseColor("#FC9A9D"));
    }
}
