/*
 * RecyclerView adapter listing document file names for switching documents. Each bound row shows
 * its item's fileName, gets a dark background when its index equals selectedPosition and a
 * transparent one otherwise, and receives a new SwitchoverClickListener that forwards taps to the
 * public listener field. Callers set selectedPosition and items directly, and the highlight only
 * changes when rows are rebound.
 */
package document.switchover;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.document.adapter.DocumentSwitchoverWindowAdapter;

import java.util.List;

public class SwitchoverAdapter extends RecyclerView.Adapter {

    public Context context;

    public DocumentSwitchoverWindowAdapter.OnClickerListener listener;

    public List<SwitchoverItem> items;

    /**
     * -1 matches no row, so nothing is highlighted until a caller sets an index.
     */
    public int selectedPosition = -1;

    public SwitchoverAdapter(Context context, List<SwitchoverItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // items must be non-null; a null list throws here.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        // Every holder comes from onCreateViewHolder below, so this cast holds.
        SwitchoverViewHolder holder = (SwitchoverViewHolder) holder_;
        holder.text.setText(items.get(position).fileName);
        if (selectedPosition == position)
            holder.text.setBackgroundColor(Color.parseColor("#ff282a2e"));
        else
            holder.text.setBackgroundColor(Color.parseColor("#00000000"));
        // A listener is built on each bind; it reads the row's position when tapped, not this
        // bind-time position.
        holder.text.setOnClickListener(new SwitchoverClickListener(this, holder));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwitchoverViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cm_document_switchover, parent, false));
    }

    public class SwitchoverViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public SwitchoverViewHolder(View View) {
            super(View);
            text = (TextView) View.findViewById(R.id.item_cm_document_sw_text);
        }
    }

}
