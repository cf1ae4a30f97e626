package com.photoalbum.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.photoalbum.R;
import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 相册：列出给定文件夹里的照片和视频（新的在前），点照片全屏查看，点视频交给 Setting 指定的播放界面
 */
public class MediaActivity extends BaseActivity {
    private static final String EXTRA_ROOT_PATH = "root_path";
    private static final int PHOTO_MAX_SIDE = 1920;

    private ImageView photoIv;

    public static Intent intent(Context context, String rootPath) {
        return new Intent(context, MediaActivity.class).putExtra(EXTRA_ROOT_PATH, rootPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        String rootPath = getIntent().getStringExtra(EXTRA_ROOT_PATH);
        File dir = rootPath == null ? null : new File(rootPath);
        ((TextView) findViewById(R.id.title_tv)).setText(dir == null ? "" : dir.getName());
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
        photoIv = findViewById(R.id.media_photo_iv);
        photoIv.setOnClickListener(v -> closePhoto());

        final List<File> files = listMedia(dir);
        ListView listView = findViewById(R.id.media_list);
        listView.setEmptyView(findViewById(R.id.media_empty_tv));
        listView.setAdapter(new ArrayAdapter<File>(this, R.layout.item_media, R.id.media_name_tv, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                File file = getItem(position);
                ((TextView) row.findViewById(R.id.media_name_tv)).setText(file.getName());
                ((TextView) row.findViewById(R.id.media_kind_tv)).setText(isVideo(file) ? R.string.media_video : R.string.media_photo);
                return row;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> open(files.get(position)));
    }

    @Override
    public void onBackPressed() {
        if (photoIv.getVisibility() == View.VISIBLE) {
            closePhoto();
        } else {
            super.onBackPressed();
        }
    }

    private void open(File file) {
        if (isVideo(file)) {
            Class<?> player = Setting.getInstance().getMp4();
            if (player != null) {
                startActivity(new Intent(this, player).setData(Uri.fromFile(file)));
            }
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > PHOTO_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        photoIv.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
        photoIv.setVisibility(View.VISIBLE);
    }

    private void closePhoto() {
        photoIv.setVisibility(View.GONE);
        photoIv.setImageBitmap(null);
    }

    /**
     * The folder's photos (jpg, jpeg, png) and videos (mp4), newest first; none for a missing
     * folder.
     */
    private static List<File> listMedia(File dir) {
        File[] found = dir == null ? null : dir.listFiles(f -> f.isFile() && (isVideo(f) || isPhoto(f)));
        if (found == null) {
            return new ArrayList<>();
        }
        List<File> files = new ArrayList<>(Arrays.asList(found));
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }

    private static boolean isVideo(File file) {
        return file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4");
    }

    private static boolean isPhoto(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }
}
