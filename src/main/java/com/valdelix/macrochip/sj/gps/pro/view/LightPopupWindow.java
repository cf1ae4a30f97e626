/*
 * Shows a full-screen popup for choosing light colours and effects and sends each choice to the
 * device as an 8-byte command through MyApplication.writeTCPCmd. Colour swatches, a wheel of named
 * presets and an on/off switch all end in LightData. They share the fields lightType1 and
 * lightType2 and the last RGB values, so every frame carries the most recent choice from all three
 * controls. ButterKnife.bind must run in the constructor before any swatch click can reach
 * onClick. The background is a blurred copy of a drawable resource.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sj.baselibrary.utils.BlurUtil;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ScreenUtils;
import com.valdelix.macrochip.mode.LightBean;
import com.valdelix.macrochip.sdk.LGDataUtils;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.view.wheelView.MyWheelView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LightPopupWindow {

    Context context;

    private View rootView;
    private final PopupWindow popupWindow;
    private ImageView pickImg;
    private Switch pickSwitch;
    private MyWheelView myWheelView;
    private int ROOT_WIDTH = 0;
    private int ROOT_HEIGHT = 0;

    /**
     * Colour-mode code written into each frame: 0 for a plain colour, and 1, 2 or 3 when the wheel
     * picks one of the multi-colour entries.
     */
    private int lightType1=0;
    /**
     * Effect code written into each frame: the wheel sets 1 to 4 and the switch sets 0 or 5. It is
     * kept between sends, so a colour pick reuses whatever effect was chosen last.
     */
    private int lightType2=0;
    // The colour last sent; the switch sends it again with the lights on or off
    private int lightR=0, lightG=0, lightB=0;

    public LightPopupWindow(Context context) {

        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_light, null);

        // Wires the @OnClick swatch and back buttons through the generated
        // LightPopupWindow_ViewBinding. The returned Unbinder is not kept.
        ButterKnife.bind(this, rootView);

        ROOT_WIDTH = ScreenUtils.getDpWidth(context) + 20;
        ROOT_HEIGHT = ScreenUtils.getDpHeight(context);

        // The fourth argument makes the popup focusable, so it takes key and touch focus while
        // shown; it fills the screen in both directions.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);


        LinearLayout lightBg = (LinearLayout) rootView.findViewById(R.id.light_bg);

        // Reads the raw resource into a BitmapDrawable, closes the stream, then blurs the bitmap
        // with radius 10. A close failure is only logged, because the bitmap is already decoded by
        // then.
        InputStream inputStream = context.getResources().openRawResource(R.drawable.img_control_bg);
        BitmapDrawable background = new BitmapDrawable(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            LogUtils.e(e);
        }


        // The blurred bitmap is wrapped through getDrawable so the drawable carries the context's
        // resources.
        lightBg.setBackgroundDrawable(LightPopupWindow.getDrawable(context,BlurUtil.fastblur(context, background.getBitmap(), 10)));

        pickImg = (ImageView) rootView.findViewById(R.id.pick_img);
        pickSwitch = (Switch) rootView.findViewById(R.id.light_switch);

        myWheelView = (MyWheelView) rootView.findViewById(R.id.wheelView);
        // Five rows are visible at once; the list below holds 32 labels, and the selected index is
        // looked up in this same list.
        myWheelView.setItemsVisibleCount(5);
        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.text_item1));
        list.add(context.getString(R.string.text_item2));
        list.add(context.getString(R.string.text_item3));
        list.add(context.getString(R.string.text_item4));
        list.add(context.getString(R.string.text_item5));
        list.add(context.getString(R.string.text_item6));
        list.add(context.getString(R.string.text_item7));
        list.add(context.getString(R.string.text_item8));
        list.add(context.getString(R.string.text_item9));
        list.add(context.getString(R.string.text_item10));
        list.add(context.getString(R.string.text_item11));
        list.add(context.getString(R.string.text_item12));
        list.add(context.getString(R.string.text_item14));
        list.add(context.getString(R.string.text_item15));
        list.add(context.getString(R.string.text_item16));
        list.add(context.getString(R.string.text_item17));
        list.add(context.getString(R.string.text_item18));
        list.add(context.getString(R.string.text_item19));
        list.add(context.getString(R.string.text_item20));
        list.add(context.getString(R.string.text_item21));
        list.add(context.getString(R.string.text_item22));
        list.add(context.getString(R.string.text_item23));
        list.add(context.getString(R.string.text_item24));
        list.add(context.getString(R.string.text_item25));
        list.add(context.getString(R.string.text_item26));
        list.add(context.getString(R.string.text_item27));
        list.add(context.getString(R.string.text_item28));
        list.add(context.getString(R.string.text_item29));
        list.add(context.getString(R.string.text_item30));
        list.add(context.getString(R.string.text_item31));
        list.add(context.getString(R.string.text_item32));
        list.add(context.getString(R.string.text_item33));

        myWheelView.setItems(list);
        myWheelView.setTextSize(30f);

        // Two independent keyword chains run on the selected label, matching either the Chinese or
        // the English word. The first chain sets only the effect code. The second picks a colour,
        // or a multi-colour mode with RGB 0,0,0, and is the only place a frame is sent. A label
        // matching neither chain changes nothing and sends nothing; one matching only the first
        // updates lightType2 silently until the next send.
        myWheelView.setOnItemSelectedListener(sel->{

            LogUtils.i("mOptionsItems", list.get(sel));

            if(String.valueOf(list.get(sel)).contains("跳变") ||
                    String.valueOf(list.get(sel)).contains("jump")){
                lightType2=1;
            }else if(String.valueOf(list.get(sel)).contains("渐变") ||
                    String.valueOf(list.get(sel)).contains("gradient")){
                lightType2=2;
            }else if(String.valueOf(list.get(sel)).contains("频闪") ||
                    String.valueOf(list.get(sel)).contains("strobe")){
                lightType2=3;
            }else if(String.valueOf(list.get(sel)).contains("流水") ||
                    String.valueOf(list.get(sel)).contains("water")){
                lightType2=4;
            }

            // Within the chain the first match wins, so the "Seven" check comes before "Three" and
            // "Two". The RGB values here match the swatch buttons in onClick.
            if(String.valueOf(list.get(sel)).contains("红") ||
                    String.valueOf(list.get(sel)).contains("Red")){
                lightType1=0;
                LightData(248,0,7);
            }else if(String.valueOf(list.get(sel)).contains("蓝") ||
                    String.valueOf(list.get(sel)).contains("Blue")){
                lightType1=0;
                LightData(0,0,242);
            }else if(String.valueOf(list.get(sel)).contains("绿") ||
                    String.valueOf(list.get(sel)).contains("Green")){
                lightType1=0;
                LightData(35,255,12);
            }else if(String.valueOf(list.get(sel)).contains("青") ||
                    String.valueOf(list.get(sel)).contains("Cyan")){
                lightType1=0;
                LightData(33,254,254);

            }else if(String.valueOf(list.get(sel)).contains("黄") ||
                    String.valueOf(list.get(sel)).contains("Yellow")){
                lightType1=0;
                LightData(252,252,14);

            }else if(String.valueOf(list.get(sel)).contains("紫") ||
                    String.valueOf(list.get(sel)).contains("Purple")){
                lightType1=0;
                LightData(221,0,228);

            }else if(String.valueOf(list.get(sel)).contains("白") ||
                    String.valueOf(list.get(sel)).contains("White")){
                lightType1=0;
                LightData(254,254,254);

            }else if(String.valueOf(list.get(sel)).contains("七") ||
                    String.valueOf(list.get(sel)).contains("Seven")){
                lightType1=3;
                LightData(0, 0, 0);
            }else if(String.valueOf(list.get(sel)).contains("三") ||
                    String.valueOf(list.get(sel)).contains("Three")){
                lightType1=2;
                LightData(0, 0, 0);
            }else if(String.valueOf(list.get(sel)).contains("双") ||
                    String.valueOf(list.get(sel)).contains("Two")){
                lightType1=1;
                LightData(0, 0, 0);
            }

        });

        // The switch keeps the current colour and only changes the effect code. Checked sends 0
        // (steady on, per the mapping noted in LightData) and unchecked sends 5 (off), and each
        // toggle resends lightR, lightG and lightB.
        pickSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lightType2=0;
                } else {
                    lightType2=5;
                }
                LightData(lightR, lightG, lightB);
            }
        });

    }


    /**
     * Each swatch shows its selection image, forces plain-colour mode and sends its fixed RGB,
     * keeping the current lightType2. The back button only closes the popup.
     */
    @OnClick({R.id.light_back, R.id.yellow, R.id.white, R.id.light_blue, R.id.red, R.id.light_green, R.id.blue, R.id.pink})
    void onClick(View v) {
        switch (v.getId()) {

            case R.id.light_blue:
                pickImg.setBackgroundResource(R.drawable.ic_light_blue_select);
                lightType1=0;
                LightData(33,254,254);
                break;

            case R.id.white:
                pickImg.setBackgroundResource(R.drawable.ic_white_select);
                lightType1=0;
                LightData(254,254,254);
                break;

            case R.id.yellow:
                pickImg.setBackgroundResource(R.drawable.ic_yellow_select);
                lightType1=0;
                LightData(252, 252, 14);
                break;

            case R.id.pink:
                pickImg.setBackgroundResource(R.drawable.ic_pink_select);
                lightType1=0;
                LightData(221,0,228);
                break;

            case R.id.blue:
                pickImg.setBackgroundResource(R.drawable.ic_blue_select);
                lightType1=0;
                LightData(0,0,242);
                break;

            case R.id.light_green:
                pickImg.setBackgroundResource(R.drawable.ic_light_green_select);
                lightType1=0;
                LightData(35,255,12);
                break;
            case R.id.red:
                pickImg.setBackgroundResource(R.drawable.ic_red_select);
                lightType1=0;
                LightData(248,0,7);
                break;

            case R.id.light_back:
                dismiss();
                break;
            default:
                break;
        }
    }


    public void show() {
        // Centres the popup with no offset, using the popup's own root view as the anchor token.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    public void dismiss() {
        // The isShowing guard makes repeated dismiss calls, such as the back button after the
        // popup has already closed, a no-op.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds the drawable with the context's Resources rather than the bitmap alone.
     */
    public static Drawable getDrawable(Context context, Bitmap bitmap){
        Resources resources=context.getResources();
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Stores the RGB first so the switch can resend the same colour later. The frame is 0x68,
     * 0x07, 0x04, then the LightBean bytes from index 3, then an XOR checksum at index 7.
     */
    private void LightData(int r, int g, int b) {
        lightR = r;
        lightG = g;
        lightB = b;
        byte[] write = new byte[8];
        write[0] = (byte) 0x68;
        write[1] = (byte) 0x07;
        write[2] = (byte) 0x04;



        LightBean lightBean = new LightBean();

        lightBean.lightType1=lightType1;//1-双闪，2-三闪，3-七彩模式
        lightBean.lightType2=lightType2;//0-常亮，1-跳变，2-渐变，3-频闪，4-流水,5-关闭
        lightBean.readN = r;//红色，0-255
        lightBean.greenN = g;//绿色，0-255
        lightBean.blueN = b;//蓝色，0-255

        byte[] info = LGDataUtils.convertLightInfo(lightBean);
        // The converted info goes into indices 3 to 6 when it is four bytes long. With five bytes,
        // index 7 would be overwritten by the checksum next; more than five bytes would make
        // arraycopy throw.
        System.arraycopy(info, 0, write, 3, info.length);

        // The checksum XORs indices 1 to 6, leaving out the 0x68 at index 0. For example, if the
        // info bytes were 1, 2, 3, 4: 0x07^0x04 = 0x03, then ^1 = 2, ^2 = 0, ^3 = 3, ^4 = 7, so
        // write[7] = 0x07.
        write[7] = (byte) (write[1] ^ write[2] ^ write[3] ^ write[4] ^ write[5] ^ write[6]);
        MyApplication.getInstance().writeTCPCmd(write);
    }


}
