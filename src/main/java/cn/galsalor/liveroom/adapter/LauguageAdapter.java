/*
 * Supplies the content of a CommonPopupWindow that lists code languages and reports the one
 * picked. The constructor turns each language into a SwitchoverItem once. When the popup creates
 * its view, onCreateView attaches a SwitchoverAdapter over those items. A tap forwards the item's
 * fileId and fileName to clickListener and then closes the popup.
 */
package cn.galsalor.liveroom.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.document.DocumentCoderView;
import cn.galsalor.liveroom.widget.CommonPopupWindow;

import document.switchover.SwitchoverAdapter;
import document.switchover.SwitchoverItem;

import java.util.ArrayList;
import java.util.List;

public class LauguageAdapter implements CommonPopupWindow.BaseAdapter {

    public  interface OnClickerListener{
        void onClick(String fileId, String fileName);
    }

    public OnClickerListener clickListener;
    public Context context;
    public List<DocumentCoderView.CoderLanguage> languages;
    public List<SwitchoverItem> items;
    public CommonPopupWindow adapter;

    public LauguageAdapter(Context context, List<DocumentCoderView.CoderLanguage> languages, OnClickerListener clickerListener) {
        this.clickListener = clickerListener;
        this.context = context;
        this.languages = languages;
        // Items are built only here, so a later change to languages is not shown unless buildItems
        // runs again before the popup creates its view.
        buildItems();
    }

    public final void buildItems(){
        items = new ArrayList<>();
        for(int i = 0 ; i < languages.size(); i++){
            // Each item is built from the language's value and label, in that order.
            items.add(new SwitchoverItem(languages.get(i).value,languages.get(i).label));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.simple_lauguage_list;
    }

    @Override
    public void onCreateView(CommonPopupWindow popupWindow, View view) {
        // The popup is kept so the item listener can dismiss it after a pick.
        adapter = popupWindow;
        // The root of simple_lauguage_list must be a RecyclerView for this cast to succeed.
        RecyclerView recyclerView = (RecyclerView) view;
        SwitchoverAdapter switchoverAdapter = new SwitchoverAdapter(context, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(switchoverAdapter);
        switchoverAdapter.listener = (item, position) -> {
            if (clickListener != null){
                clickListener.onClick(item.fileId,item.fileName);
            }
            adapter.dismiss();
        };
    }

    @Override
    public int getHeight() {
        // Together with getWidth, this makes the popup a fixed 100 by 100 dp square, converted to
        // pixels.
        return ScreenUtil.dip2Px(100);
    }

    @Override
    public int getWidth() {
        return ScreenUtil.dip2Px(100);
    }

    @Override
    public Animator getOpenAnimator(View contentView) {
        // No animator is supplied for opening or, below, for closing.
        return null;
    }

    @Override
    public Animator getCloseAnimator(View contentView) {
        return null;
    }
}
