/*
 * Drives a settings page that picks a record mode (delayed, slow, common) and a photo mode, and
 * keeps its buttons in step with the device. Clicks and the delay bar write the chosen mode into
 * static fields of ShootEnum and repaint the matching button group. A record-mode choice also
 * sends a command through HisiCommandHelper, and every click posts an EventMessage on the default
 * EventBus. Device replies arrive as byte arrays through onNotifyStatus or onReceiveData, are read
 * by the command byte at index 4, and can overwrite the same ShootEnum fields and the delay bar
 * before the page is repainted. The views exist only after onCreate, so every other method needs
 * it to have run first.
 */
package com.sj.baselibrary.popup.layout;

import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.sj.baselibrary.hisi.HisiDataObserver;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.popup.BaseLayout;
import com.sj.baselibrary.popup.SettingPopup;
import com.sj.baselibrary.popup.ShootEnum;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置 - 照相模式
 */

public class PixelLayout extends BaseLayout implements HisiDataObserver.HisiDataListener {
    private TextView btnDelayed;//延时
    private TextView btnSlow;//慢动作
    private TextView btnCommon;//普通
    private TextView btnPhoto;//单拍
    private TextView btnPhoto3;//连拍3张
    private TextView btnPhoto5;//连拍5张
    private TextView btnPhotoPanorama;//全景
    /**
     * Chooses the delay in ten steps; progress p maps to delayed = (p + 1) * 100.
     */
    private SeekBar skbDelayed;
    private TextView tvDelayed;

    /**
     * Delay passed as the third argument of the DELAY record command; the bar keeps it between 100
     * and 1000 in steps of 100, and the starting 100 matches progress 0.
     */
    private int delayed = 100;

    public PixelLayout(SettingPopup basePopup) {
        super(basePopup);
    }

