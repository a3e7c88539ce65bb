/*
 * Popup that lets the user pick a pen size, a text size and a pen color, and keeps those choices
 * in one PenConfig. The constructor loads saved settings or builds defaults, then wires three
 * listeners that hold this window, write into its shared settings and save them after each change.
 * restoreSelection pushes the stored choices back into the radio groups and color grid. Listener
 * calls go through getListener, which falls back to a no-op listener.
 */
package app.pencolor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.interfaces.IDrawingPenSizeColorListener;

import app.cluster.ColorGridAdapter;
import app.live.view.AnchorPopupWindow;
import app.live.view.PenConfig;

public class PenColorWindow extends AnchorPopupWindow {
    public LinearLayout bgLayout;
    /**
     * Despite its name, this group picks pen size; PenSizeCheckListener handles its changes.
     */
    public RadioGroup colorGroup;
    public RadioGroup textGroup;

    public IDrawingPenSizeColorListener listener;

    public PenConfig settings;

    public GridView colorGrid;

    public ColorGridAdapter colorAdapter;

    /**
     * Both arrays line up by index with the four buttons of their radio group, and the listeners
     * and restoreSelection map buttons to sizes through them.
     */
    public int[] penSizes = {1, 2, 4, 8};
    public int[] textSizes = {10, 14, 18, 24};
    public boolean showingColors = true;

    public PenColorWindow(Context context, int width, int height) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.cm_pen_color_window_layout, null);
        setContentView(view);
        setWidth(width);
        setHeight(height);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0));

        // When nothing comes back, defaults are built with textSizes[3], which is 24, as the text
        // size; saved settings without colors get them through initColors.
        settings = EOPref.getDrawPenSizeColor(PenConfig.class);
        if (settings == null) {
            settings = new PenConfig(4, 4, textSizes[3]);
        } else {
            if (settings.colors == null) settings.initColors();
        }
        colorGroup = getContentView().findViewById(R.id.cm_pen_color_rg);
        textGroup = getContentView().findViewById(R.id.cm_pen_text_rg);
        colorGrid = getContentView().findViewById(R.id.cm_pen_color_gv);

        textGroup.setOnCheckedChangeListener(new TextSizeCheckListener(this));
        colorGroup.setOnCheckedChangeListener(new PenSizeCheckListener(this));

        bgLayout = getContentView().findViewById(R.id.cm_pen_bg_ll);

        colorAdapter = new ColorGridAdapter(context, settings.colors);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new PenColorItemClickListener(this));

        // showingColors starts true, so this call returns at once and both groups keep the
        // visibility set by the layout.
        setColorPanelVisible(showingColors);

        ViewGroup.LayoutParams barParams = bgLayout.getLayoutParams();
        barParams.width = width ;
        barParams.height = height ;
        bgLayout.setLayoutParams(barParams);
    }

    /**
     * Highlights the cell at position, reports the color at that index in settings.colors,
     * remembers the index and saves; position must be a valid index into settings.colors.
     */
    public final void selectColor(int position) {
        colorAdapter.selectedIndex = position;
        // Invalidating makes the grid redraw its cells so the new selectedIndex shows.
        colorAdapter.notifyDataSetInvalidated();
        getListener().onPenColorChange(settings.colors.get(position));
        settings.penColorPosition = position;
        EOPref.setDrawPenSizeColor(settings);
    }

    public void setColorPanelVisible(boolean visible) {
        if (showingColors == visible) return;
        showingColors = visible;
        if (visible) {
            colorGroup.setVisibility(View.VISIBLE);
            textGroup.setVisibility(View.GONE);
        } else {
            colorGroup.setVisibility(View.GONE);
            textGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the buttons matching the saved sizes, for example penSize 8 equals penSizes[3] and
     * checks the fourth button; other values fall back to the second pen button and the 24 text
     * button. A check that changes the selection fires the check listeners, which notify and save
     * again.
     */
    public final void restoreSelection() {
        if (settings.penSize == penSizes[0]) {
            colorGroup.check(R.id.cm_pen_color_RadioButton1);
        } else if (settings.penSize == penSizes[1]) {
            colorGroup.check(R.id.cm_pen_color_RadioButton2);
        } else if (settings.penSize == penSizes[2]) {
            colorGroup.check(R.id.cm_pen_color_RadioButton3);
        } else if (settings.penSize == penSizes[3]) {
            colorGroup.check(R.id.cm_pen_color_RadioButton4);
        } else colorGroup.check(R.id.cm_pen_color_RadioButton2);

        if (settings.textSize == textSizes[0]) {
            textGroup.check(R.id.cm_pen_text10_rb);
        } else if (settings.textSize == textSizes[1]) {
            textGroup.check(R.id.cm_pen_text14_rb);
        } else if (settings.textSize == textSizes[2]) {
            textGroup.check(R.id.cm_pen_text18_rb);
        } else if (settings.textSize == textSizes[3]) {
            textGroup.check(R.id.cm_pen_text24_rb);
        } else textGroup.check(R.id.cm_pen_text24_rb);
        selectColor(settings.penColorPosition);

    }


    /**
     * Creates an EmptyPenListener only when no listener is set; a listener assigned later replaces
     * it.
     */
    public final IDrawingPenSizeColorListener getListener() {
        if (listener == null) listener = new EmptyPenListener();
        return listener;
    }
}
