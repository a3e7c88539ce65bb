/*
 * Lists a mix of files and folders from the public items list in a RecyclerView. getItemViewType
 * maps files, nulls and non-FileMedia entries to type 0 (file row) and folders to type 1 (folder
 * row). onBindViewHolder fills the matching holder: file rows get a mimeType icon plus either a
 * checkbox or a row click, depending on the single-file-mode setting of the BoxingManager config.
 * The three listener instances are shared by all rows. Each one reads the FileMedia from the tag
 * of the clicked view and forwards it to folderItemListener or fileItemCheckListener, which
 * callers assign.
 */
package com.bilibili.boxing_impl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing.R;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.FileMedia;

import com.bilibili.boxing.model.BoxingManager;

import java.util.ArrayList;

public class BoxingFileAdapter extends RecyclerView.Adapter{
    public LayoutInflater inflater;
    /**
     * One listener object serves every row; the row it acts for is identified only by the
     * FileMedia set as the view tag during binding.
     */
    public FolderClickListener folderClickListener;
    public FileCheckListener fileCheckListener;
    public FileClickListener fileClickListener;
    /**
     * Null until a caller sets it; the click listeners then do nothing.
     */
    public OnFolderItemListener folderItemListener;
    public OnFileItemCheckListener fileItemCheckListener;
    /**
     * Filled by callers; changes appear only after the caller notifies the adapter.
     */
    public ArrayList<BaseMedia> items;
    public Context context;