    /**
     * 获取布局id，作为布局载体
     *
     * @return 布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.setting_layout_pixel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initView has to run before initData, which dereferences every view it looks up; calling
        // initData first would throw a NullPointerException.
        initView();
        initData();
    }

    private void initView() {
        btnDelayed = (TextView) findViewById(R.id.btn_delayed);
        btnSlow = (TextView) findViewById(R.id.btn_slow);
        btnCommon = (TextView) findViewById(R.id.btn_common);
        btnPhoto = (TextView) findViewById(R.id.btn_photo);
        btnPhoto3 = (TextView) findViewById(R.id.btn_photo_3);
        btnPhoto5 = (TextView) findViewById(R.id.btn_photo_5);
        btnPhotoPanorama = (TextView) findViewById(R.id.btn_photo_panorama);
        skbDelayed = (SeekBar) findViewById(R.id.skb_delayed);
        tvDelayed = (TextView) findViewById(R.id.tv_delayed);
    }

    private void initData() {
        btnDelayed.setOnClickListener(onClickListener);
        btnSlow.setOnClickListener(onClickListener);
        btnCommon.setOnClickListener(onClickListener);
        btnPhoto.setOnClickListener(onClickListener);
        btnPhoto3.setOnClickListener(onClickListener);
        btnPhoto5.setOnClickListener(onClickListener);
        btnPhotoPanorama.setOnClickListener(onClickListener);
        // Max 9 gives progress 0 to 9, so the delay runs from 100 at progress 0 to 1000 at
        // progress 9.
        skbDelayed.setMax(9);
        skbDelayed.setOnSeekBarChangeListener(onSeekBarChangeListener);
        tvDelayed.setText(MessageFormat.format("{0}", delayed));

        // Asks the device for its record mode; a reply with command byte 0x1d is parsed in
        // onReceiveData. The two repaint calls below draw from whatever ShootEnum holds at this
        // point.
        HisiCommandHelper.getRecordMode();
        changeRecordUI();
        changePhotoUI();
    }

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Updates only the local value and label, and sends nothing; for example progress 4
            // gives (4 + 1) * 100 = 500. fromUser is not checked, so a setProgress call that
            // changes the progress also lands here.
            delayed = (progress + 1) * 100;
            tvDelayed.setText(delayed + "");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The command goes out once when the finger lifts, with the same arguments the delayed
            // button uses, so a drag sends one command rather than one per step.
            HisiCommandHelper.setRecordMode(2,30,delayed);
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each branch stores the new mode in the static ShootEnum field first, because the
            // repaint methods read that field rather than the clicked view.
            EventMessage msg = null;
            if(v.getId() == R.id.btn_delayed){
                ShootEnum.recordMode = ShootEnum.RecordMode.DELAY;
                msg = new EventMessage(EventMessage.TYPE_CHANGE_SHOOT_MODE_RECORD);
                // The first argument is the record mode code; the reply parser under 0x1d maps 2,
                // 1 and 0 back to DELAY, SLOW and COMMON. The two other record commands pass 0 as
                // the delay.
                HisiCommandHelper.setRecordMode(2,30,delayed);
                changeRecordUI();
            }else if(v.getId() == R.id.btn_slow){
                ShootEnum.recordMode = ShootEnum.RecordMode.SLOW;
                msg = new EventMessage(EventMessage.TYPE_CHANGE_SHOOT_MODE_RECORD);
                HisiCommandHelper.setRecordMode(1,5,0);
                changeRecordUI();
            }else if(v.getId() == R.id.btn_common){
                ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
                msg = new EventMessage(EventMessage.TYPE_CHANGE_SHOOT_MODE_RECORD);
                HisiCommandHelper.setRecordMode(0,30,0);
                changeRecordUI();
            }else if(v.getId() == R.id.btn_photo){
                // Photo choices send no device command here; they change only ShootEnum, the
                // highlight and the posted event.
                ShootEnum.photoMode = ShootEnum.PhotoMode.SINGLE;
                msg = new EventMessage(EventMessage.TYPE_CHANGE_SHOOT_MODE_PHOTO);
                changePhotoUI();
            }else if(v.getId() == R.id.btn_photo_3){
                ShootEnum.photoMode = ShootEnum.PhotoMode.MULTIPLE_3;
                msg = new EventMessage(EventMessage.TYPE_CHANGE_SHOOT_MODE_PHOTO);
                changePhotoUI();
            }else if(v.getId() == R.id.btn_photo_5){
                msg = new EventMessage(EventMessage.TYPE_CHANGE_SHOOT_MODE_PHOTO);
                changePhotoUI();
            }else if(v.getId() == R.id.btn_photo_panorama){
                ShootEnum.photoMode = ShootEnum.PhotoMode.PANORAMA;
                msg = new EventMessage(EventMessage.TYPE_CHANGE_SHOOT_MODE_PHOTO);
                changePhotoUI();
            }

            // The message carries only its type, record or photo; the chosen mode itself is left
            // in ShootEnum.
            EventBus.getDefault().post(msg);
        }
    };

    private void changeRecordUI(){
        // The delay bar and its label are enabled only while the record mode is DELAY.
        ViewUtils.setEnabledByAlpha(ShootEnum.recordMode == ShootEnum.RecordMode.DELAY,skbDelayed);
        ViewUtils.setEnabledByAlpha(ShootEnum.recordMode == ShootEnum.RecordMode.DELAY,tvDelayed);
        // One record button gets white text and its pressed icon, the other two go gray with their
        // normal icons. The final else takes any recordMode other than DELAY and SLOW, so it falls
        // back to highlighting common.
        if(ShootEnum.recordMode == ShootEnum.RecordMode.DELAY){

            btnDelayed.setTextColor(Color.WHITE);
            btnSlow.setTextColor(getContext().getResources().getColor(R.color.gray));
            btnCommon.setTextColor(getContext().getResources().getColor(R.color.gray));

            setCompoundDrawablesWithIntrinsicBounds(btnDelayed,R.drawable.ic_hs_delayed_pressed);
            setCompoundDrawablesWithIntrinsicBounds(btnSlow,R.drawable.ic_hs_slow);
            setCompoundDrawablesWithIntrinsicBounds(btnCommon,R.drawable.ic_hs_common);

        }else if(ShootEnum.recordMode == ShootEnum.RecordMode.SLOW) {

            btnDelayed.setTextColor(getContext().getResources().getColor(R.color.gray));
            btnSlow.setTextColor(Color.WHITE);
            btnCommon.setTextColor(getContext().getResources().getColor(R.color.gray));

            setCompoundDrawablesWithIntrinsicBounds(btnDelayed, R.drawable.ic_hs_delayed);
            setCompoundDrawablesWithIntrinsicBounds(btnSlow, R.drawable.ic_hs_slow_pressed);
            setCompoundDrawablesWithIntrinsicBounds(btnCommon, R.drawable.ic_hs_common);
        }else {

            btnDelayed.setTextColor(getContext().getResources().getColor(R.color.gray));
            btnSlow.setTextColor(getContext().getResources().getColor(R.color.gray));
            btnCommon.setTextColor(Color.WHITE);

            setCompoundDrawablesWithIntrinsicBounds(btnDelayed,R.drawable.ic_hs_delayed);
            setCompoundDrawablesWithIntrinsicBounds(btnSlow,R.drawable.ic_hs_slow);
            setCompoundDrawablesWithIntrinsicBounds(btnCommon,R.drawable.ic_hs_common_pressed);
        }
    }

    public void changePhotoUI(){
        // Same pattern as the record group: any photoMode other than SINGLE and MULTIPLE_3 lands
        // in the last branch, which highlights panorama.
        if(ShootEnum.photoMode == ShootEnum.PhotoMode.SINGLE){

            btnPhoto.setTextColor(Color.WHITE);
            btnPhoto3.setTextColor(getContext().getResources().getColor(R.color.gray));
            btnPhoto5.setTextColor(getContext().getResources().getColor(R.color.gray));
            btnPhotoPanorama.setTextColor(getContext().getResources().getColor(R.color.gray));

            setCompoundDrawablesWithIntrinsicBounds(btnPhoto,R.drawable.ic_hs_photo_pressed);
            setCompoundDrawablesWithIntrinsicBounds(btnPhoto3,R.drawable.ic_hs_photo_3);
            setCompoundDrawablesWithIntrinsicBounds(btnPhoto5,R.drawable.ic_hs_photo_5);
            setCompoundDrawablesWithIntrinsicBounds(btnPhotoPanorama,R.drawable.ic_hs_photo_panorama);

        }else if(ShootEnum.photoMode == ShootEnum.PhotoMode.MULTIPLE_3) {
            btnPhoto3.setTextColor(Color.WHITE);
            btnPhoto.setTextColor(getContext().getResources().getColor(R.color.gray));
            btnPhoto5.setTextColor(getContext().getResources().getColor(R.color.gray));
            btnPhotoPanorama.setTextColor(getContext().getResources().getColor(R.color.gray));

            setCompoundDrawablesWithIntrinsicBounds(btnPhoto, R.drawable.ic_hs_photo);
            setCompoundDrawablesWithIntrinsicBounds(btnPhoto3, R.drawable.ic_hs_photo_3_pressed);
            setCompoundDrawablesWithIntrinsicBounds(btnPhoto5, R.drawable.ic_hs_photo_5);
            setCompoundDrawablesWithIntrinsicBounds(btnPhotoPanorama, R.drawable.ic_hs_photo_panorama);
        }else {
            btnPhotoPanorama.setTextColor(Color.WHITE);
            btnPhoto3.setTextColor(getContext().getResources().getColor(R.color.gray));
            btnPhoto5.setTextColor(getContext().getResources().getColor(R.color.gray));
            btnPhoto.setTextColor(getContext().getResources().getColor(R.color.gray));

            setCompoundDrawablesWithIntrinsicBounds(btnPhoto,R.drawable.ic_hs_photo);
            setCompoundDrawablesWithIntrinsicBounds(btnPhoto3,R.drawable.ic_hs_photo_3);
            setCompoundDrawablesWithIntrinsicBounds(btnPhoto5,R.drawable.ic_hs_photo_5);
            setCompoundDrawablesWithIntrinsicBounds(btnPhotoPanorama,R.drawable.ic_hs_photo_panorama_pressed);
        }
    }

    /**
     * Places the drawable above the text and clears the other three sides, since 0 means no
     * drawable; the view must be a TextView or the cast throws.
     */
    private void setCompoundDrawablesWithIntrinsicBounds(View view,int resId){
        TextView textView = (TextView) view;
        textView.setCompoundDrawablesWithIntrinsicBounds(0,resId,0,0);
    }

