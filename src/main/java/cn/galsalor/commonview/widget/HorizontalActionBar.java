/*
 * Builds a tappable settings-style row inside a FrameLayout: top and bottom dividers, an optional
 * start icon, a title with an optional subtitle, a value text that shows a hint when empty, and an
 * end icon. The constructors read every styled attribute into fields first, and init() then
 * inflates the row layout and pushes those fields onto the child views. Each public setter works
 * on the child views that init() looked up, so none of them may run before construction finishes.
 * getValue and getSubtitle read back what the views show, not the fields set from XML.
 */
package cn.galsalor.commonview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.commonview.R;

public class HorizontalActionBar extends FrameLayout {

    private static final int DEFAULT_DIVIDER_COLOR = Color.parseColor("#E5E5E5");
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#202020");
    private static final int DEFAULT_HINT_COLOR = Color.parseColor("#999999");
    /**
     * These constants are already in pixels; the constructor passes them through applyDimension
     * with COMPLEX_UNIT_PX, which returns them unchanged before they are cut to int.
     */
    private static final float HORIZONTAL_MARGIN = ScreenUtil.dip2Px(16);
    private static final float VERTICAL_MARGIN = ScreenUtil.dip2Px(5);
    private static final float DRAWABLE_PADDING = ScreenUtil.dip2Px(10);


    private View topDivider;
    private boolean isEnabledTopDivider = true;

    private View bottomDivider;
    private boolean isEnabledBottomDivider = true;

    private int topDividerColor = DEFAULT_DIVIDER_COLOR;
    private int bottomDividerColor = DEFAULT_DIVIDER_COLOR;

    private float topDividerMarginLeft;
    private float topDividerMarginRight;

    private float bottomDividerMarginLeft;
    private float bottomDividerMarginRight;

    private int backgroundColor;

    private Drawable startDrawable;

    private Drawable endDrawable;

    private ImageView startImageView;

    private int startDrawablePadding;

    private ImageView endImageView;

    private int endDrawablePadding;

    private String title;

    private TextView titleView;
    private int titleTextColor;
    private int titleTextSize;

    private String value;
    private TextView valueView;
    private int valueTextColor;
    private int valueTextSize;

    private String hint;
    private int hintTextColor;

    private int titleBarMarginLeft;
    private int titleBarMarginRight;
    private int titleBarMarginTop;
    private int titleBarMarginBottom;

    private String subtitle;
    private TextView subTitleView;
    private int subtitleTextColor;
    private int subtitleTextSize;
    private int subtitleLeft;
    private int subtitleTop;

    private int actionBarTop;

    /**
     * 标记value view 绑定的数据。 比如 bean
     */
    private Object valueTag;


    public HorizontalActionBar(Context context) {
        // The delegated constructor has already read the divider colours from null attrs, which
        // yields the defaults, so resetting them here leaves the same values.
        this(context, null);
        topDividerColor = bottomDividerColor = DEFAULT_DIVIDER_COLOR;
    }

    public HorizontalActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        topDividerColor = bottomDividerColor = DEFAULT_DIVIDER_COLOR;

        // attrs is null when the view is built from code, and then every getter below returns its
        // given default. No default style resource is passed, only defStyleAttr.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalActionBar, defStyleAttr, 0);

        isEnabledTopDivider = typedArray.getBoolean(R.styleable.HorizontalActionBar_top_divider, true);
        isEnabledBottomDivider = typedArray.getBoolean(R.styleable.HorizontalActionBar_bottom_divider, true);

