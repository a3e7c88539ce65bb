/*
 * When run, checks the tab button at the list's selectedIndex in the pager's title container.
 */
package app.live.view;

import android.widget.RadioButton;

import cn.galsalor.liveroom.widget.RedDotRadioButton;
import cn.galsalor.liveroom.widget.TabPager;

public class CheckTabRunnable implements Runnable {
    public final TabPager pager;
    public final TabPager.TabItemList tab;

    @Override
    public void run() {
        // getChildAt gives null for an index out of range, and then nothing is checked. A non-null
        // child must be a RedDotRadioButton, or the cast throws.
        RadioButton tabButton = (RedDotRadioButton) pager.titleContainer.getChildAt(tab.selectedIndex);
        if (tabButton != null) {
            tabButton.setChecked(true);
        }
    }

    public CheckTabRunnable(TabPager pager, TabPager.TabItemList tab) {
        this.pager = pager;
        this.tab = tab;
    }
}