    @Override
    public <T> void onNotifyStatus(int code, T object) {
        // Forwards to onReceiveData only for the ISOLayout status code; for that code the payload
        // has to be a byte[], or the cast throws a ClassCastException.
        super.onNotifyStatus(code, object);
        if (code == ISOLayout.NOTIFY_STATUS_CODE) {
            onReceiveData((byte[]) object);
        }
    }

    @Override
    public void onReceiveData(byte[] data) {

        // Index 5 holding 0xff marks a failed command; the length check keeps that read inside the
        // array, and a failure ends handling before the command byte is examined.
        if(data.length >= 6 && data[5] == (byte)0xff){
            LogUtils.d("执行指令失败", ObjectUtils.bytesToHexString(data));
            showToast("执行指令失败！！！");
            return;
        }

        // Index 4 is the command byte, and values not listed are ignored. Cases 4, 5, 23 and 0x1c
        // only confirm success.
        switch (data[4]){
            //设置工作模式
            case (byte)4:
                showToast("设置工作模式成功");
                break;
            //获取工作模式
            case (byte)5:
                showToast("获取工作模式成功");
                LogUtils.d("work = " + data[5]);
                break;
            //设置拍照模式
            case (byte)23:
                showToast("设置拍照模式成功");
                break;
            //获取拍照模式
            case (byte)24:
                byte mode = data[5];
                byte count = data[6];
                // Mode 0 selects single shot and any other mode selects multiple-3, so this reply
                // never selects panorama; count is only logged.
                if(mode == 0x00){
                    ShootEnum.photoMode = ShootEnum.PhotoMode.SINGLE;
                }else{
                    ShootEnum.photoMode = ShootEnum.PhotoMode.MULTIPLE_3;
                }
                changePhotoUI();
                LogUtils.d("P: Mode=" + mode + " Count=" + count);
                break;
            case (byte)0x1c:
                showToast("设置录像模式成功");
                break;
            case (byte)0x1d:
                // mode is the local declared under case 24; Java scopes it to the whole switch
                // block, and this assignment gives it a value on this path.
                mode = data[5];
                byte time = data[6];
                // Codes match the first argument of setRecordMode: reply mode 2 gives DELAY, 1
                // gives SLOW, and any other value gives COMMON.
                if(mode == 2){
                    ShootEnum.recordMode = ShootEnum.RecordMode.DELAY;
                }else if(mode == 1){
                    ShootEnum.recordMode = ShootEnum.RecordMode.SLOW;
                }else{
                    ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
                }

                // The reply carries the value in a signed byte, so time/100 is only -1, 0 or 1.
                // delayed is taken from the bar again, as (progress + 1) * 100, also when the
                // progress stays the same and onProgressChanged does not run.
                skbDelayed.setProgress(time/100);
                delayed = (skbDelayed.getProgress() + 1) * 100;
                // Repaint comes last, after recordMode and the bar are set, so the enabled state
                // of the bar follows the mode from the reply.
                changeRecordUI();
                LogUtils.d("P: Mode=" + mode + " delay=" + time);
                break;
        }
    }

}
