/*
 * Binds MusicBean entries to item rows. A tap on a row marks that entry alone as selected, redraws
 * the list and releases any preview player. It then starts a new looping MediaPlayer on the
 * entry's path and tells the listener. The one mediaPlayer field is shared by select and stopPlay,
 * so at most one preview plays at a time. A caller leaving the picker calls stopPlay to release
 * it.
 */
package com.sj.baselibrary.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sj.baselibrary.R;
import com.valdelix.baselibrary.utils.LogUtils;

/**
 * The tracks of the music picker. A tap selects exactly one entry, plays it as a preview (the
 * "no music" entry has no file and plays nothing) and reports it to the listener.
 */
public class MusicAdapter extends BaseQuickAdapter<MusicBean, BaseViewHolder> {

    /**
     * Null whenever nothing plays; select and stopPlay both reset it.
     */
    private MediaPlayer mediaPlayer;
    private SelectMusicView.OnSelectListener onSelectListener;

    public MusicAdapter(Context context) {
        super(R.layout.item_music, null);
        mContext = context;
    }

    public void setOnSelectListener(SelectMusicView.OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicBean item) {
        ImageView backgroundIv = helper.getView(R.id.music_bg_iv);
        backgroundIv.setImageResource(item.getBackgroundId());
        ((TextView) helper.getView(R.id.music_name_tv)).setText(item.getName());
        ((TextView) helper.getView(R.id.music_duration_tv)).setText(item.getDuration());
        // The highlight is drawn from the bean's flag, so the redraw after select moves it to the
        // tapped row.
        helper.itemView.setBackgroundResource(item.isSelected() ? R.color.blue : android.R.color.transparent);
        // Set again on each bind, so a recycled row always selects the bean it currently shows.
        helper.itemView.setOnClickListener(v -> select(item));
    }

    private void select(MusicBean item) {
        for (MusicBean bean : getData()) {
            // Compares by reference, so exactly one entry stays selected even if two beans hold
            // the same content.
            bean.setSelected(bean == item);
        }
        notifyDataSetChanged();
        // The previous preview is released before a new one is created; otherwise the old player
        // would keep playing and holding its resources.
        stopPlay();
        if (item.getPath() != null) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(item.getPath());
                mediaPlayer.setLooping(true);
                // prepare is synchronous and blocks the tapping thread until the file is ready; a
                // missing or unreadable path throws here.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                LogUtils.d(e);
                // Releases the half-set-up player so the field is null again.
                stopPlay();
            }
        }
        // Reached for the no-music entry and after failed playback too, so the choice is always
        // reported.
        if (onSelectListener != null) {
            onSelectListener.select(item);
        }
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
