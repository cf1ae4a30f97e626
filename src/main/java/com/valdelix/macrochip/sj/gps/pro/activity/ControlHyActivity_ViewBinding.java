/*
 * Looks up the controls and readouts of ControlHyActivity's layout and stores them, cast to their
 * widget types, in the activity's fields. It also routes clicks from 18 required and 11 optional
 * controls to the activity's single onClick(View) through ButterKnife debouncing listeners. The
 * constructor does all lookups and wiring in one pass. unbind() undoes it: it clears the
 * activity's fields, detaches every listener it attached and drops its own view references. An
 * instance is meant to be built once and unbound once; a second unbind throws.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sj.baselibrary.popup.SettingPopup;
import com.sj.baselibrary.view.ShootButton;
import com.sj.baselibrary.view.VerticalSeekBar;
import com.sj.baselibrary.view.VoltageSeekBar;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.view.VSollbar;

/**
 * Holds the bound activity plus one raw View per click-bound control, so that unbind can reach
 * each listener it attached even after the activity's own fields are nulled.
 */
public class ControlHyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here as its "already cleared" guard.
   */
  private ControlHyActivity target;

  /**
   * Each of these fields keeps the exact view that received a listener, stored before the listener
   * is set, so unbind can call setOnClickListener(null) on it. The ones down to shutBtnView belong
   * to required views and are always set once construction finishes.
   */
  private View cameraModeView;

  private View albumBtnView;

  private View audioBtnView;

  private View backBtnView;

  private View moreView;

  private View goHomeBtnView;

  private View functionBtnView;

  private View windowsBtnView;

  private View showAngleBtnView;

  private View btnCameraSwitchView;

  private View btnCameraPopupView;

  private View btnPhotoView;

  private View btnPhoto3View;

  private View btnPhotoPanoramaView;

  private View btnCommonView;

  private View btnSlowView;

  private View btnDelayedView;

  private View shutBtnView;

  private View toFlyBtnView;

  /**
   * From here to zoomDownBtnView the fields belong to optional views and stay null when the layout
   * has no view with that id.
   */
  private View sdStreamTvView;

  private View ptzUpBtnView;

  private View ptzDownBtnView;

  private View btnCameraModePhotoView;

  private View btnCameraModeVideoView;

  private View cancelNightBtnView;

  private View resetNightBtnView;

  private View btnCameraModeTimeLapseView;

  private View zoomUpBtnView;

  private View zoomDownBtnView;

  /**
   * Searches the whole window's decor view, so it must run after the activity has set its content;
   * otherwise the required lookups below find nothing and throw.
   */
  public ControlHyActivity_ViewBinding(ControlHyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view. Lookups run top to bottom, and the first required view that is
   * missing or of the wrong type throws out of the constructor. Fields and listeners assigned
   * before that point stay on the activity, and no instance is returned that could unbind them.
   */
  public ControlHyActivity_ViewBinding(final ControlHyActivity target, View source) {
    this.target = target;

    // Reused for each control that gets a listener; those controls need both the raw View, for the
    // listener and unbind, and the typed one, for the activity field.
    View view;
    // The quoted description only goes into the exception message when the id is absent; castView
    // below likewise fails if the view is not a CustomButton.
    view = Utils.findRequiredView(source, R.id.btn_camera_mode, "field 'btnCameraMode'");
    target.btnCameraMode = Utils.castView(view, R.id.btn_camera_mode, "field 'btnCameraMode'", CustomButton.class);
    // Saved before the listener is attached so unbind can detach exactly this view.
    cameraModeView = view;
    // ButterKnife's debouncing listener shares one enable flag across all its instances and
    // re-enables it on the next main-thread post. A second tap on any debounced control before
    // that runs is dropped, not just a repeat tap on this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every control forwards to the same onClick, so the activity has to tell them apart by
        // the id of p0. target is the final constructor parameter captured here, not the field
        // that unbind nulls.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_btn, "field 'albumBtn'");
    target.albumBtn = Utils.castView(view, R.id.album_btn, "field 'albumBtn'", CustomButton.class);
    albumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_btn, "field 'audioBtn'");
    target.audioBtn = Utils.castView(view, R.id.audio_btn, "field 'audioBtn'", CustomButton.class);
    audioBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views get no listener, so the find and the cast are done in one call and no raw
    // reference is kept for unbind.
    target.remoteControlVIv = Utils.findRequiredViewAsType(source, R.id.remote_control_iv, "field 'remoteControlVIv'", ImageView.class);
    target.remoteControlTv = Utils.findRequiredViewAsType(source, R.id.remote_control_tv, "field 'remoteControlTv'", TextView.class);
    target.gpsStatusIv = Utils.findRequiredViewAsType(source, R.id.gps_status_iv, "field 'gpsStatusIv'", ImageView.class);
    target.planeVoltageIv = Utils.findRequiredViewAsType(source, R.id.plane_voltage_iv, "field 'planeVoltageIv'", ImageView.class);
    target.planeVoltageTv = Utils.findRequiredViewAsType(source, R.id.plane_voltage_tv, "field 'planeVoltageTv'", TextView.class);
    target.planeAlertTv = Utils.findRequiredViewAsType(source, R.id.plane_alert_tv, "field 'planeAlertTv'", TextView.class);
    target.electricityTv = Utils.findRequiredViewAsType(source, R.id.tv_electricity, "field 'electricityTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", CustomButton.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "field 'more'");
    target.more = Utils.castView(view, R.id.more, "field 'more'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Container layouts are bound like the other views, so a layout lacking any of them fails
    // construction here.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.go_home_btn, "field 'goHomeBtn'");
    target.goHomeBtn = Utils.castView(view, R.id.go_home_btn, "field 'goHomeBtn'", CustomButton.class);
    goHomeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.function_btn, "field 'functionBtn'");
    target.functionBtn = Utils.castView(view, R.id.function_btn, "field 'functionBtn'", CustomButton.class);
    functionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'leftLayout'", LinearLayout.class);
    target.heightTv = Utils.findRequiredViewAsType(source, R.id.height_tv, "field 'heightTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distance_tv, "field 'distanceTv'", TextView.class);
    target.horizontalSpeedTv = Utils.findRequiredViewAsType(source, R.id.horizontal_speed_tv, "field 'horizontalSpeedTv'", TextView.class);
    target.verticalSpeedTv = Utils.findRequiredViewAsType(source, R.id.vertical_speed_tv, "field 'verticalSpeedTv'", TextView.class);
    // The chronometer is only stored; starting and stopping it is left to the activity.
    target.videoTimeChronometer = Utils.findRequiredViewAsType(source, R.id.video_time_chronometer, "field 'videoTimeChronometer'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.windows_btn, "field 'windowsBtn'");
    target.windowsBtn = Utils.castView(view, R.id.windows_btn, "field 'windowsBtn'", ImageButton.class);
    windowsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sdStreamLayout = Utils.findRequiredViewAsType(source, R.id.sd_stream_layout, "field 'sdStreamLayout'", LinearLayout.class);
    target.voltageSeekBar = Utils.findRequiredViewAsType(source, R.id.voltage_seek_bar, "field 'voltageSeekBar'", VoltageSeekBar.class);
    // ptzBtn is required and typed CustomButton like the clickable buttons above, but no listener
    // is attached to it and it has no entry among the raw view fields.
    target.ptzBtn = Utils.findRequiredViewAsType(source, R.id.ptz_btn, "field 'ptzBtn'", CustomButton.class);
    view = Utils.findRequiredView(source, R.id.show_angle_btn, "field 'showAngleBtn'");
    target.showAngleBtn = Utils.castView(view, R.id.show_angle_btn, "field 'showAngleBtn'", ImageButton.class);
    showAngleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.distanceUnitTv = Utils.findRequiredViewAsType(source, R.id.distance_unit_tv, "field 'distanceUnitTv'", TextView.class);
    target.heightUnitTv = Utils.findRequiredViewAsType(source, R.id.height_unit_tv, "field 'heightUnitTv'", TextView.class);
    target.horizontalSpeedUnitTv = Utils.findRequiredViewAsType(source, R.id.horizontal_speed_unit_tv, "field 'horizontalSpeedUnitTv'", TextView.class);
    target.verticalSpeedUnitTv = Utils.findRequiredViewAsType(source, R.id.vertical_speed_unit_tv, "field 'verticalSpeedUnitTv'", TextView.class);
    target.ptzSeekBar = Utils.findRequiredViewAsType(source, R.id.ptz_seek_bar, "field 'ptzSeekBar'", VerticalSeekBar.class);
    target.ptzLayout = Utils.findRequiredViewAsType(source, R.id.ptz_layout, "field 'ptzLayout'", LinearLayout.class);
    target.zoomLayout = Utils.findRequiredViewAsType(source, R.id.zoom_layout, "field 'zoomLayout'", LinearLayout.class);
    target.gpsNumberTv = Utils.findRequiredViewAsType(source, R.id.gps_number_tv, "field 'gpsNumberTv'", TextView.class);
    target.magneticIv = Utils.findRequiredViewAsType(source, R.id.magnetic_iv, "field 'magneticIv'", ImageView.class);
    target.magneticTv = Utils.findRequiredViewAsType(source, R.id.magnetic_tv, "field 'magneticTv'", TextView.class);
    target.locationInfo = Utils.findRequiredViewAsType(source, R.id.loction_info, "field 'locationInfo'", TextView.class);
    target.ivCross = Utils.findRequiredViewAsType(source, R.id.iv_cross, "field 'ivCross'", ImageView.class);
    target.ivWell = Utils.findRequiredViewAsType(source, R.id.iv_well, "field 'ivWell'", ImageView.class);
    target.ivPlusSign = Utils.findRequiredViewAsType(source, R.id.iv_plus_sign, "field 'ivPlusSign'", ImageView.class);
    target.ivLevelHd = Utils.findRequiredViewAsType(source, R.id.iv_level_hd, "field 'ivLevelHd'", ImageView.class);
    // zoomSeekBar and ptzSeekBar share the VerticalSeekBar type; nightSb below is a plain SeekBar,
    // and none of the three gets a listener here.
    target.zoomSeekBar = Utils.findRequiredViewAsType(source, R.id.zoom_seek_bar, "field 'zoomSeekBar'", VerticalSeekBar.class);
    target.nightSb = Utils.findRequiredViewAsType(source, R.id.night_sb, "field 'nightSb'", SeekBar.class);
    target.nightLayout = Utils.findRequiredViewAsType(source, R.id.night_layout, "field 'nightLayout'", LinearLayout.class);
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.speed_tv, "field 'speedTv'", TextView.class);
    target.heightHint = Utils.findRequiredViewAsType(source, R.id.height_hint, "field 'heightHint'", Button.class);
    // The id and the field name differ; the binding goes only by the id given here.
    target.vSollbar = Utils.findRequiredViewAsType(source, R.id.vsb_holder, "field 'vSollbar'", VSollbar.class);
    view = Utils.findRequiredView(source, R.id.btn_camera_switch, "field 'btnCameraSwitch'");
    target.btnCameraSwitch = Utils.castView(view, R.id.btn_camera_switch, "field 'btnCameraSwitch'", CustomButton.class);
    btnCameraSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera_popup, "field 'btnCameraPopup'");
    target.btnCameraPopup = Utils.castView(view, R.id.btn_camera_popup, "field 'btnCameraPopup'", CustomButton.class);
    btnCameraPopupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutRight = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'layoutRight'", LinearLayout.class);
    target.layoutPhoto = Utils.findRequiredViewAsType(source, R.id.layout_photo, "field 'layoutPhoto'", LinearLayout.class);
    target.layoutVideo = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'layoutVideo'", LinearLayout.class);
    // From here the photo and video mode buttons are typed TextView, not CustomButton, so a layout
    // that declares them as a subclass of TextView still casts.
    view = Utils.findRequiredView(source, R.id.btn_photo, "field 'btnPhoto'");
    target.btnPhoto = Utils.castView(view, R.id.btn_photo, "field 'btnPhoto'", TextView.class);
    btnPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_photo_3, "field 'btnPhoto3'");
    target.btnPhoto3 = Utils.castView(view, R.id.btn_photo_3, "field 'btnPhoto3'", TextView.class);
    btnPhoto3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_photo_panorama, "field 'btnPhotoPanorama'");
    target.btnPhotoPanorama = Utils.castView(view, R.id.btn_photo_panorama, "field 'btnPhotoPanorama'", TextView.class);
    btnPhotoPanoramaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_common, "field 'btnCommon'");
    target.btnCommon = Utils.castView(view, R.id.btn_common, "field 'btnCommon'", TextView.class);
    btnCommonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_slow, "field 'btnSlow'");
    target.btnSlow = Utils.castView(view, R.id.btn_slow, "field 'btnSlow'", TextView.class);
    btnSlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delayed, "field 'btnDelayed'");
    target.btnDelayed = Utils.castView(view, R.id.btn_delayed, "field 'btnDelayed'", TextView.class);
    btnDelayedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The settings popup is found as a view in the same tree as everything else, so it must be
    // part of this layout rather than created later.
    target.popupSetting = Utils.findRequiredViewAsType(source, R.id.popup_setting, "field 'popupSetting'", SettingPopup.class);
    view = Utils.findRequiredView(source, R.id.shut_btn, "field 'shutBtn'");
    // The shoot button's clicks reach onClick the same way as plain buttons; any other input it
    // handles is its own concern.
    target.shutBtn = Utils.castView(view, R.id.shut_btn, "field 'shutBtn'", ShootButton.class);
    shutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.satellite = Utils.findRequiredViewAsType(source, R.id.satellite, "field 'satellite'", TextView.class);
    target.imgSatellite = Utils.findRequiredViewAsType(source, R.id.img_satellite, "field 'imgSatellite'", ImageView.class);
    // Optional controls use a plain findViewById, which returns null when the id is not in this
    // layout. No activity field is assigned for them, so the activity only ever sees them as the
    // argument to onClick.
    view = source.findViewById(R.id.to_fly_btn);
    if (view != null) {
      // Stored only when found, which is why unbind null-checks these fields before detaching.
      toFlyBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.sd_stream_tv);
    if (view != null) {
      sdStreamTvView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // The ptz and zoom step buttons are optional even though the seek bars and layouts they sit
    // beside are required above.
    view = source.findViewById(R.id.ptz_up_btn);
    if (view != null) {
      ptzUpBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.ptz_down_btn);
    if (view != null) {
      ptzDownBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.btn_camera_mode_photo);
    if (view != null) {
      btnCameraModePhotoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.btn_camera_mode_video);
    if (view != null) {
      btnCameraModeVideoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // The night-mode cancel and reset buttons are optional, while nightSb and nightLayout are
    // required.
    view = source.findViewById(R.id.cancel_night_btn);
    if (view != null) {
      cancelNightBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.reset_night_btn);
    if (view != null) {
      resetNightBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // The field name is shorter than the id; only the id matters for the lookup.
    view = source.findViewById(R.id.btn_camera_mode_time_lapse_photography);
    if (view != null) {
      btnCameraModeTimeLapseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.zoom_up_btn);
    if (view != null) {
      zoomUpBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // Last optional lookup. A layout with none of these 11 ids still binds fully, since only the
    // required lookups can throw.
    view = source.findViewById(R.id.zoom_down_btn);
    if (view != null) {
      zoomDownBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  /**
   * Tears down in three steps: the guard, the activity fields, then the listeners. The order among
   * the last two does not matter, because the listeners are reached through this object's own
   * fields rather than the activity's.
   */
  @Override
  public void unbind() {
    // The field is copied to a local and nulled before any other work, so a repeated or re-entrant
    // call hits the guard rather than clearing twice.
    ControlHyActivity target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every activity field the constructor assigned, in the same order, so the activity
    // holds no view references after unbinding. Code in the activity that touches these fields
    // afterwards sees null.
    target.btnCameraMode = null;
    target.albumBtn = null;
    target.audioBtn = null;
    target.remoteControlVIv = null;
    target.remoteControlTv = null;
    target.gpsStatusIv = null;
    target.planeVoltageIv = null;
    target.planeVoltageTv = null;
    target.planeAlertTv = null;
    target.electricityTv = null;
    target.backBtn = null;
    target.more = null;
    target.topLayout = null;
    target.goHomeBtn = null;
    target.functionBtn = null;
    target.leftLayout = null;
    target.heightTv = null;
    target.distanceTv = null;
    target.horizontalSpeedTv = null;
    target.verticalSpeedTv = null;
    target.videoTimeChronometer = null;
    target.windowsBtn = null;
    target.sdStreamLayout = null;
    target.voltageSeekBar = null;
    target.ptzBtn = null;
    target.showAngleBtn = null;
    target.distanceUnitTv = null;
    target.heightUnitTv = null;
    target.horizontalSpeedUnitTv = null;
    target.verticalSpeedUnitTv = null;
    target.ptzSeekBar = null;
    target.ptzLayout = null;
    target.zoomLayout = null;
    target.gpsNumberTv = null;
    target.magneticIv = null;
    target.magneticTv = null;
    target.locationInfo = null;
    target.ivCross = null;
    target.ivWell = null;
    target.ivPlusSign = null;
    target.ivLevelHd = null;
    target.zoomSeekBar = null;
    target.nightSb = null;
    target.nightLayout = null;
    target.speedTv = null;
    target.heightHint = null;
    target.vSollbar = null;
    target.btnCameraSwitch = null;
    target.btnCameraPopup = null;
    target.layoutRight = null;
    target.layoutPhoto = null;
    target.layoutVideo = null;
    target.btnPhoto = null;
    target.btnPhoto3 = null;
    target.btnPhotoPanorama = null;
    target.btnCommon = null;
    target.btnSlow = null;
    target.btnDelayed = null;
    target.popupSetting = null;
    target.shutBtn = null;
    target.satellite = null;
    target.imgSatellite = null;

    // Required views are detached without null checks. They are non-null whenever an instance
    // exists, since a failed lookup would have thrown out of the constructor.
    cameraModeView.setOnClickListener(null);
    cameraModeView = null;
    albumBtnView.setOnClickListener(null);
    albumBtnView = null;
    audioBtnView.setOnClickListener(null);
    audioBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    goHomeBtnView.setOnClickListener(null);
    goHomeBtnView = null;
    functionBtnView.setOnClickListener(null);
    functionBtnView = null;
    windowsBtnView.setOnClickListener(null);
    windowsBtnView = null;
    showAngleBtnView.setOnClickListener(null);
    showAngleBtnView = null;
    btnCameraSwitchView.setOnClickListener(null);
    btnCameraSwitchView = null;
    btnCameraPopupView.setOnClickListener(null);
    btnCameraPopupView = null;
    btnPhotoView.setOnClickListener(null);
    btnPhotoView = null;
    btnPhoto3View.setOnClickListener(null);
    btnPhoto3View = null;
    btnPhotoPanoramaView.setOnClickListener(null);
    btnPhotoPanoramaView = null;
    btnCommonView.setOnClickListener(null);
    btnCommonView = null;
    btnSlowView.setOnClickListener(null);
    btnSlowView = null;
    btnDelayedView.setOnClickListener(null);
    btnDelayedView = null;
    // After this the 18 required click listeners are all removed; each raw field is nulled right
    // after its detach so the view can be released.
    shutBtnView.setOnClickListener(null);
    shutBtnView = null;
    // Optional views are checked first because they are null when the layout lacked them.
    if (toFlyBtnView != null) {
      toFlyBtnView.setOnClickListener(null);
      toFlyBtnView = null;
    }
    if (sdStreamTvView != null) {
      sdStreamTvView.setOnClickListener(null);
      sdStreamTvView = null;
    }
    if (ptzUpBtnView != null) {
      ptzUpBtnView.setOnClickListener(null);
      ptzUpBtnView = null;
    }
    if (ptzDownBtnView != null) {
      ptzDownBtnView.setOnClickListener(null);
      ptzDownBtnView = null;
    }
    if (btnCameraModePhotoView != null) {
      btnCameraModePhotoView.setOnClickListener(null);
      btnCameraModePhotoView = null;
    }
    if (btnCameraModeVideoView != null) {
      btnCameraModeVideoView.setOnClickListener(null);
      btnCameraModeVideoView = null;
    }
    if (cancelNightBtnView != null) {
      cancelNightBtnView.setOnClickListener(null);
      cancelNightBtnView = null;
    }
    if (resetNightBtnView != null) {
      resetNightBtnView.setOnClickListener(null);
      resetNightBtnView = null;
    }
    if (btnCameraModeTimeLapseView != null) {
      btnCameraModeTimeLapseView.setOnClickListener(null);
      btnCameraModeTimeLapseView = null;
    }
    if (zoomUpBtnView != null) {
      zoomUpBtnView.setOnClickListener(null);
      zoomUpBtnView = null;
    }
    // After this last optional detach the object holds neither the activity nor any view and
    // cannot be rebound; a new binding needs a new instance.
    if (zoomDownBtnView != null) {
      zoomDownBtnView.setOnClickListener(null);
      zoomDownBtnView = null;
    }
  }
}
