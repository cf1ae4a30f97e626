package com.sj.baselibrary.music;

import android.content.Context;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 背景音乐：把自带的音乐（res/raw）复制到应用的音乐目录，命名 "<名称>.m4a"，SelectMusicView 从那里列出
 */
public class MusicUtils {

    private static final String MUSIC_DIR = "music";
    private static final String SUFFIX = ".m4a";

    /**
     * The names SelectMusicView knows, and the bundled track of each.
     */
    private static final String[] MUSIC_NAMES = {"爱恋", "史诗", "回忆", "振奋", "时尚", "震撼", "积极", "日落", "运动", "动感"};
    private static final int[] MUSIC_IDS = {R.raw.music_love, R.raw.music_epic, R.raw.music_memory,
            R.raw.music_uplift, R.raw.music_fashion, R.raw.music_shock, R.raw.music_positive,
            R.raw.music_sunset, R.raw.music_motion, R.raw.music_dynamic};

    /**
     * The app's music folder. It is not created here: callers check exists().
     */
    public static File getMusicDir(Context context) {
        return new File(context.getFilesDir(), MUSIC_DIR);
    }

    /**
     * Creates the music folder and copies each bundled track that it lacks; tracks already there
     * are kept.
     */
    public static void initMusicFile(Context context) {
        File musicDir = getMusicDir(context);
        if (!musicDir.exists() && !musicDir.mkdirs()) {
            LogUtils.e("音乐目录创建失败", musicDir);
            return;
        }
        for (int i = 0; i < MUSIC_NAMES.length; i++) {
            File file = new File(musicDir, MUSIC_NAMES[i] + SUFFIX);
            if (file.exists()) {
                continue;
            }
            try (InputStream in = context.getResources().openRawResource(MUSIC_IDS[i]);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } catch (IOException e) {
                // A half-written track would be listed as broken: leave none.
                file.delete();
                LogUtils.e("音乐复制失败", file, e);
            }
        }
    }
}
