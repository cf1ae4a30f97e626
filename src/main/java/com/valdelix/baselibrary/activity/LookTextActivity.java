/*
 * Shows one text file read-only: intent() packs the path as an extra, onCreate titles the screen
 * with the file's name, readAll loads the whole file on a background thread, and the text, or a
 * read-failure message with the exception, is posted back to the UI thread.
 */
package com.valdelix.baselibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 查看文本文件（日志），只读
 */
public class LookTextActivity extends BaseActivity {
    private static final String EXTRA_PATH = "file_path";

    public static Intent intent(Context context, String filePath) {
        return new Intent(context, LookTextActivity.class).putExtra(EXTRA_PATH, filePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_text);
        // The path comes only from the extra, so the activity should be started with intent();
        // without the extra, new File(null) throws.
        File file = new File(getIntent().getStringExtra(EXTRA_PATH));
        ((TextView) findViewById(R.id.title_tv)).setText(file.getName());
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        final TextView contentTv = findViewById(R.id.content_tv);
        // Day logs can be large: read off the main thread.
        new Thread(() -> {
            String text;
            try {
                text = readAll(file);
            } catch (IOException e) {
                text = getString(R.string.base_file_read_failed) + "\n" + e;
            }
            // The lambda can capture only an effectively final value, and text is assigned in two
            // branches.
            final String shown = text;
            runOnUiThread(() -> contentTv.setText(shown));
        }).start();
    }

    /**
     * Holds the whole file in memory before decoding.
     */
    private static String readAll(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        // Decodes all the bytes at once, so a multibyte UTF-8 character split across two 8192-byte
        // reads stays intact.
        return out.toString("UTF-8");
    }
}
