/*
 * Runs the app's start screen: it shows the app and firmware versions, turns
 * SJBaseApplication.lgDroneType into a product name and a stored drone type, and sends the user on
 * to the control screen, the video editor or a log list. onCreate binds views, fills the product
 * list, starts a handler that polls shared state every 300 ms and registers this activity as the
 * application's analysis listener. When a network is present, it also checks for an app update.
 * onDestroy removes the listener and stops the polling. Each route into the control screen or the
 * editor first asks for runtime permissions through RxPermissions and moves on only if all of them
 * are granted.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.sj.baselibrary.activity.SJLogListActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.utils.ChannelUtil;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.activity.RCLogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sj.gps.pro.BuildConfig;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.model.ProductsModel;
import com.valdelix.macrochip.sj.gps.pro.util.DownloadUtil;
import com.valdelix.macrochip.sj.gps.pro.version.VersionBean;
import com.valdelix.macrochip.sj.gps.pro.version.VersionManager;
import com.valdelix.videoeditor.SelectActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * Implements View.OnClickListener for the product name, the pop-up rows, the icp text and the
 * editor button. It implements AnalysisListener so the application can deliver data to it.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener, AnalysisListener {


    /**
     * ButterKnife fills these seven fields in onCreate; they are null until ButterKnife.bind runs
     * and must not be used earlier.
     */
    @BindView(R.id.product_name_tv)
    TextView productNameTv;
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.icp_tv)
    TextView icp;
    @BindView(R.id.control_btn)
    Button controlBtn;
    @BindView(R.id.control_no_btn)
    Button controlNoBtn;
    @BindView(R.id.video_editor_btn)
    Button videoEditorBtn;
    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;

    /**
     * Built on the first tap of the product name and then reused, so the product list must be
     * complete before that first tap.
     */
    private PopupWindow productSelectPw;

    /**
     * Number of consecutive background taps that each arrived within 500 ms of the one before.
     * bgClickTime holds the last tap's time in milliseconds and starts at 0, so the very first tap
     * always begins a new chain.
     */
    private int bgClickCount = 0;

    private long bgClickTime = 0;

    /**
     * Entries shown in the product pop-up, in insertion order; each entry's id becomes the tag of
     * its row.
     */
    private final ArrayList<ProductsModel> mProductsList = new ArrayList<>();

    /**
     * Message code that the handler both handles and re-posts to itself; no other message is acted
     * on.
     */
    private final static int GET_PLAY_INFO = 2017;

    // Periodically refreshes the version text and the detected drone type
    private final Handler myHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates the activity,
        // which is the main thread, so these view updates run on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each pass rewrites the version text from scratch, so the firmware line appears or
            // disappears as hasDevice changes; PlayInfo.firmwareVer is read as it stands at that
            // moment.
            if (msg.what == GET_PLAY_INFO){
                versionTv.setText(String.format("AppVer:%s", BuildConfig.VERSION_NAME));
                if (BaseApplication.getInstance().hasDevice()){
                    versionTv.append("\nFirmwareVer:"+PlayInfo.firmwareVer);
                }

                // The markers are tested in order and the first match wins. For example, a string
                // containing the second marker shows the second name and stores type 3. A null
                // string, or one containing none of the markers, leaves the name and the stored
                // type unchanged.
                if (SJBaseApplication.lgDroneType != null) {
                    if (SJBaseApplication.lgDroneType.contains("XMM011FX")) {
                        productNameTv.setText("M11 TURBO");
                        SJBaseApplication.DRONE_TYPE = 0;
                        SettingSPUtils.getInstance().setDroneType(SJBaseApplication.DRONE_TYPE);
                    } else if (SJBaseApplication.lgDroneType.contains("XMM012FX")) {
                        productNameTv.setText("M10 ULTRA S+");
                        SJBaseApplication.DRONE_TYPE = 3;
                        SettingSPUtils.getInstance().setDroneType(SJBaseApplication.DRONE_TYPE);
                    } else if (SJBaseApplication.lgDroneType.contains("XMM010FX")) {
                        productNameTv.setText("M10 ULTRA S+");
                        SJBaseApplication.DRONE_TYPE = 1;
                        SettingSPUtils.getInstance().setDroneType(SJBaseApplication.DRONE_TYPE);

                    }else if (SJBaseApplication.lgDroneType.contains("XMM9MAFX")){
                    // This branch stores type 2 but leaves the product name text as it was.
                    SJBaseApplication.DRONE_TYPE = 2;
                    SettingSPUtils.getInstance().setDroneType(SJBaseApplication.DRONE_TYPE);
                }
                }

                // Re-posting keeps the poll running every 300 ms after the first 500 ms delay from
                // onCreate; it stops only when onDestroy removes all pending messages.
                myHandler.sendEmptyMessageDelayed(GET_PLAY_INFO, 300);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_welcome);
        // Binding must follow setContentView because the binding searches the decor view for the
        // seven ids.
        ButterKnife.bind(this);

        // The ids 0, 1 and 2 become row tags in the pop-up; the three names are only display text.
        addProduct(0, "M11 TURBO");
        addProduct(1, "M10 ULTRA S+");
        addProduct(2, "M9 PRO+");

        // Clicks on these three views, and on each pop-up row, all go to onClick below, which
        // tells them apart by view id.
        productNameTv.setOnClickListener(this);
        videoEditorBtn.setOnClickListener(this);
        icp.setOnClickListener(this);

        initListener();

        // The first poll runs 500 ms after creation, by which time the views it writes to are
        // already bound.
        myHandler.sendEmptyMessageDelayed(GET_PLAY_INFO,500);
        // Registered here and cleared in onDestroy, so the application stops calling data on a
        // destroyed activity.
        MyApplication.getInstance().setAnalysisListener(this);
        // The icp text view is visible only when AppUtils.isChinese returns true; otherwise GONE
        // also frees its layout space.
        if (AppUtils.isChinese()){
            icp.setVisibility(View.VISIBLE);
        }else {
            icp.setVisibility(View.GONE);
        }
        // On the ipad channel control_no_btn is hidden, leaving only the other control route; its
        // click subscription is still set up in initListener.
        if (ChannelUtil.getChannel(getContext()).equals("ipad")){
            controlNoBtn.setVisibility(View.GONE);
        }

        // The update check runs only when a network is available; otherwise no update dialog
        // appears and the screen works as normal.
        if (DownloadUtil.get().isNetworkAvailable(this)){

            // onNotForce and onForce each build their own dialog; which one is called is decided
            // inside VersionManager.
            VersionManager.getInstance().updateVersionData().setOnUpdateListener(new VersionManager.OnUpdateListener() {
                @Override
                public void onNotForce(VersionBean bean) {
                    // Optional update: confirm hands off to VersionManager.startWeb and cancel
                    // only closes the dialog. setCancelable(false) stops the back key or an
                    // outside tap from closing it.
                    new AlertDialog.Builder(getContext()).setMessage(R.string.app_update_message)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                dialog.dismiss();
                                VersionManager.getInstance().startWeb(WelcomeActivity.this);
                            }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).setCancelable(false).show();
                }

                @Override
                public void onForce(VersionBean bean) {
                    // Forced update: the only button is confirm and the dialog cannot be
                    // cancelled, so the only way past it is through startWeb.
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.app_update_message_force)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                VersionManager.getInstance().startWeb(WelcomeActivity.this);

                            }).setCancelable(false).show();
                }
            });



        }

    }

    /**
     * Ids are not checked for uniqueness; the pop-up uses each id only as a row tag.
     */
    private void addProduct(int id, String product) {
        mProductsList.add(new ProductsModel(id, product));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener and removing every pending message stops the 300 ms poll from
        // touching views after destruction.
        MyApplication.getInstance().setAnalysisListener(null);
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // All pop-up rows share one id, R.id.product_item, so a single case handles any row.
        switch (v.getId()) {
            case R.id.product_name_tv:
                // The pop-up is built only on first use, so entries added to mProductsList later
                // will not appear in it.
                if (productSelectPw == null) {
                    LinearLayout productView = new LinearLayout(getContext());
                    productView.setOrientation(LinearLayout.VERTICAL);
                    productView.setGravity(Gravity.CENTER_HORIZONTAL);

                    productView.setBackgroundResource(R.drawable.product_name_select_bg);

                    // Resolves the theme's selectableItemBackground to a resource, then reads that
                    // attribute back as a drawable to give each row the theme's press feedback.
                    TypedValue typedValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    int[] attribute = new int[]{android.R.attr.selectableItemBackground};
                    TypedArray array = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
                    for (int i = 0; i < mProductsList.size(); i++) {
                        TextView tvProduct = new TextView(getContext());
                        tvProduct.setId(R.id.product_item);
                        tvProduct.setTag(mProductsList.get(i).getId());
                        tvProduct.setTextSize(16);
                        tvProduct.setGravity(Gravity.CENTER);
                        tvProduct.setText(mProductsList.get(i).getProduct());
                        tvProduct.setTextColor(Color.WHITE);
                        tvProduct.setBackground(array.getDrawable(0));
                        // Each row is as tall as the anchor view v, so the rows match the product
                        // name's height.
                        productView.addView(tvProduct, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, v.getHeight()));
                        // Separators go only between rows: with three products there are three
                        // rows and two white lines, each 2 pixels high.
                        if (i != mProductsList.size() - 1) {
                            View viewSplitLine = new View(getContext());
                            viewSplitLine.setBackgroundColor(Color.WHITE);
                            productView.addView(viewSplitLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                        }

                        // Rows send their clicks back to this method, where the product_item case
                        // handles them.
                        tvProduct.setOnClickListener(this);
                    }


                    // Width matches the anchor; height wraps the rows and separators.
                    productSelectPw = new PopupWindow(productView, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Focusable, with a non-null transparent background and outside touch enabled,
                    // so a tap outside the pop-up or the back key closes it.
                    productSelectPw.setFocusable(true);
                    productSelectPw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    productSelectPw.setOutsideTouchable(true);
                }
                // Shown 10 pixels below the anchor, with no horizontal offset.
                productSelectPw.showAsDropDown(v, 0, 10);
                break;
            case R.id.product_item:
                // Only the displayed name changes; the row's id tag is not read and the stored
                // drone type is left as it was.
                String product = ((TextView) v).getText().toString();
                productNameTv.setText(product);
                if (productSelectPw != null) {
                    productSelectPw.dismiss();
                }
                break;
            case R.id.icp_tv:
                // Opens a fixed web address in whichever app handles ACTION_VIEW for it.
                Uri content_url = Uri.parse("https://beian.miit.gov.cn");
                Intent in = new Intent(Intent.ACTION_VIEW, content_url);
                startActivity(in);
                break;
            case R.id.video_editor_btn:
                // On API 33 and later, the three READ_MEDIA permissions replace the older external
                // storage pair; otherwise both branches act the same.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    RxPermissions rxPermissions = new RxPermissions(this);
                    // request emits one Boolean that is true only when every listed permission is
                    // granted. observeOn delivers it on the main thread, so the toast and
                    // startActivity run there.
                    rxPermissions.request(Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_AUDIO,
                                    Manifest.permission.READ_MEDIA_VIDEO)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                           @Override
                                           public void accept(Boolean granted) throws Exception {
                                               LogUtils.i(granted);
                                               if (granted) {
                                                   // initMainSaveFilePath runs before
                                                   // MyApplication.SAVE_PATH is read and passed into
                                                   // the editor's intent.
                                                   MyApplication.getInstance().initMainSaveFilePath();
                                                   startActivity(SelectActivity.intent(getContext(), MyApplication.SAVE_PATH));
                                               } else {
                                                   Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                               }
                                           }
                                       },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // An error from the request is logged and treated the
                                            // same as a refusal.
                                            LogUtils.e(throwable);
                                            Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                        }
                                    });

                }else {
                    RxPermissions rxPermissions = new RxPermissions(this);
                    // Same flow as above, using the storage pair on versions before API 33.
                    rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                           @Override
                                           public void accept(Boolean granted) throws Exception {
                                               LogUtils.i(granted);
                                               if (granted) {
                                                   MyApplication.getInstance().initMainSaveFilePath();
                                                   startActivity(SelectActivity.intent(getContext(), MyApplication.SAVE_PATH));
                                               } else {
                                                   Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                               }
                                           }
                                       },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            LogUtils.e(throwable);
                                            Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                        }
                                    });
                }
                break;
        }
    }


    private void initListener() {
        // A long press on the background opens SJLogListActivity. Returning false leaves the press
        // unconsumed, so the release can also reach the tap counter below.
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(getContext(), SJLogListActivity.class));
                return false;
            }
        });

        // Five quick taps on the background open the log list
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: the first tap only records its time, because its gap from 0 or from an
                // old tap is 500 ms or more. Each later tap within 500 ms adds one, so the count
                // reaches 5, and RCLogListActivity opens, on the sixth tap of a chain. A slower
                // tap resets the count to 0 and starts a new chain.
                long clickTime = System.currentTimeMillis();
                if ((clickTime - bgClickTime) < 500) {
                    bgClickCount++;
                    if (bgClickCount >= 5) {
                        bgClickCount = 0;
                        startActivity(RCLogListActivity.class);
                    }
                } else {
                    bgClickCount = 0;
                }
                // The time is recorded on every tap, so the 500 ms window is measured from the tap
                // just before, not from the start of the chain.
                bgClickTime = clickTime;

            }
        });

        // throttleFirst passes the first click and drops further clicks for one second, so rapid
        // taps do not start several permission requests or screens.
        RxView.clicks(controlNoBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Besides media or storage access, this route asks for audio recording and
                        // both location permissions; refusing any one of them shows the error
                        // toast.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            RxPermissions rxPermissions = new RxPermissions(WelcomeActivity.this);
                            rxPermissions.request(
                                            Manifest.permission.READ_MEDIA_IMAGES,
                                            Manifest.permission.READ_MEDIA_AUDIO,
                                            Manifest.permission.READ_MEDIA_VIDEO,
                                            Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                                   @Override
                                                   public void accept(Boolean granted) {
                                                       LogUtils.i(granted);
                                                       if (granted) {
                                                           // This route starts the control screen without
                                                           // video: both stream flags are set to false and
                                                           // stopStream is called, all before ControlHyActivity
                                                           // is launched.
                                                           ConfigureInfo.GET_VIDEO_STREAM = false;
                                                           MyApplication.isStream = false;
                                                           MyApplication.getInstance().initMainSaveFilePath();
                                                           MyApplication.getInstance().stopStream();
                                                           startActivity(ControlHyActivity.class);
                                                       } else {
                                                           showToast(R.string.error_permissions);
                                                       }
                                                   }
                                               },
                                            new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) {
                                                    LogUtils.e(throwable);
                                                    showToast(R.string.error_permissions);
                                                }
                                            });

                        } else {
                            RxPermissions rxPermissions = new RxPermissions(WelcomeActivity.this);
                            rxPermissions.request(
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                                   @Override
                                                   public void accept(Boolean granted) {
                                                       LogUtils.i(granted);
                                                       if (granted) {
                                                           // Same as the API 33 branch, except that
                                                           // initMainSaveFilePath runs before the flags are
                                                           // changed.
                                                           MyApplication.getInstance().initMainSaveFilePath();
                                                           ConfigureInfo.GET_VIDEO_STREAM = false;
                                                           MyApplication.isStream = false;
                                                           MyApplication.getInstance().stopStream();
                                                           startActivity(ControlHyActivity.class);
                                                       } else {
                                                           showToast(R.string.error_permissions);
                                                       }
                                                   }
                                               },
                                            new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) {
                                                    LogUtils.e(throwable);
                                                    showToast(R.string.error_permissions);
                                                }
                                            });
                        }
                    }
                });


        // Same throttled permission flow as controlNoBtn, but on grant it sets both stream flags
        // to true and does not call stopStream.
        RxView.clicks(controlBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            RxPermissions rxPermissions = new RxPermissions(WelcomeActivity.this);
                            rxPermissions.request(
                                            Manifest.permission.READ_MEDIA_IMAGES,
                                            Manifest.permission.READ_MEDIA_AUDIO,
                                            Manifest.permission.READ_MEDIA_VIDEO,
                                            Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                                   @Override
                                                   public void accept(Boolean granted) {
                                                       LogUtils.i(granted);
                                                       if (granted) {
                                                           // The flags are set before startActivity, so they
                                                           // already hold true when ControlHyActivity is
                                                           // launched.
                                                           MyApplication.getInstance().initMainSaveFilePath();
                                                           ConfigureInfo.GET_VIDEO_STREAM = true;
                                                           MyApplication.isStream = true;
                                                           startActivity(ControlHyActivity.class);
                                                       } else {
                                                           showToast(R.string.error_permissions);
                                                       }
                                                   }
                                               },
                                            new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) {
                                                    LogUtils.e(throwable);
                                                    showToast(R.string.error_permissions);
                                                }
                                            });
                        } else {
                            RxPermissions rxPermissions = new RxPermissions(WelcomeActivity.this);
                            rxPermissions.request(
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                                   @Override
                                                   public void accept(Boolean granted) {
                                                       LogUtils.i(granted);
                                                       if (granted) {
                                                           MyApplication.getInstance().initMainSaveFilePath();
                                                           ConfigureInfo.GET_VIDEO_STREAM = true;
                                                           MyApplication.isStream = true;
                                                           startActivity(ControlHyActivity.class);
                                                       } else {
                                                           showToast(R.string.error_permissions);
                                                       }
                                                   }
                                               },
                                            new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) {
                                                    LogUtils.e(throwable);
                                                    showToast(R.string.error_permissions);
                                                }
                                            });
                        }
                    }
                });


    }


    @Override
    public Resources getResources() {
        // AutoSizeCompat adjusts the density of the global resources before each return, so every
        // caller of getResources on this activity gets the adapted density metrics.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();

    }

    /**
     * AnalysisListener callback for the registration made in onCreate; this screen does nothing
     * with it, so incoming data is dropped here.
     */
    @Override
    public void data(int type, byte[] data) {

    }
}
