/*
 * Stand-in for bilibili Boxing's picker screen (com.bilibili:boxing-impl, not served by Maven Central):
 * a plain list of the device's images (MediaStore, newest first, GIFs only when the config asks for
 * them); a tap returns that image as the picker result (Boxing.EXTRA_RESULT) and closes the screen.
 */
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.util.ArrayList;
import java.util.List;

public class BoxingActivity extends Activity {
    private final List<ImageMedia> mImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoxingConfig config = BoxingManager.getInstance().getBoxingConfig();
        if (config.getOrientation() != -1) setRequestedOrientation(config.getOrientation());
        List<String> names = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String mime = cursor.getString(2);
                if (!config.isNeedGif() && "image/gif".equals(mime)) continue;
                String path = cursor.getString(1);
                mImages.add(new ImageMedia(cursor.getString(0), path));
                names.add(path.substring(path.lastIndexOf('/') + 1));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // A tap always returns one image, because this stub ignores the config's mode, most count
        // and camera tile. Boxing's own picker lets MULTI_IMG pick several images and shows the
        // camera tile when asked.
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<BaseMedia> result = new ArrayList<>();
            result.add(mImages.get(position));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, result));
            finish();
        });
        setContentView(list);
    }
}
