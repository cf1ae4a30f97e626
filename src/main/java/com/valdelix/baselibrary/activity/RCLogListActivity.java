/*
 * loadFiles refills logFiles from LogManager and notifies the adapter, which binds rows by
 * position from that list. It runs at start and again after delete-all. Each row's click calls
 * share and its long click calls look. Both act on the File captured when the row was bound. look
 * runs the password check before it opens LookTextActivity.
 */
package com.valdelix.baselibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.widgets.PasswordDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日志列表：LogManager 写的日志文件，最新的在前。Tap shares a file, long-press opens its text
 * (behind the factory password when ConfigureInfo.LOG_SHOW_PASSWORD), and "delete all" shows only
 * when ConfigureInfo.LOG_SHOW_DELETE_ALL.
 */
public class RCLogListActivity extends BaseActivity {
    /**
     * Changed only by loadFiles, which always ends with notifyDataSetChanged so the adapter never
     * reads a stale size.
     */
    private final List<File> logFiles = new ArrayList<>();
    private RecyclerView contentPv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_list);
        Button deleteBtn = findViewById(R.id.delete_btn);
        contentPv = findViewById(R.id.content_pv);
        contentPv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Must be set before the first loadFiles, which calls getAdapter().notifyDataSetChanged().
        contentPv.setAdapter(new MyAdapter());
        deleteBtn.setVisibility(ConfigureInfo.LOG_SHOW_DELETE_ALL ? View.VISIBLE : View.GONE);
        deleteBtn.setOnClickListener(v -> {
            for (File file : LogManager.getInstance().getFiles()) {
                // The result of delete() is ignored; a file that stays on disk reappears after the
                // reload.
                file.delete();
            }
            loadFiles();
        });
        loadFiles();
    }

    private void loadFiles() {
        // Cleared first so that reloading after delete-all does not duplicate entries.
        logFiles.clear();
        logFiles.addAll(Arrays.asList(LogManager.getInstance().getFiles()));
        // Newest first
        Collections.sort(logFiles, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
        // The comparator compares o2 to o1, so a file modified at 2000 ms sorts before one
        // modified at 1000 ms.
        contentPv.getAdapter().notifyDataSetChanged();
    }

    private void share(File file) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Lets the chosen app read the content URI without any storage permission of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this, AppUtils.getApplicationId() + ".fileProvider", file));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.base_share)));
    }

    private void look(File file) {
        if (ConfigureInfo.LOG_SHOW_PASSWORD) {
            // The password is today's date as MMdd.
            new PasswordDialog(getContext()).setOnInputListener(s -> {
                // A fixed locale keeps the digits independent of the device language; a wrong
                // entry simply does nothing.
                if (new SimpleDateFormat("MMdd", Locale.ENGLISH).format(new Date()).equals(s)) {
                    startActivity(LookTextActivity.intent(getContext(), file.getPath()));
                }
            }).show();
        } else {
            startActivity(LookTextActivity.intent(getContext(), file.getPath()));
        }
    }

    /**
     * Not static, so rows can reach the activity's logFiles, share and look.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_record_log, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final File file = logFiles.get(position);
            holder.nameTv.setText(file.getName());
            holder.itemView.setOnClickListener(v -> share(file));
            // Returning true consumes the long press, so the row's click (share) does not also
            // fire.
            holder.itemView.setOnLongClickListener(v -> {
                look(file);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return logFiles.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView nameTv;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.name_tv);
            }
        }
    }
}
