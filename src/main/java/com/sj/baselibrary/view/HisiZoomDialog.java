/*
 * Shows a centred popup with a seek bar for picking a zoom factor from x1 to x16, kept as one
 * shared instance. The seek bar itself runs 0..15, and MIN_ZOOM is added when progress is read and
 * subtracted in setProgress, so callers always work in zoom factors. The label follows every
 * progress change, but the listener is told only when a touch drag ends. The confirm button just
 * closes the popup, and reset drops the shared instance so the next getInstance inflates a new
 * one.
 */
package com.sj.baselibrary.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.utils.AppUtils;

import java.util.Locale;

public class HisiZoomDialog {
    private PopupWindow popupWindow;
    private View contentView;

    private final int MIN_ZOOM = 1;
    private final int MAX_ZOOM = 16;
    /**
     * Written only by the seek bar callback, so it keeps its last value until progress actually
     * changes.
     */
    private int nowZoom = MIN_ZOOM;

    private OnZoomChangedListener zoomChangedListener;
    private TextView nowZoomTv;
    private SeekBar seekBar;
    private Button confirmBtn;
    private TextView tvMin;
    private TextView tvMax;

    private HisiZoomDialog(){
        contentView = LayoutInflater.from(AppUtils.getApplicationContext()).inflate(R.layout.dialog_zoom,null);
        nowZoomTv = contentView.findViewById(R.id.now_zoom_tv);
        seekBar = contentView.findViewById(R.id.seek_bar);
        confirmBtn = contentView.findViewById(R.id.confirm_btn);
        tvMin = contentView.findViewById(R.id.tv_min);
        tvMax = contentView.findViewById(R.id.tv_max);

        // Progress 0 maps to x1 and progress 15 to x16, so the bar has exactly sixteen positions.
        seekBar.setMax(MAX_ZOOM-MIN_ZOOM);
        tvMin.setText("x"+MIN_ZOOM);
        tvMax.setText("x"+MAX_ZOOM);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs when setProgress changes the value from code, e.g. setProgress(5)
                // gives progress 4, nowZoom 5 and the label "x5".
                nowZoom = progress + MIN_ZOOM;
                nowZoomTv.setText(String.format(Locale.CHINA,"x%d",nowZoom));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs only at the end of a touch drag, so progress set from code updates the
                // label but never reaches the listener.
                if(zoomChangedListener != null)
                    zoomChangedListener.onChanged(nowZoom);
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The last argument makes the popup focusable, so it takes key input while it is shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
    }

    public interface OnZoomChangedListener{
        void onChanged(int zoom);
    }
    /**
     * One listener slot: a later call replaces the earlier listener, and null stops the reports.
     */
    public void setZoomChangedListener(OnZoomChangedListener zoomChangedListener){
        this.zoomChangedListener = zoomChangedListener;
    }

    public float getNowZoom(){
        return 0.0F;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener){
        popupWindow.setOnDismissListener(listener);
    }

    public void show(View parent){
        popupWindow.showAtLocation(parent,Gravity.CENTER,0,0);

    }
    public void dismiss(){
        popupWindow.dismiss();
    }

    /**
     * Takes a zoom factor, not raw progress; the SeekBar clamps results outside 0..15 to its
     * range.
     */
    public void setProgress(int zoom){
        seekBar.setProgress(zoom - MIN_ZOOM);
    }

    private static HisiZoomDialog instance;

    /**
     * Views are inflated here on the first call, so call it from the UI thread.
     */
    public static HisiZoomDialog getInstance(){
        if(instance == null)
            instance = new HisiZoomDialog();
        return instance;
    }


    /**
     * Only forgets the instance and does not dismiss it, so close a visible popup first.
     */
    public static void reset(){
        if(instance != null){
            instance = null;
        }
    }
}
