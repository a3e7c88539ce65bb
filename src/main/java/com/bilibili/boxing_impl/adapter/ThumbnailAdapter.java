/*
 * Shows a strip of thumbnails from the externally set thumbnails list. Only ImageMedia entries are
 * bound; each gets 4dp rounded corners and a 55dp by 55dp thumbnail load through
 * BoxingMediaLoader. A tap reports the bound position to thumbClickListener. A null list counts as
 * empty.
 */
package com.bilibili.boxing_impl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.galsalor.common.util.ScreenUtil;

import com.bilibili.boxing.R;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;

import com.bilibili.boxing.loader.BoxingMediaLoader;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter {
    public ArrayList<BaseMedia> thumbnails;
    public OnThumbClickListener thumbClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // With a null parent, the layout_ attributes of the root view in item_thumbnail are not
        // applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_thumbnail, null);
        ThumbnailViewHolder thumbnailViewHolder = new ThumbnailViewHolder(view);
        return thumbnailViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder)viewHolder;

        BaseMedia baseMedia = thumbnails.get(position);
        if (baseMedia instanceof ImageMedia) {
            // The shape is rebuilt from the current model on every bind, with all corners rounded
            // to dip2Px(4) pixels.
            thumbnailViewHolder.thumbnail
                    .setShapeAppearanceModel(
                            thumbnailViewHolder.thumbnail.getShapeAppearanceModel()
                                    .toBuilder()
                                    .setAllCorners(CornerFamily.ROUNDED, ScreenUtil.dip2Px(4))
                                    .build()
                            );

            // Asks the loader for a thumbnail sized dip2Px(55) in both dimensions.
            BoxingMediaLoader.getInstance().displayThumbnail(thumbnailViewHolder.thumbnail, ((ImageMedia) baseMedia).getThumbnailPath(), ScreenUtil.dip2Px(55), ScreenUtil.dip2Px(55));

            viewHolder.itemView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (thumbClickListener != null) {
                            thumbClickListener.onClick(v, position);
                        }
                    }
                });
        }
    }

    public interface OnThumbClickListener {
        /**
         * 当点击图片
         */
        void onClick(View view,int position);

    }

    @Override
    public int getItemCount() {
        // A thumbnails list that was never set counts as empty, not as an error.
        return thumbnails == null ? 0 : thumbnails.size();
    }

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public ShapeableImageView thumbnail;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            // Expects item_thumbnail to contain a ShapeableImageView with id iv_thumb.
            thumbnail = itemView.findViewById(R.id.iv_thumb);
        }
    }

}
