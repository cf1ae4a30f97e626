/*
 * Drives a camera image settings panel: white balance, contrast, saturation, sharpen and luma
 * sliders, auto/manual toggles, a zoom slider with horizontal and vertical modes, a resolution
 * picker and a reset button. onCreate finds the views, restores the stored white balance and
 * sharpen modes, sets slider ranges and listeners, then asks the device for each current value
 * through HisiCommandHelper. Moving a slider updates the matching field and label, and the value
 * is sent to the device only when a drag ends. Byte arrays arriving through onNotifyStatus go to
 * onReceiveData, which updates the controls for the setting that buf[4] names.
 */
package com.sj.baselibrary.popup.layout;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.popup.BaseLayout;
import com.sj.baselibrary.popup.SettingPopup;
import com.sj.baselibrary.popup.ShootEnum;
import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.sj.baselibrary.utils.SharedPreferencesUtils;
import com.sj.baselibrary.view.HorizontalPicker;
import com.sj.baselibrary.view.SliderLayoutManager;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

public class ISOLayout extends BaseLayout {
    private HorizontalPicker mHorizontalPicker;
    private Button btnReset;

    private TextView tvWb;
    private TextView btnWb;
    private SeekBar skbWb;

    private TextView tvContrast;
    private SeekBar skbContrast;

    private TextView tvSaturation;
    private SeekBar skbSaturation;

    private TextView tvSharpen;
    private TextView btnSharpen;
    private SeekBar skbSharpen;

    private TextView tvLuma;
    private SeekBar skbLuma;

    private TextView tvZoom;
    private TextView btnZoomHor;
    private TextView btnZoomVer;
    private SeekBar skbZoom;

    private SharedPreferencesUtils sharedPreferencesUtils;
    private SliderLayoutManager sliderLayoutManager;

    private int wbMode = 0;//0:auto 1:self
    /**
     * True exactly when wbMode is 0. Every path that changes one also sets the other, so the
     * toggle handler can flip this flag and derive the mode from it.
     */
    private boolean isWbSelected = true;
    /**
     * Absolute value sent to the device. The white balance slider holds it minus 1500, so progress
     * 3500 means 5000.
     */
    private int whiteBalance = 1500;

    private int contrast = 0;
    private int saturation = 0;
    private int sharpen = 0;
    private int sharpenMode = 0;//0:auto 1:self
    private boolean isSharpenSelected = true;
    private int luma = 0;

    private int zoomMode = 0;//0:horizontal 1:vertical
    /**
     * Zoom level 1 to 16: the zoom slider runs 0 to 15, and this field is progress plus one.
     */
    private int zoomVal = 1;

    /**
     * Status code whose payload onNotifyStatus passes to onReceiveData as a byte array.
     */
    public static int NOTIFY_STATUS_CODE = 0x32;


    public ISOLayout(SettingPopup popup) {
        super(popup);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_layout_iso;
    }

    @Override
    public void onCreate() {
        // initView must run before initData, because initData configures the views that initView
        // looks up.
        super.onCreate();
        initView();
        initData();
    }