        // applyDimension with unit PX and value 0 gives 0, so a divider with no margin attribute
        // spans the full width.
        topDividerMarginLeft = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_top_divider_margin_left,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0, getResources().getDisplayMetrics()));
        topDividerMarginRight = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_top_divider_margin_right,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0, getResources().getDisplayMetrics()));

        bottomDividerMarginLeft = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_bottom_divider_margin_left,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0, getResources().getDisplayMetrics()));
        bottomDividerMarginRight = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_bottom_divider_margin_right,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0, getResources().getDisplayMetrics()));

        topDividerColor = typedArray.getColor(R.styleable.HorizontalActionBar_top_divider_color, DEFAULT_DIVIDER_COLOR);
        bottomDividerColor = typedArray.getColor(R.styleable.HorizontalActionBar_bottom_divider_color, DEFAULT_DIVIDER_COLOR);

        backgroundColor = typedArray.getColor(R.styleable.HorizontalActionBar_backgroundColor, Color.WHITE);

        startDrawable = typedArray.getDrawable(R.styleable.HorizontalActionBar_start_drawable_src);
        endDrawable = typedArray.getDrawable(R.styleable.HorizontalActionBar_end_drawable_src);

        // When no padding attribute is given, the icon gap falls back to DRAWABLE_PADDING.
        startDrawablePadding = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_start_drawable_padding,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, DRAWABLE_PADDING, getResources().getDisplayMetrics()));
        endDrawablePadding = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_end_drawable_padding,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, DRAWABLE_PADDING, getResources().getDisplayMetrics()));

        title = typedArray.getString(R.styleable.HorizontalActionBar_title);
        titleTextColor = typedArray.getColor(R.styleable.HorizontalActionBar_title_textColor, DEFAULT_TEXT_COLOR);
        // A size of 0 means "not set": init() only overrides the layout's text size when this is
        // non-zero, and the same holds for the value and subtitle sizes.
        titleTextSize = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_title_textSize, 0);

        value = typedArray.getString(R.styleable.HorizontalActionBar_value);
        valueTextColor = typedArray.getColor(R.styleable.HorizontalActionBar_value_textColor, DEFAULT_TEXT_COLOR);
        valueTextSize = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_value_textSize, 0);

        hint = typedArray.getString(R.styleable.HorizontalActionBar_hint);
        hintTextColor = typedArray.getColor(R.styleable.HorizontalActionBar_hint_textColor, DEFAULT_HINT_COLOR);

        titleBarMarginLeft = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_title_bar_margin_left,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, HORIZONTAL_MARGIN, getResources().getDisplayMetrics()));

        titleBarMarginRight = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_title_bar_margin_right,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, HORIZONTAL_MARGIN, getResources().getDisplayMetrics()));

        titleBarMarginTop = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_title_bar_margin_top,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, VERTICAL_MARGIN, getResources().getDisplayMetrics()));

        titleBarMarginBottom = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_title_bar_margin_bottom,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, VERTICAL_MARGIN, getResources().getDisplayMetrics()));

        subtitle = typedArray.getString(R.styleable.HorizontalActionBar_subtitle);
        // subtitle textColor 默认与主 textcolor 保持一致
        subtitleTextColor = typedArray.getColor(R.styleable.HorizontalActionBar_subtitle_textColor, DEFAULT_TEXT_COLOR);
        subtitleTextSize = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_subtitle_textSize, 0);
        // The DIP conversion of 0 is still 0, so subtitle offsets and the action bar top margin
        // default to no offset.
        subtitleLeft = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_subtitle_left,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        subtitleTop = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_subtitle_top,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        actionBarTop = typedArray.getDimensionPixelOffset(R.styleable.HorizontalActionBar_action_bar_top,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));

        // recycle() must come after the last attribute read, since the TypedArray can't be used
        // once returned.
        typedArray.recycle();

        // init() depends on every field above being filled, so it has to stay last in the
        // constructor.
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_horizontal_action_bar, this, true);

        // White is also the default when no background attribute is set, so both the default and
        // an explicit white get the pressed-state selector drawable. Any other colour, for example
        // a light grey, becomes a flat background with no pressed feedback.
        if (backgroundColor == Color.WHITE) {
            setBackgroundResource(R.drawable.list_item_selector);
        } else {
            setBackgroundColor(backgroundColor);
        }
        // Without this the row would take no clicks, and the selector would never show its pressed
        // state.
        setClickable(true);

        topDivider = findViewById(R.id.top_divider);
        topDivider.setBackgroundColor(topDividerColor);
        // The float margins are truncated to int. setTopDividerMargin does nothing when the
        // divider is disabled, so margins from XML are dropped for a hidden divider.
        setTopDividerMargin((int) topDividerMarginLeft, (int) topDividerMarginRight);
        topDivider.setVisibility(isEnabledTopDivider ? VISIBLE : GONE);

        bottomDivider = findViewById(R.id.bottom_divider);
        bottomDivider.setBackgroundColor(bottomDividerColor);
        setBottomDividerMargin((int) bottomDividerMarginLeft, (int) bottomDividerMarginRight);
        bottomDivider.setVisibility(isEnabledBottomDivider ? VISIBLE : GONE);

        RelativeLayout actionBarView = (RelativeLayout) findViewById(R.id.title_action_bar);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) actionBarView.getLayoutParams();
        layoutParams.setMargins(titleBarMarginLeft, titleBarMarginTop, titleBarMarginRight, titleBarMarginBottom);
        // Without a subtitle the title bar is centred vertically; with one it is pinned top-left
        // so the two lines stack from the top edge. This is decided once, from the XML subtitle
        // only.
        layoutParams.gravity = TextUtils.isEmpty(subtitle) ? Gravity.CENTER_VERTICAL : Gravity.TOP | Gravity.LEFT;
        actionBarView.setLayoutParams(layoutParams);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.action_bar);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        // The top offset is skipped when the inner bar has no layout params yet.
        if (marginLayoutParams != null) {
            marginLayoutParams.setMargins(0, actionBarTop, 0, 0);
            linearLayout.setLayoutParams(marginLayoutParams);
        }

        startImageView = (ImageView) findViewById(R.id.iv_start);
        startImageView.setImageDrawable(startDrawable);

        endImageView = (ImageView) findViewById(R.id.iv_end);
        endImageView.setImageDrawable(endDrawable);

        titleView = (TextView) findViewById(R.id.tv_title);
        if (titleTextSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        valueView = (TextView) findViewById(R.id.tv_value);
        if (valueTextSize != 0) {
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
        }

        // The cast requires the start icon to sit in a LinearLayout. Its trailing gap is only
        // applied when an icon exists, so a row without one keeps the layout's own margin before
        // the title.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) startImageView.getLayoutParams();
        if (startDrawable != null) {
            linearLayoutParams.setMargins(0, 0, startDrawablePadding, 0);
            startImageView.setLayoutParams(linearLayoutParams);
        }

        titleView.setTextColor(titleTextColor);
        titleView.setText(title);

        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) endImageView.getLayoutParams();
        // Unlike the start icon, the end icon's leading gap is applied whether or not an end
        // drawable was given. The cast requires a RelativeLayout parent.
        relativeLayoutParams.setMargins(endDrawablePadding, 0, 0, 0);
        endImageView.setLayoutParams(relativeLayoutParams);
        valueView.setTextColor(valueTextColor);
        valueView.setText(value);
        // The hint only shows while the value text is empty, drawn in hintTextColor.
        valueView.setHintTextColor(hintTextColor);
        valueView.setHint(hint);

        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        // The subtitle view is removed from layout (GONE) when the text is null or empty, so it
        // takes no space.
        subTitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
        subTitleView.setText(subtitle);
        subTitleView.setTextColor(subtitleTextColor);
        if (subtitleTextSize != 0) {
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize);
        }
        LinearLayout.LayoutParams subtitleParams = (LinearLayout.LayoutParams) subTitleView.getLayoutParams();
        if (subtitleParams != null) {
            // The offsets are only applied when at least one is positive. Both at 0, the default,
            // or negative values leave the layout's own margins. For example, subtitleLeft 8 with
            // subtitleTop 0 sets margins (8, 0, 0, 0).
            if (subtitleLeft > 0 || subtitleTop > 0) {
                subtitleParams.setMargins(subtitleLeft, subtitleTop, 0, 0);
                subTitleView.setLayoutParams(subtitleParams);
            }
        }
    }

    public String getSubtitle() {
        // Returns the text shown now, so it reflects setSubtitle calls as well as the XML value.
        return subTitleView.getText().toString();
    }

    public String getValue() {
        return valueView.getText().toString();
    }

    /**
     * Returns whatever object setValueTag last stored, or null; nothing in this class reads it.
     */
    public Object getValueTag() {
        return valueTag;
    }

    public void setBottomDividerMargin(int leftMargin, int rightMargin) {
        FrameLayout.LayoutParams bottomDividerLayoutParams = (LayoutParams) bottomDivider.getLayoutParams();
        // The enabled flag is checked when this is called, so margins set while the divider is
        // disabled are not kept for a later setEnabledBottomDivider(true).
        if (bottomDividerLayoutParams != null && isEnabledBottomDivider) {
            bottomDividerLayoutParams.setMargins(leftMargin, 0, rightMargin, 0);
            bottomDivider.setLayoutParams(bottomDividerLayoutParams);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides the end icon and adds ALIGN_PARENT_RIGHT to the value, so the value
        // moves into the space the icon left. Enabling again only makes the icon visible; the rule
        // added here stays on the value's params.
        if (!enabled) {
            endImageView.setVisibility(GONE);
            // 当前默认是隐藏了arrow图标，所以需要根据需求动态调整value的显示位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) valueView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            valueView.setLayoutParams(layoutParams);
        } else {
            endImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only visibility changes; the margins set earlier are kept.
     */
    public void setEnabledBottomDivider(boolean enabledBottomDivider) {
        isEnabledBottomDivider = enabledBottomDivider;
        bottomDivider.setVisibility(isEnabledBottomDivider ? VISIBLE : GONE);
    }

    public void setEnabledTopDivider(boolean enabledTopDivider) {
        isEnabledTopDivider = enabledTopDivider;
        topDivider.setVisibility(isEnabledTopDivider ? VISIBLE : GONE);
    }

    public void setEndDrawable(int resId) {
        // The padding is written into the existing params object without calling setLayoutParams;
        // the field keeps the new drawable.
        endDrawable = getContext().getResources().getDrawable(resId);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) endImageView.getLayoutParams();
        params.setMargins(endDrawablePadding, 0, 0, 0);
        endImageView.setImageDrawable(endDrawable);
    }

    public void setEndDrawable(Drawable drawable) {
        // Only the view changes; the endDrawable field keeps the previous drawable.
        endImageView.setImageDrawable(drawable);
    }

    public void setHint(String hint) {
        valueView.setHint(hint);
    }

    public void setHintTextColor(int color) {
        valueView.setHintTextColor(color);
    }

    public void setHtmlTitle(String title) {
        // The string is parsed as HTML, so markup tags become styled spans rather than literal
        // text.
        titleView.setText(Html.fromHtml(title));
    }

    public void setStartDrawable(int resId) {
        // Unlike init(), the trailing gap here is applied every time a start icon is set this way.
        startDrawable = getContext().getResources().getDrawable(resId);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) startImageView.getLayoutParams();
        params.setMargins(0, 0, startDrawablePadding, 0);
        startImageView.setImageDrawable(startDrawable);
    }

    public void setSubtitle(String subtitle) {
        // This only toggles visibility and text. The title bar gravity that init() chose from the
        // XML subtitle stays as it was.
        subTitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
        subTitleView.setText(subtitle);
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTopDividerMargin(int leftMargin, int rightMargin) {
        FrameLayout.LayoutParams topDividerLayoutParams = (LayoutParams) topDivider.getLayoutParams();
        if (topDividerLayoutParams != null && isEnabledTopDivider) {
            topDividerLayoutParams.setMargins(leftMargin, 0, rightMargin, 0);
            topDivider.setLayoutParams(topDividerLayoutParams);
        }
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setValueTag(Object dataTag) {
        // Stores any caller object, for example the data bean behind the value, without touching
        // the views.
        this.valueTag = dataTag;
    }

    public void setValueTextColor(int color) {
        valueView.setTextColor(color);
    }

    public void setValueViewAlignRight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) valueView.getLayoutParams();
        // -1.5f * 10 is -15, so the value view gets a right margin of -15 px and extends 15 px
        // past its normal right edge. Its other margins are reset to 0.
        layoutParams.setMargins(0, 0, (int)(-1.5f * 10), 0);
        valueView.setLayoutParams(layoutParams);
    }
}
