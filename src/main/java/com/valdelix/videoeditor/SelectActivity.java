/*
 * Shows a title with the folder's name, a back button, and a list of the names of the .mp4 files
 * in a folder given by the intent extra, sorted by last-modified time with the newest first.
 * intent() builds the only extra that onCreate reads. When the folder is missing or holds no
 * videos, the list's empty view is shown instead.
 */
package com.valdelix.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdelix.baselibrary.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 视频编辑：选择视频。Lists the videos (mp4) of the given folder, newest first.
 */
public class SelectActivity extends BaseActivity {
    /**
     * Key shared by intent() and onCreate; both must use it.
     */
    private static final String EXTRA_ROOT_PATH = "root_path";

    public static Intent intent(Context context, String rootPath) {
        return new Intent(context, SelectActivity.class).putExtra(EXTRA_ROOT_PATH, rootPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        String rootPath = getIntent().getStringExtra(EXTRA_ROOT_PATH);
        // With no extra, the title is empty and listVideos gets null, so the list stays empty.
        File dir = rootPath == null ? null : new File(rootPath);
        ((TextView) findViewById(R.id.title_tv)).setText(dir == null ? "" : dir.getName());
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());

        List<String> names = new ArrayList<>();
        for (File file : listVideos(dir)) {
            names.add(file.getName());
        }
        ListView listView = findViewById(R.id.select_list);
        // The ListView shows this view by itself whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.select_empty_tv));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * The folder's mp4 files, newest first; none for a missing folder.
     */
    private static List<File> listVideos(File dir) {
        // listFiles returns null when the path is not a readable folder; the suffix check uses the
        // ROOT locale, so .MP4 also matches.
        File[] found = dir == null ? null : dir.listFiles(f -> f.isFile() && f.getName().toLowerCase(Locale.ROOT).endsWith(".mp4"));
        if (found == null) {
            return new ArrayList<>();
        }
        List<File> files = new ArrayList<>(Arrays.asList(found));
        // Comparing b before a puts the largest lastModified first.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }
}
