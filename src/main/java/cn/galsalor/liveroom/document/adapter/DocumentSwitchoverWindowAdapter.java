/*
 * Supplies a CommonPopupWindow with the layout, size and open/close animations of a list for
 * switching documents. The RecyclerView and SwitchoverAdapter exist only after the window calls
 * onCreateView. Before that, setSelectedIndex does nothing and setItems only stores the list,
 * which onCreateView then hands to the new adapter. Row clicks reported by SwitchoverAdapter are
 * passed through to the caller's OnClickerListener.
 */
package cn.galsalor.liveroom.document.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.widget.CommonPopupWindow;

import document.switchover.DummyClickerListener;
import document.switchover.SwitchoverAdapter;
import document.switchover.SwitchoverItem;

import java.util.List;

public class DocumentSwitchoverWindowAdapter implements CommonPopupWindow.BaseAdapter {

    public int height;

    public RecyclerView recyclerView;

    public OnClickerListener clickListener;
    public SwitchoverAdapter listAdapter;
    public Context context;
    public List<SwitchoverItem> items;

    public DocumentSwitchoverWindowAdapter(Context context,List<SwitchoverItem> items,OnClickerListener listener,int height){
        this.clickListener = listener;
        this.context = context;
        this.items = items;
        this.height = height;
    }

    /**
     * Does nothing until onCreateView has built listAdapter. After that it redraws every row so
     * the old and new selected rows both update.
     */
    public void setSelectedIndex(int selectedPositionIndex) {
        if(listAdapter == null)return;
        listAdapter.selectedPosition = selectedPositionIndex;
        listAdapter.notifyDataSetChanged();
    }

    public void setItems(List<SwitchoverItem> items) {
        this.items = items;
        if(listAdapter == null)return;
        listAdapter.items = items;
        listAdapter.notifyDataSetChanged();
        // Scrolls to the last item, so a list of 5 scrolls to position 4. An empty list returns
        // first, which avoids scrolling to position -1.
        int selectedPositionIndex = items.size() - 1;
       if(items.size() == 0)return;
       recyclerView.smoothScrollToPosition(selectedPositionIndex);
    }

    @Override
    public Animator getCloseAnimator(View view) {
        // Pivot at the left edge, so the window grows and shrinks horizontally from its left side
        // over 150 ms.
        view.setPivotX(0);
        view.setPivotY(0.5f);
        Animator animator = ObjectAnimator.ofFloat(view, "scaleX", 1, 0).setDuration(150);
        return animator;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.simple_switchover_list;
    }

    @Override
    public Animator getOpenAnimator(View view) {
        view.setPivotX(0);
        view.setPivotY(0.5f);
        Animator animator = ObjectAnimator.ofFloat(view, "scaleX", 0, 1).setDuration(150);
        return animator;
    }

    @Override
    public int getWidth() {
        // A fixed width of 173 dp converted to pixels for the current screen.
        return ScreenUtil.dip2Px(173);
    }


    @Override
    public void onCreateView(CommonPopupWindow window, View view) {
        recyclerView = (RecyclerView)view.findViewById(R.id.simple_switchover_rv);
        listAdapter = new SwitchoverAdapter(context,items);
        listAdapter.listener = new OnClickerListener() {
            @Override
            public void onClick(SwitchoverItem item, int position) {
                // A null listener is replaced on the first click, so callers may pass null to the
                // constructor.
                if(clickListener == null)clickListener = new DummyClickerListener();
                clickListener.onClick(item,position);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(listAdapter);
    }

    public interface OnClickerListener{
        void onClick(SwitchoverItem item,int position);
    }
}
