/*
 * Builds a three-part title bar inside this LinearLayout. Construction inflates a layout with
 * left, right and middle ResizeLayout groups, and callers then add text or icon actions to the
 * side groups. When a side group resizes, the middle group's width is recomputed as the screen
 * width minus twice the wider side. When the middle group resizes, the centre title's max width is
 * reduced by the natural widths of its visible siblings. Each right action is inserted at index 0,
 * and only the first one added while the listener map is empty is recorded there with its
 * listener.
 */
package cn.galsalor.commonview.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galsalor.commonview.R;
import cn.galsalor.commonview.ResizeLayout;
import cn.galsalor.commonview.TextViewForResize;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CommonTitleView extends LinearLayout {
	public ResizeLayout mLeftGroupLayout;
	public ResizeLayout mRightGroupLayout;
	/**
	 * Holds custom middle views and is the group whose width setMiddleWidth sets; its resize
	 * triggers updateMiddleTextMaxWidth.
	 */
	public ResizeLayout mmiddleGroupLayout;
	/**
	 * Holds the centre title and its siblings, whose widths updateMiddleTextMaxWidth subtracts
	 * from the middle width.
	 */
	public ResizeLayout mmiddleGroupLayoutForAdd;
	private ImageView mLeftIcon;
	private ImageView mRightIcon;
	private View mMoreBtn;
	public TextView mCenterTextView;
	public ImageButton mCenterHelpEntryIB;
	public ProgressBar progressBarState;

	public DisplayMetrics mdmDisplayMetrics;
	public Context mContext;
	/**
	 * Action button width in dp; init converts it to pixels in mActionBtnWidth, which the
	 * fixed-width action views use.
	 */
	public int actionBtnWidth = 48;
	public int mActionBtnWidth;
	public Resources mResources;
	public Handler mHandler;

	/**
	 * Measures every visible child except the title with UNSPECIFIED specs to get its natural
	 * width, then caps the title at mMiddleWidth minus those widths minus 5dp. Example:
	 * mMiddleWidth 600, siblings 96 wide, density 2 gives 600 - 96 - 10 = 494. Nothing changes
	 * when there are no visible siblings or mMiddleWidth is still 0, so the previous max width
	 * stays.
	 */
	private void updateMiddleTextMaxWidth() {
		int viewChildCount = mmiddleGroupLayoutForAdd.getChildCount();
		int allChildViewWidth = 0;
		for (int i = 0; i < viewChildCount; i++) {
			View view = mmiddleGroupLayoutForAdd.getChildAt(i);
			if (view.getId() != R.id.txtCenter
					&& view.getVisibility() != View.GONE) {
				int specWidth = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int specHeight = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				view.measure(specWidth, specHeight);
				allChildViewWidth += view.getMeasuredWidth();
			}
		}
		if (allChildViewWidth > 0 && mMiddleWidth > 0) {
			int maxWidth = mMiddleWidth - allChildViewWidth
					- (int) (mdmDisplayMetrics.density * 5);
			mCenterTextView.setMaxWidth(maxWidth);
		}
	}

	/**
	 * Last width passed to setMiddleWidth, and 0 until the first call.
	 */
	public int mMiddleWidth;

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CommonTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CommonTitleView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Maps a right action view to its listener; the add methods only insert while it is empty, so
	 * they store at most one entry.
	 */
	private Map<View, OnClickListener> mRightActionAndListenerMap;

	private void init(Context context, AttributeSet attrs) {
		// Created first because the resize callbacks below post to it.
		mHandler = new Handler();
		this.mContext = context;

		// Inflated without a parent, so the root's layout_ attributes are not applied; addView
		// then gives it this layout's default params.
		View RootView = LayoutInflater.from(context).inflate(
				R.layout.common_title_layout, null);

		addView(RootView);
		setBackgroundColor(Color.parseColor("#424555"));
		mCenterTextView = (TextView) RootView.findViewById(R.id.txtCenter);
		mCenterHelpEntryIB = (ImageButton) RootView
				.findViewById(R.id.centerHelpEntryIB);
		progressBarState = (ProgressBar) RootView
				.findViewById(R.id.progressBarState);
		mLeftGroupLayout = (ResizeLayout) RootView
				.findViewById(R.id.title_leftgroup);
		mLeftGroupLayout
				.setOnResizeListener(new ResizeLayout.OnResizeListener() {
					public void OnPreMeasure(int widthMeasureSpec,
							int heightMeasureSpec) {
						int specModeW = MeasureSpec.getMode(widthMeasureSpec);
						int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
						int specSizeH = MeasureSpec.getSize(heightMeasureSpec);
					}

					public void OnPreLayout(boolean changed, int l, int t,
							int r, int b) {
					}

					public void OnResize(int width, int height, int oldwidth,
							int oldheight) {
						// Posted rather than run inline, so the middle width is recomputed after
						// the current layout pass and not from inside it.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								updateMiddleWidth();
							}
						});
					}
				});

		mRightGroupLayout = (ResizeLayout) RootView
				.findViewById(R.id.title_rightgroup);
		mRightGroupLayout
				.setOnResizeListener(new ResizeLayout.OnResizeListener() {
					public void OnPreMeasure(int widthMeasureSpec,
							int heightMeasureSpec) {
					}

					public void OnPreLayout(boolean changed, int l, int t,
							int r, int b) {
					}

					public void OnResize(int width, int height, int oldwidth,
							int oldheight) {
						// Unlike the left group, this callback updates the middle width
						// synchronously inside the resize notification.
						updateMiddleWidth();
					}
				});

		mmiddleGroupLayout = (ResizeLayout) RootView
				.findViewById(R.id.title_middlegroup);

		mmiddleGroupLayoutForAdd = (ResizeLayout) RootView
				.findViewById(R.id.title_middlegroupForAdd);

		mmiddleGroupLayout
				.setOnResizeListener(new ResizeLayout.OnResizeListener() {
					public void OnPreMeasure(int widthMeasureSpec,
							int heightMeasureSpec) {
						int specModeW = MeasureSpec.getMode(widthMeasureSpec);
						int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
						int specSizeH = MeasureSpec.getSize(heightMeasureSpec);
					}

					public void OnPreLayout(boolean changed, int l, int t,
							int r, int b) {
					}

					public void OnResize(int width, int height, int oldwidth,
							int oldheight) {
						// Deferred so the title's max width is computed from the middle group's
						// new size once layout has finished.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								updateMiddleTextMaxWidth();
							}
						});
					}
				});
		// Read here but used only in later callbacks and add methods, which run after
		// construction.
		mdmDisplayMetrics = context.getResources().getDisplayMetrics();

		// Adding 0.5 before truncating rounds to the nearest pixel: 48dp at density 1.33 is 63.84,
		// which becomes 64.
		mActionBtnWidth = (int) (actionBtnWidth
				* mdmDisplayMetrics.density + 0.5);
		mResources = context.getResources();
		mRightActionAndListenerMap = new HashMap<View, OnClickListener>();
	}

	/**
	 * Reserves twice the wider side group so that the middle area stays symmetric, plus 1dp.
	 * Example: screen 1080, left 144, right 96, density 3 gives 1080 - (288 + 3) = 789.
	 */
	private void updateMiddleWidth() {
		int w = Math.max(mLeftGroupLayout.getWidth(), mRightGroupLayout
				.getWidth());
		int middleWidth = mdmDisplayMetrics.widthPixels
				- (w * 2 + (int) (1 * mdmDisplayMetrics.density));
		setMiddleWidth(middleWidth);
	}

	/**
	 * Stores the width for updateMiddleTextMaxWidth and reassigns the layout params so the view
	 * re-lays out at the new width.
	 */
	public void setMiddleWidth(int s) {
		ViewGroup.LayoutParams lp = mmiddleGroupLayout.getLayoutParams();
		lp.width = s;
		mMiddleWidth = s;
		mmiddleGroupLayout.setLayoutParams(lp);
	}

	public void setMiddleImage(Drawable drawable) {
		mCenterHelpEntryIB.setVisibility(View.VISIBLE);
		// This padding is in raw pixels, not dp.
		mCenterHelpEntryIB.setPadding(5, 0, 0, 0);
		mCenterHelpEntryIB.setBackgroundColor(Color.parseColor("#00000000"));
		mCenterHelpEntryIB.setImageDrawable(drawable);
	}

	public void setMiddleImageVisibility(boolean visibility) {
		// INVISIBLE keeps the button's space, so hiding it does not shift the title.
		mCenterHelpEntryIB.setVisibility(visibility ? View.VISIBLE
				: View.INVISIBLE);
	}

	public ProgressBar getProgressBar() {
		return progressBarState;
	}

	public TextView getCenterTxtView() {
		return mCenterTextView;
	}

	public View getMiddleLayout() {
		return mmiddleGroupLayout;
	}

	public ViewGroup getLeftLayout() {
		return mLeftGroupLayout;
	}

	public ViewGroup getRightLayout() {
		return mRightGroupLayout;
	}

	public ViewGroup getMiddleAddLayout() {
		return mmiddleGroupLayoutForAdd;
	}

	public ImageView getLeftIcon() {
		return mLeftIcon;
	}

	public ImageView getRightIcon() {
		return mRightIcon;
	}

	public View addLeftAction(String text, int backgroundId, int resId,
			OnClickListener listener) {
		TextView view = createTextView(0, backgroundId, resId, null, listener);
		setLeftActionStyle(view);
		// The leading space separates the text from the left compound drawable;
		// updateLeftActionText adds the same space.
		view.setText(" " + text);
		mLeftGroupLayout.addView(view);
		return view;
	}

	public View addLeftAction(String text1, int resId, OnClickListener listener) {
		return addLeftAction(text1, R.drawable.btn_actionbar_top_bg, resId,
				listener);
	}

	/**
	 * 添加一个Left Action view 由TextView组成
	 * 
	 * @param text
	 *            action的文字
	 * @param listener
	 *            点击事件,如果null,点击不响应
	 */
	public View addLeftAction(String text, OnClickListener listener) {
		// With no drawable, no leading space is added here.
		TextView view = createTextView(0, R.drawable.btn_actionbar_top_bg, 0,
				null, listener);
		setLeftActionStyle(view);
		view.setText(text);
		mLeftGroupLayout.addView(view);
		return view;
	}

	/**
	 * Listeners are detached before removal so that the removed views stop holding the callers'
	 * listeners.
	 */
	public void removeAllLeftActions() {
		if (mLeftGroupLayout.getChildCount() > 0) {
			for (int i = 0; i < mLeftGroupLayout.getChildCount(); i++) {
				View btnView = mLeftGroupLayout.getChildAt(i);
				btnView.setOnClickListener(null);
			}
		}
		mLeftGroupLayout.removeAllViews();
	}

	/**
	 * Also forgets mMoreBtn; the right-action listener map is left unchanged.
	 */
	public void removeAllRightActions() {
		if (mRightGroupLayout.getChildCount() > 0) {
			for (int i = 0; i < mRightGroupLayout.getChildCount(); i++) {
				View btnView = mRightGroupLayout.getChildAt(i);
				btnView.setOnClickListener(null);
			}
		}
		mRightGroupLayout.removeAllViews();
		mMoreBtn = null;
	}

	public void removeRightBtnsAndListenersExceptMoreBtn() {
		if (mRightActionAndListenerMap != null) {
			Set<View> keySet = mRightActionAndListenerMap.keySet();
			for (View view : keySet) {
				if (view == mMoreBtn)
					continue;
				mRightActionAndListenerMap.remove(view);
			}
		}
	}

	/**
	 * Drops any entry keyed by mMoreBtn and returns the map object itself, so callers see and
	 * change this view's own map.
	 */
	public Map<View, OnClickListener> getRightBtnsAndListenersExceptMoreBtn() {
		if (mRightActionAndListenerMap != null) {
			mRightActionAndListenerMap.remove(mMoreBtn);
		}
		return mRightActionAndListenerMap;
	}

	/**
	 * 添加一个Left Action view 由ImageView组成
	 * 
	 * @param resId
	 *            action的图标资源ID
	 * @param listener
	 *            点击事件,如果null,点击不响应
	 */
	public ImageView addLeftAction(int resId, OnClickListener listener) {
		ImageView view = createImgView(resId, listener);
		// mLeftIcon tracks only the most recently added image, which is what getLeftIcon returns.
		mLeftIcon = view;
		mLeftGroupLayout.addView(mLeftIcon);
		return mLeftIcon;
	}

	/**
	 * 添加一个Left while Back Action view
	 * 
	 * @param resId
	 *            action的图标资源ID
	 * @param listener
	 *            点击事件,如果null,点击不响应
	 */
	public View addLeftBackAction(int resId, int backgroundId,
			OnClickListener listener) {
		ImageView view = createImgView(backgroundId, resId, listener);
		mLeftIcon = view;
		mLeftGroupLayout.addView(mLeftIcon);
		return mLeftIcon;
	}

	/**
	 * 添加一个Left while Back Action view
	 * 
	 * @param resId
	 *            action的图标资源ID
	 * @param listener
	 *            点击事件,如果null,点击不响应
	 */
	public View addLeftBackAction(int resId, OnClickListener listener) {
		return addLeftBackAction(resId, R.drawable.btn_actionbar_top_bg,
				listener);
	}

	public View addLeftBackAction(OnClickListener listener) {
		return addLeftBackAction(R.drawable.return_before_new_normal, listener);
	}

	public View addLeftBackAction(OnClickListener listener, int backgroundId) {
		ImageView view = createImgView(backgroundId,
				R.drawable.return_before_new_normal, listener);
		mLeftIcon = view;
		mLeftGroupLayout.addView(mLeftIcon);
		return mLeftIcon;
	}

	/**
	 * A fixed-width, full-height icon cell with CENTER scaling, so the image is not scaled. For
	 * backgroundId, 0 picks the default bar background, -1 removes the background, and any other
	 * value is used as a drawable resource. A null listener leaves the view not clickable.
	 */
	public ImageView createImgView(int backgroundId, int resId,
			OnClickListener listener) {
		ImageView view = new ImageView(mContext);
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				mActionBtnWidth, android.widget.LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);
		view.setImageResource(resId);
		view.setScaleType(android.widget.ImageView.ScaleType.CENTER);
		if (backgroundId == 0)
			view.setBackgroundResource(R.drawable.btn_actionbar_top_bg);
		else if (backgroundId == -1)
			view.setBackground(null);
		else
			view.setBackgroundResource(backgroundId);
		if (listener == null) {
			view.setClickable(false);
		} else
			view.setOnClickListener(listener);
		return view;
	}

	public ImageView createImgView(int resId, OnClickListener listener) {
		return createImgView(R.drawable.btn_actionbar_top_bg, resId, listener);
	}

	/**
	 * 添加一个RightAction view 由ImageView组成
	 * 
	 * @param resId
	 *            action的图标资源ID
	 * @param listener
	 *            点击事件,如果null,点击不响应
	 */
	public View addRightAction(int resId, OnClickListener listener) {
		ImageView view = createImgView(resId, listener);
		mRightIcon = view;
		// Index 0 places each new right action at the far left of the group: adding A and then B
		// gives B, A.
		mRightGroupLayout.addView(mRightIcon, 0);
		if (mRightActionAndListenerMap.size() == 0)
			mRightActionAndListenerMap.put(mRightIcon, listener);
		return mRightIcon;
	}

	/**
	 * 添加一个自定义View到RightAction
	 * 
	 * @param view
	 *            自定义view，可以设置设置padding
	 * @param listener
	 *            点击事件
	 */
	public void addRightAction(View view, OnClickListener listener) {
		// Forced to the standard action width and full height, overriding any params the view
		// already had.
		LayoutParams lp = new android.widget.LinearLayout.LayoutParams(mActionBtnWidth, android.widget.LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);

		view.setOnClickListener(listener);
		mRightGroupLayout.addView(view, 0);
		if (mRightActionAndListenerMap.size() == 0)
			mRightActionAndListenerMap.put(view, listener);
	}

	/**
	 * 添加一个自定义View到RightAction
	 * 
	 * @param view
	 *            自定义view，可以设置设置padding
	 * @param listener
	 *            点击事件
	 * @param width
	 *            该view的width
	 * @param height
	 *            该view的height
	 */
	public void addRightAction(View view, OnClickListener listener, int width,
			int height) {
		// LayoutParams here resolves to LinearLayout's, because this class extends LinearLayout;
		// width and height are in pixels.
		LayoutParams lp = new LayoutParams(width, height);
		view.setLayoutParams(lp);
		view.setOnClickListener(listener);
		mRightGroupLayout.addView(view, 0);
		if (mRightActionAndListenerMap.size() == 0)
			mRightActionAndListenerMap.put(view, listener);
	}

	/**
	 * 添加一个RightAction view 由TextView组成
	 * 
	 * @param text
	 *            action的文字
	 * @param listener
	 *            点击事件,如果null,点击不响应
	 */
	public TextView addRightAction(String text, OnClickListener listener) {
		TextView view = createTextView(0, R.drawable.btn_actionbar_top_bg, 0,
				null, listener);
		// Right text actions reuse the left action style of 8dp horizontal padding and 16sp text.
		setLeftActionStyle(view);
		view.setText(text);
		mRightGroupLayout.addView(view, 0);
		if (mRightActionAndListenerMap.size() == 0)
			mRightActionAndListenerMap.put(view, listener);
		return view;
	}

	/**
	 * Visits only direct children and recolours anything that is a TextView, which includes its
	 * subclasses.
	 */
	public void setGroupTextColor(ViewGroup group, int color) {
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(color);
			}
		}
	}

	/**
	 * Updates only the first TextView child, counting from index 0, which is the most recently
	 * added right text action; image actions are skipped.
	 */
	public void updateRightActionText(String txt) {
		int cnt = mRightGroupLayout.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View tv = mRightGroupLayout.getChildAt(i);
			if (tv instanceof TextView) {
				((TextView) tv).setText(txt);
				break;
			}
		}
	}

	public void updateLeftActionText(String txt) {
		int cnt = mLeftGroupLayout.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View tv = mLeftGroupLayout.getChildAt(i);
			if (tv instanceof TextView) {
				((TextView) tv).setText(" " + txt);
				break;
			}
		}
	}

	public void setTextColor(int color) {
		mCenterTextView.setTextColor(color);
		setGroupTextColor(mLeftGroupLayout, color);
		setGroupTextColor(mRightGroupLayout, color);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 *            要设置的标题
	 */
	public void setTitle(String title) {
		mCenterTextView.setText(title);
	}

	public String getTitle() {
		return mCenterTextView.getText().toString();
	}

	/**
	 * 使用一个自定义的layout布局来创建middle View,如果联系人，讨论组等信息
	 * 
	 * @param customView
	 *            自定义布局的view对象
	 */
	public void addCustomMiddleView(View customView) {
		// Hiding the default title group lets the custom view take the middle area.
		mmiddleGroupLayout.addView(customView);
		mmiddleGroupLayoutForAdd.setVisibility(View.GONE);
	}

	/**
	 * Unlike createImgView, the width wraps the image, FIT_CENTER scales it to the bar height, and
	 * no background is set.
	 */
	public ImageView createWrapImgView(int resId, OnClickListener listener) {
		ImageView view = new ImageView(mContext);
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);
		view.setImageResource(resId);
		view.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
		if (listener == null) {
			view.setClickable(false);
		} else
			view.setOnClickListener(listener);
		return view;
	}

	/**
	 * A null lp becomes wrap-width and full-height. A positive marginLeft in dp is converted to
	 * pixels by truncation and replaces the left margin of any lp passed in. Plain setTextSize(16)
	 * is in sp, and leftResId sets a drawable on the left.
	 */
	public TextViewForResize createTextView(int marginLeft, int backgroundId,
			int leftResId, android.widget.LinearLayout.LayoutParams lp,
			OnClickListener listener) {
		TextViewForResize view = new TextViewForResize(mContext);
		if (lp == null)
			lp = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.FILL_PARENT);

		if (marginLeft > 0) {
			lp.setMargins((int) (marginLeft * mdmDisplayMetrics.density), 0, 0,
					0);
		}
		view.setLayoutParams(lp);
		view.setGravity(Gravity.CENTER_VERTICAL);

		view.setBackgroundResource(backgroundId);
		int color = mResources.getColor(R.color.title_text_color);
		view.setTextColor(color);
		view.setTextSize(16);
		view.setSingleLine(true);
		if (leftResId != 0) {
			view.setCompoundDrawablesWithIntrinsicBounds(leftResId, 0, 0, 0);
		}
		if (listener == null) {
			view.setClickable(false);
		} else
			view.setOnClickListener(listener);
		return view;
	}

	public void setLeftActionStyle(TextView view) {
		// 8dp rounded to the nearest pixel on each side; the text size is reapplied explicitly in
		// sp.
		int padding = (int) (8 * mdmDisplayMetrics.density + 0.5);
		view.setPadding(padding, 0, padding, 0);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}
}
