/*
 * Grid adapter that draws one ColorPreviewView per colour int in items and outlines the cell whose
 * position equals selectedIndex. The rest of the selection handling happens outside these methods.
 */
package app.cluster;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.live.view.ColorPreviewView;

import java.util.List;

public class ColorGridAdapter extends BaseAdapter {
    public Context context;
    public List<Integer> items;
    public int selectedIndex;

    public ColorGridAdapter(Context context, List<Integer> items) {
        this.items = items;
        this.context = context;
        // -1 matches no position, so no cell is outlined until selectedIndex is set and the grid
        // redraws.
        this.selectedIndex = -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell;
        // A recycled view is reused and cast, which assumes every convertView came from this
        // adapter. The outline flag is set on both branches, so a reused outlined cell loses its
        // outline when it is no longer selected.
        if (convertView == null) {
            cell = new ColorPreviewView(context, null, 0);
        } else {
            cell = convertView;
        }

        ((ColorPreviewView) cell).setCurrentShowColor(items.get(position));
        if (position == this.selectedIndex) {
            ((ColorPreviewView) cell).setShowRect(true);
        } else {
            ((ColorPreviewView) cell).setShowRect(false);
        }

        return cell;
    }
}
