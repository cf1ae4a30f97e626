/*
 * Shows the log files from LogManager and SJBinUtils as a list and lets the user share or read
 * each one. The screen is built in a delayed handler message, not in onCreate, and the file list
 * is filled once at that point and shared with the adapter. A tap sends the file to a system share
 * chooser. A long press opens it in LookTextActivity, and when ConfigureInfo.LOG_SHOW_PASSWORD is
 * set, it first asks for a code in a PasswordDialog.
 */
package com.sj.baselibrary.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.baselibrary.R;
import com.sj.baselibrary.utils.SJBinUtils;
import com.valdelix.baselibrary.activity.LookTextActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.widgets.PasswordDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SJLogListActivity extends BaseActivity {
    private RecyclerView contentPv;
    /**
     * Holds files from both sources in one list, and the adapter reads this same instance. It
     * stays null until the handler message runs.
     */
    private List<File> logFiles;
    private Button deleteBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        // The layout is only set when this message arrives, so the activity shows no content for
        // the first 1500 ms.
        myHandler.sendEmptyMessageDelayed(0, 1500);
    }

    // Builds the list UI after a short delay
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            setContentView(R.layout.activity_log_list);
            deleteBtn = findViewById(R.id.delete_btn);
            contentPv = findViewById(R.id.content_pv);
            logFiles = new ArrayList<>();
            contentPv.setLayoutManager(new LinearLayoutManager(getContext()));
            // LogManager files are added before SJBinUtils files, and that order stays on API
            // levels below N, where no sort runs.
            logFiles.addAll(Arrays.asList(LogManager.getInstance().getFiles()));
            logFiles.addAll(Arrays.asList(SJBinUtils.getFiles()));
            // List.sort is a default method added in API 24, so older devices keep the unsorted
            // order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Newest files first
                logFiles.sort(new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        // The long difference is mapped to -1, 0 or 1 instead of being cast to
                        // int, so large time gaps cannot overflow the result. For example, files
                        // modified at 200 and 100 give a diff of 100, which returns -1 and puts
                        // the file from 200 first.
                        long diff = o1.lastModified() - o2.lastModified();
                        if (diff > 0) {
                            return -1;
                        } else if (diff == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
            }
            contentPv.setAdapter(new MyAdapter(logFiles));
            // The delete button is always hidden on this screen.
            deleteBtn.setVisibility(View.GONE);
            // Returning false lets the Handler also run its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private List<File> mFiles;

        public MyAdapter(List<File> mFiles) {
            this.mFiles = mFiles;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_record_log, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final File file = mFiles.get(position);
            String name = file.getName();
            holder.nameTv.setText(name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The read grant lets the receiving app open the content URI set as
                    // EXTRA_STREAM below.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Every file is announced as a zip, whatever its extension.
                    shareIntent.setType("application/zip");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The authority is the application id plus ".fileProvider", so it must
                        // match the provider that the app declares.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                SJLogListActivity.this,
                                AppUtils.getApplicationId() + ".fileProvider",
                                file)
                        );
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                    startActivity(Intent.createChooser(shareIntent, "share"));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With the flag off, a long press opens the viewer directly.
                    if (ConfigureInfo.LOG_SHOW_PASSWORD) {
                        PasswordDialog passwordDialog = new PasswordDialog(getContext());
                        passwordDialog.setOnInputListener(new PasswordDialog.OnInputListener() {
                            @Override
                            public void onInput(String s) {
                                // Only input equal to today's month and day as four digits opens
                                // the viewer, for example "0305" on 5 March. Any other input does
                                // nothing.
                                if (new SimpleDateFormat("MMdd", Locale.ENGLISH).format(new Date()).equals(s)) {
                                    SJLogListActivity.this.startActivity(LookTextActivity.intent(getContext(), file.getPath()));
                                }
                            }
                        }).show();
                    } else {
                        startActivity(LookTextActivity.intent(getContext(), file.getPath()));
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFiles.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView nameTv;
            View itemView;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.name_tv);
                // This keeps the same view that the base ViewHolder receives.
                this.itemView = itemView;
            }
        }
    }

    private String getMimeType(String pathStr) {
        // 获取拓展类型
        String extension = MimeTypeMap.getFileExtensionFromUrl(pathStr);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }


}
