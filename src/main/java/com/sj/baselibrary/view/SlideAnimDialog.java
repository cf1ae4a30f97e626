/*
 * Builds a non-cancelable dialog that plays a frame animation chosen by AnimType, with a title, a
 * message, a slide-to-unlock control and a cancel button. The constructor inflates the layout and
 * picks and starts the animation. Setters then fill in the text and the unlock callback, and
 * show() installs the layout in the dialog window. For PANORAMIC_PHOTOGRAPHY the slider and cancel
 * button are hidden and the dialog closes itself through a delayed Handler message.
 */
package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.widgets.SlideUnLockView;

public class SlideAnimDialog {


    /**
     * Bound to the Looper of the thread that builds this object; a message with what 1 is the
     * self-close posted by show().
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                dismiss();
            }
            // Returning false passes the message on to Handler.handleMessage, which does nothing
            // here.
            return false;
        }
    });

    private Context context;

    private Dialog dialog;

    private AnimType mAnimType;

    private View contentView;

    private ImageView imageAnim;

    private TextView titleTv;

    private TextView messageTv;

    private SlideUnLockView slideUnLockView;

    private Button cancelBtn;

    public SlideAnimDialog(Context context, AnimType mAnimType) {
        this.context = context;
        this.mAnimType = mAnimType;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so Back or an outside touch does not close it; only cancelBtn, dismiss()
        // or the panoramic timer do.
        builder.setCancelable(false);
        dialog = builder.create();
        // Inflated without a parent because show() attaches it to the dialog window.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_slide_anim, null);
        imageAnim = contentView.findViewById(R.id.image_anim);
        titleTv = contentView.findViewById(R.id.title_tv);
        messageTv = contentView.findViewById(R.id.slide_message);
        slideUnLockView = contentView.findViewById(R.id.slide_view);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each AnimType sets its own animation drawable; the types are checked in turn and only
        // the matching one applies.
        if (mAnimType == AnimType.CIRCLE) {
            imageAnim.setImageResource(R.drawable.draw_anim_circle);
        }
        if (mAnimType == AnimType.FOLLOW_GPS) {
            imageAnim.setImageResource(R.drawable.draw_anim_gps_follow);
        }
        if (mAnimType == AnimType.FOLLOW_IMAGE) {
            imageAnim.setImageResource(R.drawable.draw_anim_image_follow);
        }
        if (mAnimType == AnimType.PANORAMIC_PHOTOGRAPHY) {
            imageAnim.setImageResource(R.drawable.draw_anim_panoramic);
            // A panoramic run has no user exit: cancel and slider are hidden, and show() closes
            // the dialog after 2800 ms.
            cancelBtn.setVisibility(View.GONE);
            slideUnLockView.setVisibility(View.GONE);
        }
        if (mAnimType == AnimType.FLY_FAR) {
            imageAnim.setImageResource(R.drawable.draw_anim_fly_far);
        }
        if (mAnimType == AnimType.FLY_SKY) {
            imageAnim.setImageResource(R.drawable.draw_anim_fly_sky);
        }
        if (mAnimType == AnimType.FLY_SPIRAL) {
            imageAnim.setImageResource(R.drawable.draw_anim_fly_spiral);
        }
        // The cast needs the drawable set above to be an AnimationDrawable; it is started once,
        // here in the constructor.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageAnim.getDrawable();
        animationDrawable.start();
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * dpSize is applied in dp units, so 18 gives 18dp text.
     */
    public void setTitle(CharSequence title, int dpSize) {
        titleTv.setText(title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpSize);
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public void setTitle(int resId, int dpSize) {
        titleTv.setText(resId);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpSize);
    }

    public void setMessage(CharSequence message) {
        messageTv.setText(message);
    }

    public void setMessage(int resId) {
        messageTv.setText(resId);
    }

    public void setSlideText(int resId) {
        // Resolves the string resource with the constructor's context and reuses the String
        // overload.
        setSlideText(context.getResources().getString(resId));
    }

    public void setSlideText(String text) {
        slideUnLockView.setText(text);
    }

    public void setOnUnLockListener(SlideUnLockView.OnUnLockListener onSimpleUnLockListener) {
        slideUnLockView.setOnUnLockListener(onSimpleUnLockListener);
    }

    public void show() {
        // The content view is set after show(), replacing the layout the AlertDialog installs when
        // first shown. Removing the window background leaves only the layout's own drawing.
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(null);
        if (mAnimType == AnimType.PANORAMIC_PHOTOGRAPHY) {
            // 2800 ms after showing, message 1 reaches the handler, which calls dismiss().
            mHandler.sendEmptyMessageDelayed(1, 2800);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public enum AnimType {
        CIRCLE,
        FOLLOW_IMAGE,
        FOLLOW_GPS,
        PANORAMIC_PHOTOGRAPHY,
        FLY_SKY,
        FLY_FAR,
        FLY_SPIRAL
    }
}
