/*
 * One picker entry's display data and selection flag. MusicAdapter reads the name, background,
 * duration text and flag when binding a row, sets the flag on a tap, and plays path only when it
 * is non-null.
 */
package com.sj.baselibrary.music;

/**
 * One entry of the music picker: a track file, or the "no music" entry, which has no path.
 */
public class MusicBean {

    private String name;
    private int backgroundId;
    private boolean selected;
    /**
     * Null for the no-music entry; MusicAdapter then starts no preview.
     */
    private String path;
    /**
     * Length in milliseconds; the display text lives in duration and is not derived from it in
     * this class.
     */
    private long durationMs;
    /**
     * durationMs as "mm:ss".
     */
    private String duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
