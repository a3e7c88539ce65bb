/*
 * Provides a labelled single-line input row. The constructor reads XML attributes, then init
 * inflates the layout into this frame and applies text size, title icon, hint, dividers and input
 * type. The right-hand icon acts as a clear button when showDelBtn is set and as a show/hide
 * toggle when isPasswordType is set. Both its clicks and title clicks are routed through onClick.
 * While showDelBtn is set, a text watcher shows the icon only when the field has text and
 * rightIsShow is true.
 */
package cn.galsalor.commonview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.commonview.R;

public class EOEditView extends FrameLayout implements View.OnClickListener {
    private TextView eoTitleLabelView;
    private ImageView eoRightIconView;
    private EditText eoInputView;
    private View eoSpiltView;
    private View topDivider, bottomDivider;
    private String title;
    private String hint;
    private boolean showDelBtn;
    private boolean showTopDivider;
    private boolean showBottomDivider;
    private boolean isPasswordType;
    /**
     * True while the password is masked; each toggle click flips it.
     */
    private boolean isHidden = true;
    private boolean rightIsShow;
    private int inputType;
    private int titleImage;
    private EOEditView.OnClickListener onTitleClickListener;
    /**
     * 15dp converted to pixels, used when the XML gives no common_text_size.
     */
    private static final int DEFAULT_TEXT_SIZE = ScreenUtil.dip2Px(15);
    private int textSize = ScreenUtil.dip2Px(15);

    public EOEditView(Context context) {
        this(context, null);
    }

    public EOEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EOEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EOEditView, defStyle, 0);
        inputType = a.getInteger(R.styleable.EOEditView_input_type, InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        title = a.getString(R.styleable.EOEditView_input_title);
        hint = a.getString(R.styleable.EOEditView_input_hint);
        showDelBtn = a.getBoolean(R.styleable.EOEditView_input_del, false);
        showTopDivider = a.getBoolean(R.styleable.EOEditView_input_top_divider, true);
        showBottomDivider = a.getBoolean(R.styleable.EOEditView_input_bottom_divider, true);
        rightIsShow = a.getBoolean(R.styleable.EOEditView_input_right_is_show, true);
        titleImage = a.getResourceId(R.styleable.EOEditView_input_title_image, 0);
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        textSize = a.getDimensionPixelOffset(R.styleable.EOEditView_common_text_size, DEFAULT_TEXT_SIZE);
        a.recycle();
        init();
    }

    private void init() {
        // attachToRoot is true, so the returned view is this FrameLayout and the lookups search
        // its inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_eo_edit_view, this, true);
        eoTitleLabelView = (TextView) view.findViewById(R.id.eo_title_label_view);
        eoInputView = (EditText) view.findViewById(R.id.eo_input_view);
        eoRightIconView = (ImageView) view.findViewById(R.id.eo_right_icon_view);
        bottomDivider = view.findViewById(R.id.bottom_divider);
        topDivider = view.findViewById(R.id.top_divider);
        eoTitleLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        eoInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
        // size first; the icon appears to the right of the title.
        if (titleImage > 0) {
            Drawable drawable = getContext().getResources().getDrawable(titleImage);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            eoTitleLabelView.setCompoundDrawables(null, null, drawable, null);
        }

        eoInputView.setHint(hint);
        eoInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (showDelBtn) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the input does not
                    // reflow as text appears.
                    eoRightIconView.setVisibility(s.length() > 0 && rightIsShow ? View.VISIBLE : View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        eoRightIconView.setOnClickListener(this);
        eoTitleLabelView.setOnClickListener(this);
        eoRightIconView.setVisibility(rightIsShow ? VISIBLE : INVISIBLE);
        topDivider.setVisibility(showTopDivider ? VISIBLE : INVISIBLE);
        bottomDivider.setVisibility(showBottomDivider ? VISIBLE : INVISIBLE);
        setTitle(title);
        // Applied last, so the XML input type holds after inflation; isPasswordType stays false
        // until setPassWordType(true) is called.
        setInputType(inputType);
    }

    public EditText getInputView() {
        return eoInputView;
    }

    public Editable getText() {
        return eoInputView.getText();
    }

    public void setInputType(int inputType) {
        eoInputView.setInputType(inputType);
    }

    public void setOnTitleClickListener(EOEditView.OnClickListener listener) {
        this.onTitleClickListener = listener;
    }

    public void setRightIconResource(int resId) {
        eoRightIconView.setImageResource(resId);
    }

    public void setTitle(String title) {
        this.title = title;
        eoTitleLabelView.setText(title);
    }

    public void setTitlePadding(int l, int t, int r, int b) {
        eoTitleLabelView.setPadding(l, t, r, b);
    }

    /**
     * Enabling clears the password flag without changing the input type, switches to the delete
     * icon and hides it until text is typed. Disabling sets resource 0, which clears the image.
     */
    public void setShowDelBtn(boolean show) {
        this.showDelBtn = show;
        if (show) {
            setPassWordType(false);
            setRightIconResource(R.drawable.login_account_delete_icon);
            if (rightIsShow) eoRightIconView.setVisibility(INVISIBLE);
        } else setRightIconResource(0);
    }

    public void setPassWordType(boolean passWordType) {
        this.isPasswordType = passWordType;
        // The field is a masked text password. With rightIsShow the icon, which toggles its
        // visibility, is shown straight away.
        if (isPasswordType) {
            setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            setRightIconResource(R.drawable.pwd_hide);
            if (rightIsShow) eoRightIconView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // When both flags are set, one click first toggles masking and then empties the field.
        if (v.getId() == R.id.eo_right_icon_view) {
            if (isPasswordType) {
                if (isHidden) {
                    eoRightIconView.setImageResource(R.drawable.pwd_show);
                    // A hidden password becomes visible; the icon always shows the state the field
                    // has just entered.
                    this.eoInputView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    eoRightIconView.setImageResource(R.drawable.pwd_hide);
                    this.eoInputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isHidden = !isHidden;
                eoInputView.postInvalidate();
                // Replacing the transformation method redraws the text, and the selection is
                // placed at the end so the cursor sits after the last character.
                Editable text = eoInputView.getText();
                if (text instanceof Spannable) {
                    Selection.setSelection(text, text.length());
                }
            }
            if (showDelBtn) {
                this.eoInputView.setText("");
            }
        } else if (v.getId() == R.id.eo_title_label_view) {
            if (onTitleClickListener != null) {
                onTitleClickListener.onClick(v);
            }
        }
    }

    public void setInputFilter(final InputFilter filter) {
        this.eoInputView.setFilters(new InputFilter[]{filter});
    }

    public String getTitle() {
        // Returns "" for "+86"; otherwise it drops the first character, prefixes "00" and appends
        // "-", so "+44" becomes "0044-".
        if (title.equals("+86")) {
            return "";
        } else {
            return "00" + title.substring(1, title.length()) + "-";
        }
    }
}