    public BoxingFileAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
        folderClickListener = new FolderClickListener();
        fileCheckListener = new FileCheckListener();
        fileClickListener = new FileClickListener();
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // i is the view type from getItemViewType, not a position.
        if (i == 0) {
            return new FileViewHolder(inflater.inflate(R.layout.layout_boxing_item_file, viewGroup, false));
        } else {
            return new FolderViewHolder(inflater.inflate(R.layout.layout_boxing_item_folder, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BaseMedia medias = items.get(i);

        if (medias instanceof FileMedia) {
            FileMedia fileMedia = (FileMedia) medias;

            // The holder type was chosen by isFile, so a file holder always comes with a file
            // entry here.
            if (viewHolder instanceof FileViewHolder) {

                ((FileViewHolder) viewHolder).nameText.setText(fileMedia.getName());

                ImageView icon = ((FileViewHolder) viewHolder).icon;

                int mimeType = fileMedia.getMimeType();

                // Maps the mimeType code to an icon: 8 and 9 share one icon, and -1 or any
                // unlisted code gets the undefined icon.
                switch (mimeType){
                    case 1:
                        icon.setImageResource(R.drawable.boxing_cloud_type_ppt);
                        break;
                    case 4:
                        icon.setImageResource(R.drawable.boxing_cloud_type_jpg);
                        break;
                    case 7:
                        icon.setImageResource(R.drawable.boxing_cloud_type_text);
                        break;
                    case 3:
                        icon.setImageResource(R.drawable.boxing_cloud_type_pdf);
                        break;
                    case 2:
                        icon.setImageResource(R.drawable.boxing_cloud_type_word);
                        break;
                    case 11:
                        icon.setImageResource(R.drawable.boxing_cloud_type_excel);
                        break;
                    case 8:
                    case 9:
                        icon.setImageResource(R.drawable.boxing_cloud_type_eeo);
                        break;
                    case 5:
                        icon.setImageResource(R.drawable.boxing_cloud_type_voice);
                        break;
                    case 10:
                        icon.setImageResource(R.drawable.boxing_cloud_type_chess);
                        break;
                    case 6:
                        icon.setImageResource(R.drawable.boxing_cloud_type_mp4);
                        break;
                    default:
                        icon.setImageResource(R.drawable.boxing_cloud_type_undifine);
                        break;

                }

                // Read on every bind, so a change to the config takes effect for rows as they are
                // rebound.
                boolean singleFileMode = BoxingManager.getInstance().getBoxingConfig().isSingleFileMode();

                if (!singleFileMode) {
                    ((FileViewHolder) viewHolder).checkBox.setVisibility(View.VISIBLE);
                    ((FileViewHolder) viewHolder).checkBox.setOnCheckedChangeListener(null);
                    ((FileViewHolder) viewHolder).checkBox.setChecked(fileMedia.isSelected());
                    ((FileViewHolder) viewHolder).checkBox.setTag(fileMedia);
                    ((FileViewHolder) viewHolder).checkBox.setOnCheckedChangeListener(fileCheckListener);
                }else {
                    ((FileViewHolder) viewHolder).itemLayout.setTag(fileMedia);
                    ((FileViewHolder) viewHolder).itemLayout.setOnClickListener(null);
                    ((FileViewHolder) viewHolder).itemLayout.setOnClickListener(fileClickListener);

                    ((FileViewHolder) viewHolder).checkBox.setVisibility(View.GONE);
                    ((FileViewHolder) viewHolder).checkBox.setOnCheckedChangeListener(null);
                }
            } else {
                ((FolderViewHolder) viewHolder).nameText.setText(fileMedia.getName());
                ((FolderViewHolder) viewHolder).countText.setText(context.getString(R.string.boxing_select_folder_count, fileMedia.getFileCount()));
                ((FolderViewHolder) viewHolder).itemLayout.setTag(fileMedia);
                ((FolderViewHolder) viewHolder).itemLayout.setOnClickListener(null);
                ((FolderViewHolder) viewHolder).itemLayout.setOnClickListener(folderClickListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        BaseMedia medias = items.get(position);
        // A null or non-FileMedia entry falls back to 0, but onBindViewHolder then skips it
        // because of its instanceof check.
        if (null != medias && medias instanceof FileMedia){
            if ( ((FileMedia) medias).isFile()){
                return 0;
            }else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    public interface OnFolderItemListener {
        public abstract void onClickFolderItem(View view, FileMedia selectedFolder);
    }

    /**
     * onCheckFileItem comes from the checkbox in multi-select mode; onItem comes from a row click
     * in single-file mode.
     */
    public interface OnFileItemCheckListener {
        public abstract void onCheckFileItem(CompoundButton buttonView, FileMedia fileMedia, boolean isChecked);
        public abstract void onItem(View view, FileMedia fileMedia, boolean isChecked);
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public CheckBox checkBox;
        public ImageView icon;
        public LinearLayout itemLayout;

        public FileViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_file_name_tv);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_file_check_cb);
            icon = (ImageView) itemView.findViewById(R.id.boxing_file_iv);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.boxing_file_item_ll);
        }
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView countText;
        public LinearLayout itemLayout;

        public FolderViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_folder_name_tv);
            countText = (TextView) itemView.findViewById(R.id.item_folder_count_tv);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_folder_ll);
        }
    }

    public class FolderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (null != tag) {
                // The cast relies on bind having set a FileMedia as the tag of itemLayout.
                FileMedia fileMedia = (FileMedia) tag;
                if (null != folderItemListener) {
                    folderItemListener.onClickFolderItem(v, (FileMedia) fileMedia);
                }
            }

        }
    }

    public class FileCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Object tag = buttonView.getTag();
            if (null != tag) {
                FileMedia fileMedia = (FileMedia) tag;
                if (null != fileItemCheckListener) {
                    fileItemCheckListener.onCheckFileItem(buttonView, fileMedia, isChecked);
                }
            }
        }
    }

    public class FileClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
             Object tag = v.getTag();

            if (null != tag) {
                FileMedia fileMedia = (FileMedia) tag;
                if (null != fileItemCheckListener) {
                    // A row click always reports isChecked as true; this class does not change the
                    // item's selected state.
                    fileItemCheckListener.onItem(v, fileMedia, true);
                }
            }
        }
    }
}
