/*
 * Draws a grid of image tiles. Each entry in tiles maps a tile index to a ScreenShareHelper whose
 * blockData bytes are decoded into a bitmap and stretched into that tile's cell. setBlockValue
 * merges new entries into the concurrent map and asks for a redraw with postInvalidate, which may
 * be called off the UI thread. onDraw then walks every entry. width, height, columns, rows,
 * cellWidth and cellHeight are public fields that callers must set before drawing, since nothing
 * in this view assigns them. columns must be nonzero, because it divides the index.
 */
package app.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.galsalor.classin.logger.EOLogger;

import app.question.ScreenShareHelper;


import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapGridView extends View {


    /**
     * 使用网格实现
     */

    public int width;          //View 的宽度
    public int height;         //View 的高度
    public int columns;        //View列数
    public int rows;           //View行数
    public int cellWidth;      //每个方格宽度
    public int cellHeight;     //每个方格高度

    public ConcurrentHashMap<Short,ScreenShareHelper> tiles = new ConcurrentHashMap<>();     //存储要显示的 Tile 的索引

    public BitmapGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Map.Entry<Short,ScreenShareHelper> bkindexHelperEntry : tiles.entrySet()) {
            if (bkindexHelperEntry.getValue() == null) {
                continue;
            }
            Short tileIndex = bkindexHelperEntry.getKey();

            // Indices run row by row from 0. With columns = 4, index 6 gives row 2 and column 3
            // (both counted from 1), so its cell starts at 2*cellWidth, cellHeight.
            int row = tileIndex / columns + 1; //对应的行
            int column = tileIndex % columns + 1; //对应的列

            // 根据网格信息，按序，即根据实际像素宽度和高度分别 以列和行 为单位 绘制网格
            float left;
            float top;
            float right;
            float bottom;

            left = (column - 1) * cellWidth;
            top = (row - 1) * cellHeight;
            right = column * cellWidth;
            bottom = row * cellHeight;

            // Widening the last column to the view edge covers any pixels left between
            // columns*cellWidth and width. The last row does the same for height.
            if (column == columns) { //如果是最后一列，则将 right 更新为 View 宽度
                right = width;
            }

            if (row == rows) { //如果是最后一行，则将 bottom 更新为 View 高度
                bottom = height;
            }

            RectF dest = new RectF(left, top, right, bottom); //设置 Bitmap 的绘制区域
            // The bytes are decoded again for every tile on every draw. A null blockData, or bytes
            // that fail to decode, give no bitmap, and that cell stays blank.
            Bitmap bitmap = bkindexHelperEntry.getValue().blockData == null ? null : BitmapFactory.decodeByteArray(bkindexHelperEntry.getValue().blockData, 0, bkindexHelperEntry.getValue().blockData.length);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, dest, null);

            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置要显示的方格 Array
     */
    public void setBlockValue(ConcurrentHashMap<Short, ScreenShareHelper> list) {
        EOLogger.d(new StringBuilder("========list========").append(list.toString()).toString());
        // Entries are added or overwritten by key. Tiles already in the map but absent from list
        // are kept and go on drawing.
        for (Map.Entry<Short,ScreenShareHelper> entry : list.entrySet()) {
            this.tiles.put(entry.getKey(), entry.getValue());

        }
        this.postInvalidate();
    }


}
