/*
 * Combines a row of radio-button titles, a sliding indicator and a ViewPager of fragments into one
 * tab control. setItems inflates one RedDotRadioButton per TabItem into titleContainer, copies the
 * items into TabFragmentAdapter, and posts tasks that check the first tab and move the indicator.
 * Checking a title moves the pager, and selecting a page checks the title at the same index, so
 * titles and pages stay in step by index; page events are then forwarded to pageChangeListener.
 * The adapter exists only when the context is a FragmentActivity, and styled attributes read in
 * the constructor set the look of the indicator, title bar, divider and titles.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.galsalor.liveroom.R;

import app.live.view.CheckTabRunnable;
import app.live.view.IndicatorUpdateTask;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPager extends FrameLayout implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {
    public RadioGroup titleContainer;
    public View titleBar;
    public ViewPager viewPager;
    public View bottomDivider;
    public TabIndicator indicator;
    public TabFragmentAdapter adapter;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public int titleTextSize;
    public int titleTextColor;

    /**
     * Only the title at index 1 receives the text; with fewer than two titles the loop never
     * reaches it and nothing changes.
     */
    public void setRedDotText(String text) {
        if (titleContainer != null) {
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                if (i==1)
                ((RedDotRadioButton) titleContainer.getChildAt(i)).setText(text);
            }
        }
    }


    /**
     * Input to setItems: the tabs in display order and the index to check first, which is used
     * only when it is below items.size().
     */
    public static class TabItemList {
        public List<TabItem> items;
        public int selectedIndex;

        public TabItemList() {
            items = new ArrayList<>();
            selectedIndex = 0;
        }
    }

    /**
     * One tab: the text of its radio button, the fragment class the adapter instantiates by name
     * for its position, and the arguments handed to that fragment.
     */
    public static class TabItem {
        public String title;
        public Class fragmentClass;
        public Bundle args;

        public TabItem(String title, Class<Fragment> fragmentClass, Bundle args) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    /**
     * Pager adapter over items; getItem builds fragments by class name, and the instances
     * currently attached are kept in fragmentCache keyed by position.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {
        public Context context;
        public FragmentManager fragmentManager;
        /**
         * Filled in instantiateItem and emptied in destroyItem, so it holds only positions whose
         * fragment is attached; a repeated position overwrites its entry.
         */
        public Map<Integer, Fragment> fragmentCache;
        public List<TabItem> items = new ArrayList<>();

        public TabFragmentAdapter(FragmentManager manager, Context context) {
            super(manager);
            fragmentManager = manager;
            this.context = context;
            fragmentCache = new HashMap<>();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The entry is dropped before the superclass detaches the fragment, so a detached
            // fragment is never left in the cache.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every page go through destroyItem and instantiateItem again
            // after notifyDataSetChanged, so a new list from setItems reaches every position.
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            // The fragment class is part of the id, so a different class at a position gets a new
            // fragment tag instead of the old fragment.
            if (position < items.size()) {
                // Class-name hash in the upper 32 bits, position in the lower ones; e.g. hash
                // 0x1234 at position 2 gives 0x0000123400000002, so the same class at the same
                // position keeps its id and tag.
                return ((long) items.get(position).fragmentClass.getName().hashCode() << 32) | position;
            }
            // Positions past the list use the bare position as id.
            return position;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass reattaches a fragment the FragmentManager already holds under this
            // position's id and calls getItem only when there is none.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position < items.size()) {
                String className = items.get(position).fragmentClass.getName();
                Bundle args = items.get(position).args;
                fragment = Fragment.instantiate(context, className, args);
            } else {
                String className = Fragment.class.getName();
                fragment = Fragment.instantiate(context, className);
            }
            return fragment;
        }
    }

    public TabPager(@NonNull Context context) {
        this(context, null);
    }

    public TabPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated into this view first because every findViewById below and all
        // attribute handling need its children.
        LayoutInflater.from(context).inflate(R.layout.layout_tab_pager, this);
        indicator = findViewById(R.id.tab_indicator);
        titleContainer = findViewById(R.id.title_container);
        titleBar = findViewById(R.id.tab_title_bar);
        viewPager = findViewById(R.id.item_pagers);
        bottomDivider = findViewById(R.id.view_divider_bottom);
        // Only a FragmentActivity supplies a support FragmentManager; otherwise adapter stays
        // null, the pager has no adapter and this view gets no page events.
        if (context instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            adapter = new TabFragmentAdapter(fragmentManager, context);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
        }

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPager);
            // Defaults: indicator shown, width and height 0, opaque white.
            boolean indicatorVisible = a.getBoolean(R.styleable.TabPager_indicator_display, true);
            int indicatorWidth = a.getDimensionPixelOffset(R.styleable.TabPager_indicator_width, 0);
            int indicatorHeight = a.getDimensionPixelOffset(R.styleable.TabPager_indicator_height, 0);
            int indicatorColor = a.getColor(R.styleable.TabPager_indicator_color, 0xffffffff);
            indicator.setVisibility(indicatorVisible ? VISIBLE : INVISIBLE);
            if (indicatorVisible) {
                indicator.setIndicatorWidth(indicatorWidth);
                indicator.setIndicatorHeight(indicatorHeight);
                indicator.setIndicatorColor(indicatorColor);
            }
            int titleHeight = a.getDimensionPixelOffset(R.styleable.TabPager_title_height, 0);
            // Only a positive height replaces the layout's title bar height.
            if (titleHeight > 0) {
                titleBar.getLayoutParams().height = titleHeight;
            }
            int titleBarColor = a.getColor(R.styleable.TabPager_title_bar_background, 0);
            // Color ints with alpha of 0x80 or more are negative, so only such colors replace the
            // layout's background; the default 0 leaves it unchanged.
            if (titleBarColor < 0) {
                titleBar.setBackgroundColor(titleBarColor);
            }

            boolean bottomDividerVisbile = a.getBoolean(R.styleable.TabPager_title_bar_need_bottom_divider, false);
            if (bottomDividerVisbile) {
                bottomDivider.setVisibility(VISIBLE);
            } else {
                bottomDivider.setVisibility(GONE);
            }

            // Kept rather than applied because the titles do not exist yet; setItems applies them
            // to each new title, with 0 meaning keep the title layout's value.
            titleTextSize = a.getDimensionPixelOffset(R.styleable.TabPager_title_text_size, 0);
            titleTextColor = a.getColor(R.styleable.TabPager_title_text_color, 0);
            a.recycle();
        }
    }

    public TabFragmentAdapter getAdapter() {
        return adapter;
    }

    public ViewPager getItemViewPagers() {
        return viewPager;
    }

    public RadioGroup getTitleContainer() {
        return titleContainer;
    }

    /**
     * Titles report through the CompoundButton listener below, so group-level changes need no
     * handling here.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked title acts; its index in the container is used as the page index,
        // so titles and pages must share an order.
        if (isChecked) {
            int curItemPos = titleContainer.indexOfChild(buttonView);
            indicator.post(new IndicatorUpdateTask(indicator, titleContainer.getChildCount(), curItemPos));

            // Jumps without animation; the resulting onPageSelected checks the same button again,
            // which raises no second callback because it is already checked.
            viewPager.setCurrentItem(curItemPos, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // getChildAt gives null for a page that has no title, which the check below covers.
        RedDotRadioButton radioButton = (RedDotRadioButton) titleContainer.getChildAt(position);
        if (radioButton != null) {
            radioButton.setChecked(true);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void setItems(TabItemList tabItemList) {
        if (tabItemList != null) {
            // Old titles are removed first, so titles match the new list one to one.
            titleContainer.removeAllViews();
            for (TabItem tabItem : tabItemList.items) {
                RedDotRadioButton tabTitle = (RedDotRadioButton) LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_pager_title_item,
                        titleContainer, false);
                tabTitle.setText(tabItem.title);
                if (titleTextSize > 0) {
                    // titleTextSize was read in pixels, hence COMPLEX_UNIT_PX.
                    tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                }
                // 0 means no color was set; opaque colors are negative
                if (titleTextColor != 0) {
                    tabTitle.setTextColor(titleTextColor);
                }
                // Each title reports to this view's CompoundButton listener, which drives the
                // pager and indicator.
                tabTitle.setOnCheckedChangeListener(this);
                titleContainer.addView(tabTitle);
            }

            if (tabItemList.selectedIndex < tabItemList.items.size()) {
                // Posted so the check runs after the new titles are attached; an out-of-range
                // selectedIndex skips it and leaves no title checked.
                titleContainer.post(new CheckTabRunnable(this, tabItemList));
            }

        }
        // adapter is null when the context was not a FragmentActivity, so only titles and
        // indicator change then.
        if (adapter != null && tabItemList != null) {
            List<TabItem> items = tabItemList.items;
            adapter.items.clear();
            if (items != null && items.size() > 0) {
                adapter.items.addAll(items);
            }
            // With getItemPosition returning POSITION_NONE this revisits every page.
            adapter.notifyDataSetChanged();
        }

        if (tabItemList != null) {
            // The indicator gets the count and selectedIndex even when the index is out of range.
            indicator.post(new IndicatorUpdateTask(indicator, tabItemList.items.size(),
                    tabItemList.selectedIndex));
        }
    }

    /**
     * Only one external listener is kept; a new one replaces the old.
     */
    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setViewPagerLimit(int num) {
        // Number of pages kept alive on each side of the current page.
        viewPager.setOffscreenPageLimit(num);
    }
}
