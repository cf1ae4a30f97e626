/*
 * Shows a dialog that holds a CustomMapView in point-refresh mode, with cancel, confirm and
 * plane-point controls whose click handlers the caller supplies. The constructor initialises the
 * map and turns the mode on, and dismiss turns it off before closing. show sizes the window to the
 * display's full real size rather than the usable area.
 */
package com.sj.baselibrary.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.sj.baselibrary.R;

import java.lang.reflect.Method;

public class RefreshPointDialog {
    private Activity context;
    private Dialog dialog;
    private View contentView;
    private CustomMapView customMapView;
    private Button cancelBtn;
    private Button confirmBtn;
    private ImageView planePoint;
    private View line;
    private float pointLon;
    private float pointLat;

    public RefreshPointDialog(Activity context){
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        // Window features must be requested before any content is set, so this comes before
        // show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_point_refresh,null);
        customMapView = contentView.findViewById(R.id.custom_mapView);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);
        confirmBtn = contentView.findViewById(R.id.confirm_btn);
        planePoint = contentView.findViewById(R.id.plane_point);
        line = contentView.findViewById(R.id.line);

        // The map is set up with the activity before its mode is switched.
        customMapView.init(context);
        customMapView.setPointRefreshMode(true);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The confirm button has no default handler, so it does nothing until one is set.
     */
    public void setConfirmClick(View.OnClickListener listener){
        confirmBtn.setOnClickListener(listener);
    }

    public void setCancelClick(View.OnClickListener listener){
        cancelBtn.setOnClickListener(listener);
    }

    public void setPlaneClick(View.OnClickListener listener){
        planePoint.setOnClickListener(listener);
    }

    public void show(){
        dialog.show();
        Window window = dialog.getWindow();
        // Clearing the decor padding lets the content reach the window edges.
        window.getDecorView().setPadding(0,0,0,0);
        window.setGravity(Gravity.CENTER);
        window.setContentView(contentView);
        window.setBackgroundDrawable(null);

        // Changes to these attributes take effect only when they are written back by setAttributes
        // at the end.
        WindowManager.LayoutParams lp = window.getAttributes();
        //处理底部虚拟按键显示范围
        if (Build.VERSION.SDK_INT < 17) {
            //获取当前Activity所在的窗体
            Display display = context.getWindowManager().getDefaultDisplay();
            //获取屏幕的宽和高
            DisplayMetrics dm = new DisplayMetrics();
            try {
                // Below API 17 getRealMetrics is reached by reflection; if the call throws, dm
                // keeps its default fields and those become the window size.
                Class c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class});
                method.invoke(display, new Object[]{dm});
            } catch (Exception e) {
                e.printStackTrace();
            }
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 17) {
            //windows页面适屏，显示范围到达虚拟按键之上
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Real metrics include the area used by system bars, unlike the plain display metrics.
            context.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            lp.width = displayMetrics.widthPixels;
            lp.height = displayMetrics.heightPixels;
        }
        dialog.getWindow().setAttributes(lp);
    }

    public void dismiss(){
        // Undoes the mode set in the constructor before closing the dialog.
        customMapView.setPointRefreshMode(false);
        dialog.dismiss();
    }

    public float getPointLon(){
        return pointLon;
    }

    public float getPointLat(){
        return pointLat;
    }
}