    private void initView() {
        mHorizontalPicker = (HorizontalPicker) findViewById(R.id.picker);
        btnReset = (Button) findViewById(R.id.btn_reset);

        tvWb = (TextView) findViewById(R.id.tv_wb);
        btnWb = (TextView) findViewById(R.id.btn_wb);
        skbWb = (SeekBar) findViewById(R.id.skb_wb);

        tvContrast = (TextView) findViewById(R.id.tv_contrast);
        skbContrast = (SeekBar) findViewById(R.id.skb_contrast);

        tvSaturation = (TextView) findViewById(R.id.tv_saturation);
        skbSaturation = (SeekBar) findViewById(R.id.skb_saturation);

        tvSharpen = (TextView) findViewById(R.id.tv_sharpen);
        btnSharpen = (TextView) findViewById(R.id.btn_sharpen);
        skbSharpen = (SeekBar) findViewById(R.id.skb_sharpen);

        tvLuma = (TextView) findViewById(R.id.tv_luma);
        skbLuma = (SeekBar) findViewById(R.id.skb_luma);

        tvZoom = (TextView) findViewById(R.id.tv_zoom);
        btnZoomHor = (TextView) findViewById(R.id.btn_zoom_hor);
        btnZoomVer = (TextView) findViewById(R.id.btn_zoom_ver);
        skbZoom = (SeekBar) findViewById(R.id.skb_zoom);

        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        // Only manual mode (1) is restored here. Any other stored value leaves the auto defaults
        // in the fields.
        if (sharedPreferencesUtils.getIntValue("wbMode") == 1) {
            isWbSelected = false;
            wbMode = 1;
            btnWb.setText(R.string.Manual);
            ViewUtils.setEnabledByAlpha(true, skbWb);
        }
        if (sharedPreferencesUtils.getIntValue("sharpenMode") == 1) {
            isSharpenSelected = false;
            sharpenMode = 1;
            btnSharpen.setText(R.string.Manual);
            ViewUtils.setEnabledByAlpha(true, skbSharpen);
        }
        // The picker gets values only for sensors whose name contains 586 or 4653. The selection
        // listener tests the same two cases, so for any other sensor it sends nothing.
        if (SJBaseApplication.SENSOR.contains("586")) {
            mHorizontalPicker.setValues(getContext().getResources().getStringArray(R.array.values_586));
        } else if (SJBaseApplication.SENSOR.contains("4653")) {
            mHorizontalPicker.setValues(getContext().getResources().getStringArray(R.array.values_4653));
        }
        mHorizontalPicker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int index) {
                if (SJBaseApplication.SENSOR.contains("586")) {
                    setRecordResolution586(index);
                } else if (SJBaseApplication.SENSOR.contains("4653")) {
                    setRecordResolution4653(index);
                }
            }
        });
        //重置按钮
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAll();
            }
        });
    }

    /**
     * Each default is applied to the UI and sent to the device at once, and the stored wbMode,
     * sharpenMode and sharpenValue follow. Zoom is left untouched.
     */
    private void resetAll() {
        /*Wb 1500-15000*/
        isWbSelected = true;
        btnWb.setText(getString(R.string.auto));
        wbMode = 0;
        whiteBalance = 5000;
        HisiCommandHelper.setWb(0, whiteBalance);
        sharedPreferencesUtils.setIntValue("wbMode", wbMode);
        ViewUtils.setEnabledByAlpha(false, skbWb);
        // The command has already gone out with 5000. Moving the slider to 3500 fires
        // onProgressChanged, which recomputes 5000 for the field and label, but no second command
        // is sent, because sending happens only in onStopTrackingTouch.
        skbWb.setProgress(whiteBalance - 1500);

        /* Contrast 0-100 */
        contrast = 50;
        tvContrast.setText("" + contrast);
        skbContrast.setProgress(contrast);
        HisiCommandHelper.setContrast(contrast);

        /* Saturation 0-100 */
        saturation = 50;
        tvSaturation.setText("" + saturation);
        skbSaturation.setProgress(saturation);
        HisiCommandHelper.setSaturation(saturation);

        /* Sharpen 0-100 */
        isSharpenSelected = true;
        btnSharpen.setText(getString(R.string.auto));
        sharpenMode = 0;
        sharpen = 50;
        HisiCommandHelper.setSharpen(sharpenMode, sharpen);
        sharedPreferencesUtils.setIntValue("sharpenMode", sharpenMode);
        // The stored sharpenValue of 50 is what onReceiveData will later show in place of the
        // device's reported sharpen value.
        sharedPreferencesUtils.setIntValue("sharpenValue", sharpen);
        ViewUtils.setEnabledByAlpha(false, skbSharpen);
        skbSharpen.setProgress(sharpen);

        /*Luma 0-100*/
        luma = 50;
        tvLuma.setText("" + luma);
        skbLuma.setProgress(luma);
        HisiCommandHelper.setLuma(luma);
    }

    private void initData() {
        ViewUtils.setEnabledByAlpha(false, skbWb);
        // 13500 is 15000 minus the 1500 offset, so the slider covers 1500 to 15000.
        skbWb.setMax(13500);
        skbWb.setOnSeekBarChangeListener(onSeekBarChangeListener);

        skbContrast.setMax(100);
        skbContrast.setOnSeekBarChangeListener(onSeekBarChangeListener);
        skbSaturation.setMax(100);
        skbSaturation.setOnSeekBarChangeListener(onSeekBarChangeListener);

        ViewUtils.setEnabledByAlpha(false, skbSharpen);
        skbSharpen.setMax(100);
        skbSharpen.setOnSeekBarChangeListener(onSeekBarChangeListener);

        skbLuma.setMax(100);
        skbLuma.setOnSeekBarChangeListener(onSeekBarChangeListener);

        // A max of 15 with the plus-one offset gives zoom levels 1 to 16.
        skbZoom.setMax(15);
        skbZoom.setOnSeekBarChangeListener(onSeekBarChangeListener);

        btnWb.setOnClickListener(onClickListener);
        btnSharpen.setOnClickListener(onClickListener);

        btnZoomHor.setOnClickListener(onClickListener);
        btnZoomVer.setOnClickListener(onClickListener);

        // These only request values. The controls change when the matching data reaches
        // onReceiveData; until then they show the defaults set above.
        HisiCommandHelper.getWb();
        HisiCommandHelper.getContrast();
        HisiCommandHelper.getSaturation();
        HisiCommandHelper.getSharpen();
        HisiCommandHelper.getLuma();
        HisiCommandHelper.getZoom();
    }

    /**
     * Shared by the white balance and sharpen toggles and the two zoom direction buttons, told
     * apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_wb) {
                // The flipped flag decides the new mode. The mode is then stored and sent together
                // with the current whiteBalance, so the device receives the last slider value when
                // switching to manual.
                isWbSelected = !isWbSelected;
                if (isWbSelected) {
                    wbMode = 0;
                    btnWb.setText(getString(R.string.auto));
                    ViewUtils.setEnabledByAlpha(false, skbWb);
                } else {
                    wbMode = 1;
                    btnWb.setText(R.string.Manual);
                    ViewUtils.setEnabledByAlpha(true, skbWb);
                }
                sharedPreferencesUtils.setIntValue("wbMode", wbMode);
                HisiCommandHelper.setWb(wbMode, whiteBalance);
            } else if (v.getId() == R.id.btn_sharpen) {
                isSharpenSelected = !isSharpenSelected;
                if (isSharpenSelected) {
                    sharpenMode = 0;
                    btnSharpen.setText(getString(R.string.auto));
                    ViewUtils.setEnabledByAlpha(false, skbSharpen);
                } else {
                    sharpenMode = 1;
                    btnSharpen.setText(R.string.Manual);
                    ViewUtils.setEnabledByAlpha(true, skbSharpen);
                }
                sharedPreferencesUtils.setIntValue("sharpenMode", sharpenMode);
                // As with white balance, the current sharpen value goes out with the new mode.
                HisiCommandHelper.setSharpen(sharpenMode, sharpen);
            } else if (v.getId() == R.id.btn_zoom_hor) {
                // Switching zoom direction is refused once recording has started: a toast is shown
                // and no state or command changes.
                if (ShootEnum.recordState == ShootEnum.RecordState.START) {
                    Toast.makeText(getContext(), R.string.录像过程中不能切换横竖屏, Toast.LENGTH_SHORT).show();
                    return;
                }
                zoomMode = 0;
                // zoomVal is set directly because setProgress(0) fires no change callback when the
                // slider is already at 0. This keeps the level sent in step with the slider.
                zoomVal = 1;
                skbZoom.setProgress(0);
                HisiCommandHelper.setZoom(zoomMode, zoomVal);
                changeZoomUI();
            } else if (v.getId() == R.id.btn_zoom_ver) {
                if (ShootEnum.recordState == ShootEnum.RecordState.START) {
                    Toast.makeText(getContext(), R.string.录像过程中不能切换横竖屏, Toast.LENGTH_SHORT).show();
                    return;
                }
                zoomMode = 1;
                zoomVal = 1;
                skbZoom.setProgress(0);
                HisiCommandHelper.setZoom(zoomMode, zoomVal);
                changeZoomUI();
            }
        }
    };
    /**
     * Shared by all six sliders, told apart by view id. onProgressChanged also runs for
     * programmatic setProgress calls, such as those in resetAll and onReceiveData, so it only
     * updates fields and labels. Commands are sent in onStopTrackingTouch, which runs when a touch
     * drag ends.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.skb_wb) {
                // Example: progress 3500 gives 3500 + 1500 = 5000.
                whiteBalance = progress + 1500;
                tvWb.setText("" + whiteBalance);
            } else if (seekBar.getId() == R.id.skb_contrast) {
                contrast = progress;
                tvContrast.setText("" + contrast);
            } else if (seekBar.getId() == R.id.skb_saturation) {
                saturation = progress;
                tvSaturation.setText("" + saturation);
            } else if (seekBar.getId() == R.id.skb_sharpen) {
                sharpen = progress;
                tvSharpen.setText("" + sharpen);
            } else if (seekBar.getId() == R.id.skb_luma) {
                luma = progress;
                tvLuma.setText("" + luma);
            } else if (seekBar.getId() == R.id.skb_zoom) {
                // Progress 0 gives zoom 1, and progress 15 gives 16.
                zoomVal = progress + 1;
                tvZoom.setText("" + zoomVal);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == R.id.skb_wb) {
                // The current wbMode is sent with the value. In auto mode the slider is dimmed by
                // setEnabledByAlpha, but this branch does not check the mode.
                HisiCommandHelper.setWb(wbMode, whiteBalance);
            } else if (seekBar.getId() == R.id.skb_contrast) {
                HisiCommandHelper.setContrast(contrast);
            } else if (seekBar.getId() == R.id.skb_saturation) {
                HisiCommandHelper.setSaturation(saturation);
            } else if (seekBar.getId() == R.id.skb_sharpen) {
                HisiCommandHelper.setSharpen(sharpenMode, sharpen);
                // Only sharpen also stores its value, which onReceiveData shows in preference to
                // the device's reported value unless it is -1.
                sharedPreferencesUtils.setIntValue("sharpenValue", sharpen);
            } else if (seekBar.getId() == R.id.skb_luma) {
                HisiCommandHelper.setLuma(luma);
            } else if (seekBar.getId() == R.id.skb_zoom) {
                HisiCommandHelper.setZoom(zoomMode, zoomVal);
            }
        }
    };

    //改变缩放的UI
    private void changeZoomUI() {
        // Mode 0 gives the horizontal button the first color and the vertical button the second;
        // any other mode swaps them.
        if (zoomMode == 0) {
            btnZoomHor.setBackgroundColor(Color.parseColor("#59B3F9"));
            btnZoomVer.setBackgroundColor(Color.parseColor("#7B7D7D"));
        } else {
            btnZoomHor.setBackgroundColor(Color.parseColor("#7B7D7D"));
            btnZoomVer.setBackgroundColor(Color.parseColor("#59B3F9"));
        }

    }

    // Index 1 selects resolution 9, every other index resolution 4
    private void setRecordResolution586(int index) {
        HisiCommandHelper.recordResolution(index == 1 ? 9 : 4);
    }

    // Always resolution 4, whatever index is picked
    private void setRecordResolution4653(int index) {
        HisiCommandHelper.recordResolution(4);
    }

    @Override
    public <T> void onNotifyStatus(int code, T object) {
        super.onNotifyStatus(code, object);
        // Other codes are handled only by the base class. The cast expects this code to carry a
        // byte array.
        if (code == NOTIFY_STATUS_CODE) {
            onReceiveData((byte[]) object);
        }
    }

    //收到数据
    public void onReceiveData(byte[] buf) {
        // buf[4] selects the setting and buf[5] holds a mode or a one-byte value. White balance
        // and sharpen also read a four-byte value from buf[6] through buf[9], so those replies
        // need at least ten bytes. Codes not listed are ignored.
        switch (buf[4]) {
            case (byte) 0x08:
                // The mode reported by the device replaces the field but is not written to the
                // stored wbMode preference.
                wbMode = buf[5];
                byte[] wb = {buf[6], buf[7], buf[8], buf[9]};
                int wbVal = ObjectUtils.bytesToInt2(wb);
                // The device value maps back to slider progress with the same 1500 offset, so 5000
                // gives progress 3500. The later setProgress fires onProgressChanged, which sets
                // whiteBalance and the label from that progress.
                int progress = wbVal - 1500;

                isWbSelected = wbMode == 0;
                if (isWbSelected) {
                    btnWb.setText(getString(R.string.auto));
                    ViewUtils.setEnabledByAlpha(false, skbWb);
                } else {
                    btnWb.setText(R.string.Manual);
                    ViewUtils.setEnabledByAlpha(true, skbWb);
                }
                skbWb.setProgress(progress);
                tvWb.setText(String.valueOf(wbVal));
                LogUtils.d("wb:mode =" + wbMode + " Val =" + wbVal + " progress =" + progress);
                break;
            case (byte) 0x0A:
                // This local byte shadows the field. The contrast field is updated indirectly,
                // when setProgress fires onProgressChanged.
                byte contrast = buf[5];
                skbContrast.setProgress(contrast);
                tvContrast.setText("" + contrast);
                LogUtils.d("Contrast:" + contrast);
                break;
            case (byte) 0x0C:
                // Same pattern as contrast: the saturation field follows through
                // onProgressChanged.
                byte saturation = buf[5];
                skbSaturation.setProgress(saturation);
                tvSaturation.setText("" + saturation);
                LogUtils.d("Saturation:" + saturation);
                break;
            case (byte) 0x0E:
                byte sharpenMode = buf[5];
                byte[] sharpen = {buf[6], buf[7], buf[8], buf[9]};
                int sharpenVal = ObjectUtils.bytesToInt2(sharpen);
                // The auto/manual state shown, and sent with the next sharpen value, is read from
                // the stored "sharpenMode" preference, not from buf[5]. The device value sharpenVal
                // is shown only when the stored "sharpenValue" equals -1.
                isSharpenSelected = sharedPreferencesUtils.getIntValue("sharpenMode") == 0;
                // The field is reached through this because a local byte with the same name is
                // declared above.
                this.sharpenMode = isSharpenSelected ? 0 : 1;
                if (isSharpenSelected) {
                    btnSharpen.setText(getString(R.string.auto));
                    ViewUtils.setEnabledByAlpha(false, skbSharpen);
                } else {
                    btnSharpen.setText(R.string.Manual);
                    ViewUtils.setEnabledByAlpha(true, skbSharpen);
                }
                if (sharedPreferencesUtils.getIntValue("sharpenValue") != -1) {
                    skbSharpen.setProgress(sharedPreferencesUtils.getIntValue("sharpenValue"));
                    tvSharpen.setText(sharedPreferencesUtils.getIntValue("sharpenValue") + "");
                } else {
                    skbSharpen.setProgress(sharpenVal);
                    tvSharpen.setText("" + sharpenVal);
                }
                LogUtils.d("sharpenMode:" + sharedPreferencesUtils.getIntValue("sharpenMode") + "Sharpen:" + sharedPreferencesUtils.getIntValue("sharpenValue"));
                break;
            case (byte) 0x05:
                // The work mode and both resolution replies are only logged; no control or field
                // changes.
                byte workMode = buf[5];
                if (workMode == (byte) 0x00) {
                    LogUtils.d("WorkMode:record");
                } else {
                    LogUtils.d("WorkMode:photo");
                }
                break;
            case (byte) 0x1F:
                byte recordReso = buf[5];
                LogUtils.d("Get Record Reso:" + recordReso);
                break;
            case (byte) 0x1E:
                byte setRecordReso = buf[5];
                LogUtils.d("Set Record Reso:" + setRecordReso);
                break;
            case (byte) 0x10:
                // As with contrast, the luma field follows through onProgressChanged rather than
                // through this local byte.
                byte luma = buf[5];
                skbLuma.setProgress(luma);
                tvLuma.setText("" + luma);
                LogUtils.d("Luma:" + luma);
                break;
        }
    }
}
