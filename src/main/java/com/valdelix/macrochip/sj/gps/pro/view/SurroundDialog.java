/*
 * Shows a dialog for choosing an altitude and a radius with two seek bars, plus a slide-to-unlock
 * control whose listener the caller supplies. The chosen values are written to public static
 * fields. Later dialogs therefore start from the last choice, and other code can read the values
 * once the unlock fires. Each label shows either metres, or a converted value with an ft suffix
 * when the stored unit setting is the British system. show must be called for the layout to
 * appear, because the content view is installed only after the dialog is shown.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.TransformationUtils;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.macrochip.sj.gps.pro.R;

public class SurroundDialog {

    private Dialog dialog;

    private Context context;

    private View contentView;

    private SeekBar altitudeSb;

    private TextView altitudeTv;

    private SeekBar radiusSb;

    private TextView radiusTv;

    private SlideUnLockView slideUnLockView;

    private Button cancelBtn;

    private ImageView imageAnim;

    /**
     * Altitude in metres, shared by all instances; seek-bar progress 0 maps to MIN_ALTITUDE.
     */
    public static int altitude = 15;

    /**
     * Radius in metres, shared by all instances; seek-bar progress 0 maps to MIN_RADIUS.
     */
    public static int radius = 5;

    /**
     * The offsets between seek-bar progress and the stored values. For example, altitude progress
     * 10 gives 15 + 10 = 25, shown as "25m".
     */
    private static final int MIN_ALTITUDE = 15;

    private static final int MIN_RADIUS = 5;

    public SurroundDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        this.dialog = builder.create();

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_surround, null);

        altitudeSb = contentView.findViewById(R.id.altitude_sb);
        // The progress is set before the listeners are attached, so no callback runs here and the
        // labels are filled in by hand just below.
        altitudeSb.setProgress(altitude - MIN_ALTITUDE);
        altitudeTv = contentView.findViewById(R.id.altitude_tv);

        radiusSb = contentView.findViewById(R.id.radius_sb);
        radiusSb.setProgress(radius - MIN_RADIUS);
        radiusTv = contentView.findViewById(R.id.radius_tv);

        // The unit setting is read once for the initial labels, and again on every seek-bar change
        // below.
        if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
            altitudeTv.setText(String.format("%sft", (int)TransformationUtils.toMPH(altitude)));
            radiusTv.setText(String.format("%sft", (int)TransformationUtils.toMPH(radius)));
        } else {
            radiusTv.setText(String.format("%sm", radius));
            altitudeTv.setText(String.format("%sm", altitude));
        }

        slideUnLockView = contentView.findViewById(R.id.slide_view);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);
        imageAnim = contentView.findViewById(R.id.image_anim);
        imageAnim.setImageResource(R.drawable.draw_anim_circle);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageAnim.getDrawable();
        animationDrawable.start();

        // Each move writes the static field at once, so the value is kept even if the dialog is
        // cancelled rather than unlocked.
        altitudeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 0 gives the floor of 15, and the label is rebuilt in the
                // current unit.
                altitude = progress + MIN_ALTITUDE;
                if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                    altitudeTv.setText(String.format("%sft", (int)TransformationUtils.toMPH(altitude)));
                } else {
                    altitudeTv.setText(String.format("%sm", altitude));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        radiusSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radius = progress + MIN_RADIUS;
                if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                    radiusTv.setText(String.format("%sft", (int)TransformationUtils.toMPH(radius)));
                } else {
                    radiusTv.setText(String.format("%sm", radius));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Cancel only dismisses; it does not restore the earlier altitude or radius.
        cancelBtn.setOnClickListener(view -> dismiss());
    }

    public void show() {
        dialog.show();
        // The AlertDialog builds its own content while it is shown, so the layout is installed
        // after show() to replace it.
        dialog.getWindow().setContentView(contentView);
        // A null background removes the dialog's default window frame behind the custom layout.
        dialog.getWindow().setBackgroundDrawable(null);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Passes the listener straight to the slide view; if this is never called, the slide gesture
     * reaches no caller.
     */
    public void setOnUnLockListener(SlideUnLockView.OnUnLockListener unLockListener) {
        slideUnLockView.setOnUnLockListener(unLockListener);
    }
}
