/*
 * Shows a horizontal list of bundled music tracks and loads it lazily. The first time the view
 * becomes visible with no list yet, a background thread scans the music directory and builds one
 * MusicBean per file after a leading no-music entry. It hands the list to a Handler that stores it
 * and feeds the adapter. A missing directory or an unreadable file triggers a restore through
 * MusicUtils and a fresh load, bounded by the shared loadMusicNum counter. Hiding the view with
 * GONE stops the adapter's playback, and the confirm button hides it that way.
 */
package com.sj.baselibrary.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SelectMusicView extends LinearLayout {

    private RecyclerView contentRv;

    private MusicAdapter adapter;

    /**
     * Set only by the handler once a load finishes; while it is null each switch to VISIBLE starts
     * a new load, and once set this class never reloads.
     */
    private List<MusicBean> dataList;

    /**
     * Retries spent by the current load, shared by the missing-directory branch and the
     * unreadable-file branch of loadMusicFile.
     */
    private int loadMusicNum = 0;

    public SelectMusicView(Context context) {
        this(context, null);
    }

    public SelectMusicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectMusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_select_music, this);
        contentRv = findViewById(R.id.content_rv);
        // Horizontal and not reversed, so tracks sit side by side in the order the loader adds
        // them.
        contentRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new MusicAdapter(getContext());
        contentRv.setAdapter(adapter);
        findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding with GONE runs onVisibilityChanged, which stops playback in the adapter.
                setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility passed here may belong to an ancestor, so hiding a parent with GONE also
        // stops playback; INVISIBLE neither loads nor stops.
        if (visibility == VISIBLE) {
            if (dataList == null) {
                // Restarts the retry budget: while the counter is 0 to 5 a missing directory or an
                // unreadable file is restored and reloaded, so there are at most six retries.
                loadMusicNum = 0;
                try {
                    loadMusicFile();
                } catch (Exception e) {
                    // Only errors thrown while starting the thread land here; exceptions inside
                    // the thread's run are not caught by this block.
                    Toast.makeText(getContext(), "音乐加载失败", Toast.LENGTH_SHORT).show();
                    LogManager.getInstance().addLog("加载音乐报错" + e);
                }
            }
        } else if (visibility == GONE) {
            if (adapter != null) {
                adapter.stopPlay();
            }
        }
    }


    private void loadMusicFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Each call runs on its own new thread; the retry paths start another thread
                // through a recursive call while the current one ends.
                File musicDir = MusicUtils.getMusicDir(getContext());
                if (musicDir.exists()) {
                    File[] files = musicDir.listFiles();
                    List<MusicBean> dataList = new ArrayList<>();
                    // Entry 0 is the no-music choice: it has a name and an icon but no path, and
                    // it starts selected.
                    MusicBean noBean = new MusicBean();
                    noBean.setName(getResources().getString(R.string.no));
                    noBean.setBackgroundId(R.drawable.ic_music_no);
                    noBean.setSelected(true);
                    dataList.add(noBean);
                    for (File file : files) {
                        MusicBean bean = new MusicBean();
                        // The base name, for example 史诗 from 史诗.m4a, keys both the display name
                        // and the icon; a name outside the ten known keys gets an empty name and
                        // icon id 0.
                        String name = file.getName().replace(".m4a", "");
                        bean.setName(getResName(name));
                        bean.setBackgroundId(getImageId(name));
                        bean.setPath(file.getAbsolutePath());
                        // Stays "1" if the retriever throws, so the file is still listed with a
                        // length of 1 ms, shown as 00:00; a null result instead sends the file
                        // down the restore path.
                        String duration = "1";
                        try {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                            duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            mediaMetadataRetriever.release();
                        } catch (Exception e) {
                            LogUtils.d(e);
                        }
                        LogUtils.d("音乐时长", "duration===" + duration, toTime(bean.getDurationMs()));
                        // Deletes every file, copies the music files back and starts a fresh load
                        // thread. This thread returns without posting, so only the new one
                        // delivers a list. This path counts toward loadMusicNum; once it is spent,
                        // the unreadable file is left out of the list.
                        if (duration == null) {
                            // Compares the value before the increment: old values 0 to 5 restore
                            // and reload, 6 and up skip this file.
                            if (loadMusicNum++ > 5) {
                                continue;
                            }
                            // Unreadable file: wipe the music directory and restore the bundled files
                            File[] oldFiles = musicDir.listFiles();
                            for (File oldFile : oldFiles) {
                                oldFile.delete();
                            }
                            MusicUtils.initMusicFile(getContext());
                            loadMusicFile();
                            return;
                        } else {
                            LogUtils.d("音乐时长", "duration===" + Long.valueOf(duration));
                        }
                        // Parses the millisecond string; for example "185000" becomes 185000,
                        // which toTime shows as 03:05.
                        bean.setDurationMs(Long.valueOf(duration));
                        bean.setDuration(toTime(bean.getDurationMs()));
                        dataList.add(bean);
                    }
                    // Reached only when the whole directory was scanned without a restore; the
                    // Handler delivers the list on the thread whose looper it was created with.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = dataList;
                    myHandler.sendMessage(message);
                } else {
                    // Missing directory: restore and retry while the counter is at most 5; after
                    // that the thread ends without posting, so dataList stays null and the next
                    // VISIBLE starts over.
                    if (loadMusicNum <= 5) {
                        loadMusicNum++;
                        MusicUtils.initMusicFile(getContext());
                        loadMusicFile();
                    } else {
                        return;
                    }
                }
            }
        }.start();
    }

    /**
     * Formats milliseconds as minute and second of the hour in UTC, so no time-zone offset shifts
     * the value: 65000 gives 01:05, and 3725000 gives 02:05 because whole hours are not part of
     * the pattern.
     */
    public String toTime(long time) {

        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Raw cast of the list built by the loader thread; from here on dataList is
                // non-null.
                dataList = (List) msg.obj;
                adapter.setNewData(dataList);
            }
        }
    };

    /**
     * Maps a file base name to its item drawable, using the same ten keys as getResName; an
     * unknown name returns 0.
     */
    public int getImageId(String name) {
        switch (name) {
            case "爱恋":
                return R.drawable.ic_music_item1;
            case "史诗":
                return R.drawable.ic_music_item2;
            case "回忆":
                return R.drawable.ic_music_item3;
            case "振奋":
                return R.drawable.ic_music_item4;
            case "时尚":
                return R.drawable.ic_music_item5;
            case "震撼":
                return R.drawable.ic_music_item6;
            case "积极":
                return R.drawable.ic_music_item7;
            case "日落":
                return R.drawable.ic_music_item8;
            case "运动":
                return R.drawable.ic_music_item9;
            case "动感":
                return R.drawable.ic_music_item10;
            default:
                return 0;
        }
    }

    /**
     * Maps the same base names to localized strings; an unknown name returns an empty string.
     */
    public String getResName(String name) {
        switch (name) {
            case "爱恋":
                return getResources().getString(R.string.love);
            case "史诗":
                return getResources().getString(R.string.epic);
            case "回忆":
                return getResources().getString(R.string.memory);
            case "振奋":
                return getResources().getString(R.string.uplift);
            case "时尚":
                return getResources().getString(R.string.fashion);
            case "震撼":
                return getResources().getString(R.string.shock);
            case "积极":
                return getResources().getString(R.string.positive);
            case "日落":
                return getResources().getString(R.string.sunset);
            case "运动":
                return getResources().getString(R.string.motion);
            case "动感":
                return getResources().getString(R.string.dynamic);
            default:
                return "";
        }
    }

    /**
     * Forwards to the adapter, which the constructor always creates, so this works right after
     * construction.
     */
    public void setOnSelectListener(OnSelectListener selectListener) {
        adapter.setOnSelectListener(selectListener);
    }


    public interface OnSelectListener {
        void select(MusicBean bean);
    }
}
