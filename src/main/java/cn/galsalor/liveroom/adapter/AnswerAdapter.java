/*
 * Shows answer options as text cells whose background follows each option's active flag, and reads
 * the active option codes back out. A tap only passes the position and the whole list to
 * clickListener. The listener is expected to change the active flags and refresh the adapter, and
 * getSelectedValues then reads those same flags as bytes.
 */
package cn.galsalor.liveroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.question.ScreenShareState;
import cn.galsalor.liveroom.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {

    public interface OnClickLister {
        public void onClick(int position, List<ScreenShareState> items);
    }

    public List<ScreenShareState> items;
    public Context context;
    public OnClickLister clickListener;

    public AnswerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_selects, parent, false));
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        final ScreenShareState shareState = items.get(position);
        // The byte code is cast to a char for display, so a code of 65 shows as "A".
        holder.textView.setText("" + (char) shareState.code);
        if (shareState.active) {
            holder.textView.setBackground(context.getDrawable(R.drawable.class_room_tool_option_select));
        } else {
            holder.textView.setBackground(context.getDrawable(R.drawable.class_room_tool_option_unselect));
        }
        // The position is captured at bind time and passed to the listener with the full list
        // rather than the single item.
        holder.textView.setOnClickListener(view -> notifyItemClick(position, view));
    }

    private void notifyItemClick(int position, View view) {
        if (clickListener != null) {
            clickListener.onClick(position, items);
        }
    }


    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    /**
     * Returns the codes of the selected options, or null when nothing is selected.
     */
    public byte[] getSelectedValues() {
        List<Byte> temp = new ArrayList<>();
        // Codes are gathered in list order, so options active at positions 0 and 2 give a
        // two-element array in that order.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).active) {
                temp.add(items.get(i).code);
            }
        }
        // Returns null rather than an empty array when no option is active, so callers must check
        // for null.
        if (temp.size() == 0) {
            return null;
        }
        byte[] src = new byte[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            src[i] = temp.get(i);
        }
        return src;
    }

    @Override
    public int getItemCount() {
        // items starts unset, so a null list counts as zero rows until the owner assigns one.
        return items == null ? 0 : items.size();
    }

}
