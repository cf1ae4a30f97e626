/*
 * Wires the popup's function buttons: each id in the layout is looked up, stored in the matching
 * FunctionPopupWindow field as a TextView, and given one shared click listener that forwards to
 * target.onClick. The ids come in families: a plain name, an _m9, _m10 or _m11 suffix, or a
 * _no_stream suffix whose field ends in No. unbind() reverses all of it by nulling every field and
 * detaching the listener from every view recorded in clickViews. It can run only once, because
 * target is cleared first and a second call throws.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.sj.gps.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the 72 function buttons of layout_function to FunctionPopupWindow's fields and routes each
 * click to target.onClick. Every bound button is also a click target, so one debouncing listener
 * serves them all; clickViews keeps the views so unbind() can detach it again.
 */
public class FunctionPopupWindow_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); the null check in unbind() relies on that.
     */
    private FunctionPopupWindow target;

    /**
     * Filled by bind() in the same order as the assignments below, and emptied again in unbind().
     */
    private final List<View> clickViews = new ArrayList<>();

    /**
     * Must be created before the first bind() call, since bind() hands it to every view.
     */
    private final View.OnClickListener clickListener;

    /**
     * source is the popup's inflated content view; every id below must be inside it, or
     * construction stops with an exception at the first missing one.
     */
    public FunctionPopupWindow_ViewBinding(final FunctionPopupWindow target, View source) {
        this.target = target;
        // A ButterKnife DebouncingOnClickListener drops a click that comes before the previous
        // click's re-enable has run on the main thread, so a double tap on any of these buttons
        // reaches onClick once.
        clickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The raw View is passed on, so onClick must tell the buttons apart by view id.
                target.onClick(p0);
            }
        };
        // Each line below is the same call: look up the view, register it for clicks, and assign
        // the cast TextView to the field that its description names.
        target.ptzAngleBtn = bind(source, R.id.ptz_angle_btn, "field 'ptzAngleBtn' and method 'onClick'");
        target.filterBtn = bind(source, R.id.filter_btn, "field 'filterBtn' and method 'onClick'");
        target.musicBtn = bind(source, R.id.music_btn, "field 'musicBtn' and method 'onClick'");
        target.btnLive = bind(source, R.id.btn_live, "field 'btnLive' and method 'onClick'");
        // Ids ending in _m9 go to fields ending in M9; the field name always mirrors the id.
        target.filterBtnM9 = bind(source, R.id.filter_btn_m9, "field 'filterBtnM9' and method 'onClick'");
        target.musicBtnM9 = bind(source, R.id.music_btn_m9, "field 'musicBtnM9' and method 'onClick'");
        target.vrBtn = bind(source, R.id.vr_btn, "field 'vrBtn' and method 'onClick'");
        target.vrBtnM9 = bind(source, R.id.vr_btn_m9, "field 'vrBtnM9' and method 'onClick'");
        target.btnLiveM9 = bind(source, R.id.btn_live_m9, "field 'btnLiveM9' and method 'onClick'");
        target.gesturePhotoBtn = bind(source, R.id.gesture_photo_btn, "field 'gesturePhotoBtn' and method 'onClick'");
        target.gesturePhotoBtnM9 = bind(source, R.id.gesture_photo_btn_m9, "field 'gesturePhotoBtnM9' and method 'onClick'");
        target.gestureVideoBtn = bind(source, R.id.gesture_video_btn, "field 'gestureVideoBtn' and method 'onClick'");
        target.gestureVideoBtnM9 = bind(source, R.id.gesture_video_btn_m9, "field 'gestureVideoBtnM9' and method 'onClick'");
        target.trackBtn = bind(source, R.id.track_btn, "field 'trackBtn' and method 'onClick'");
        target.trackBtnM9 = bind(source, R.id.track_btn_m9, "field 'trackBtnM9' and method 'onClick'");
        target.followBtn = bind(source, R.id.follow_btn, "field 'followBtn' and method 'onClick'");
        target.followBtnM9 = bind(source, R.id.follow_btn_m9, "field 'followBtnM9' and method 'onClick'");
        target.ptzAngleBtnM9 = bind(source, R.id.ptz_angle_btn_m9, "field 'ptzAngleBtnM9' and method 'onClick'");
        target.surroundBtn = bind(source, R.id.surround_btn, "field 'surroundBtn' and method 'onClick'");
        target.surroundBtnM9 = bind(source, R.id.surround_btn_m9, "field 'surroundBtnM9' and method 'onClick'");
        // The _no_stream ids fill fields ending in No; nightBtnNo is bound here, apart from the
        // rest of that group further down.
        target.nightBtnNo = bind(source, R.id.night_btn_no_stream, "field 'nightBtnNo' and method 'onClick'");
        target.oaBtn = bind(source, R.id.oa_btn, "field 'oaBtn' and method 'onClick'");
        target.oaBtnM9 = bind(source, R.id.oa_btn_m9, "field 'oaBtnM9' and method 'onClick'");
        target.nightBtnM9 = bind(source, R.id.night_btn_m9, "field 'nightBtnM9' and method 'onClick'");
        target.farFlyBtn = bind(source, R.id.far_fly_btn, "field 'farFlyBtn' and method 'onClick'");
        target.farFlyBtnM9 = bind(source, R.id.far_fly_btn_m9, "field 'farFlyBtnM9' and method 'onClick'");
        target.skyFlyBtn = bind(source, R.id.sky_fly_btn, "field 'skyFlyBtn' and method 'onClick'");
        target.skyFlyBtnM9 = bind(source, R.id.sky_fly_btn_m9, "field 'skyFlyBtnM9' and method 'onClick'");
        target.spiralFlyBtn = bind(source, R.id.spiral_fly_btn, "field 'spiralFlyBtn' and method 'onClick'");
        target.spiralFlyBtnM9 = bind(source, R.id.spiral_fly_btn_m9, "field 'spiralFlyBtnM9' and method 'onClick'");
        // This run of _no_stream ids fills the rest of the No fields, except throwBtnNo, which is
        // bound near the end.
        target.ptzAngleBtnNo = bind(source, R.id.ptz_angle_btn_no_stream, "field 'ptzAngleBtnNo' and method 'onClick'");
        target.farFlyBtnNo = bind(source, R.id.far_fly_btn_no_stream, "field 'farFlyBtnNo' and method 'onClick'");
        target.skyFlyBtnNo = bind(source, R.id.sky_fly_btn_no_stream, "field 'skyFlyBtnNo' and method 'onClick'");
        target.spiralFlyBtnNo = bind(source, R.id.spiral_fly_btn_no_stream, "field 'spiralFlyBtnNo' and method 'onClick'");
        target.followBtnNo = bind(source, R.id.follow_btn_no_stream, "field 'followBtnNo' and method 'onClick'");
        target.surroundBtnNo = bind(source, R.id.surround_btn_no_stream, "field 'surroundBtnNo' and method 'onClick'");
        target.flyLineBtnNo = bind(source, R.id.fly_line_btn_no_stream, "field 'flyLineBtnNo' and method 'onClick'");
        target.lightBtnNo = bind(source, R.id.light_btn_no_stream, "field 'lightBtnNo' and method 'onClick'");
        // The plain and _m9 zoom, fly line and light buttons are interleaved here; order does not
        // matter, since each call stands alone.
        target.zoomBtn = bind(source, R.id.zoom_btn, "field 'zoomBtn' and method 'onClick'");
        target.flyLineBtn = bind(source, R.id.fly_line_btn, "field 'flyLineBtn' and method 'onClick'");
        target.flyLineBtnM9 = bind(source, R.id.fly_line_btn_m9, "field 'flyLineBtnM9' and method 'onClick'");
        target.lightBtn = bind(source, R.id.light_btn, "field 'lightBtn' and method 'onClick'");
        target.lightBtnM9 = bind(source, R.id.light_btn_m9, "field 'lightBtnM9' and method 'onClick'");
        target.zoomBtnM9 = bind(source, R.id.zoom_btn_m9, "field 'zoomBtnM9' and method 'onClick'");
        target.switchBtnM9 = bind(source, R.id.switch_btn_m9, "field 'switchBtnM9' and method 'onClick'");
        // From here the _m11 ids fill fields ending in M11, with one exception below.
        target.vrBtnM11 = bind(source, R.id.vr_btn_m11, "field 'vrBtnM11' and method 'onClick'");
        target.musicBtnM11 = bind(source, R.id.music_btn_m11, "field 'musicBtnM11' and method 'onClick'");
        target.filterBtnM11 = bind(source, R.id.filter_btn_m11, "field 'filterBtnM11' and method 'onClick'");
        target.btnLiveM11 = bind(source, R.id.btn_live_m11, "field 'btnLiveM11' and method 'onClick'");
        target.ptzAngleBtnM11 = bind(source, R.id.ptz_angle_btn_m11, "field 'ptzAngleBtnM11' and method 'onClick'");
        target.farFlyBtnM11 = bind(source, R.id.far_fly_btn_m11, "field 'farFlyBtnM11' and method 'onClick'");
        target.skyFlyBtnM11 = bind(source, R.id.sky_fly_btn_m11, "field 'skyFlyBtnM11' and method 'onClick'");
        target.spiralFlyBtnM11 = bind(source, R.id.spiral_fly_btn_m11, "field 'spiralFlyBtnM11' and method 'onClick'");
        target.surroundBtnM11 = bind(source, R.id.surround_btn_m11, "field 'surroundBtnM11' and method 'onClick'");
        target.gesturePhotoBtnM11 = bind(source, R.id.gesture_photo_btn_m11, "field 'gesturePhotoBtnM11' and method 'onClick'");
        target.gestureVideoBtnM11 = bind(source, R.id.gesture_video_btn_m11, "field 'gestureVideoBtnM11' and method 'onClick'");
        target.followBtnM11 = bind(source, R.id.follow_btn_m11, "field 'followBtnM11' and method 'onClick'");
        target.oaBtnM11 = bind(source, R.id.oa_btn_m11, "field 'oaBtnM11' and method 'onClick'");
        target.nightBtnM11 = bind(source, R.id.night_btn_m11, "field 'nightBtnM11' and method 'onClick'");
        target.zoomBtnM11 = bind(source, R.id.zoom_btn_m11, "field 'zoomBtnM11' and method 'onClick'");
        target.trackBtnM11 = bind(source, R.id.track_btn_m11, "field 'trackBtnM11' and method 'onClick'");
        // The full buttons: the field for the _m11 id is spelt fullBtn_m11, unlike the other M11
        // fields, and unbind() uses the same spelling.
        target.fullBtn = bind(source, R.id.full_btn, "field 'fullBtn' and method 'onClick'");
        target.fullBtnM9 = bind(source, R.id.full_btn_m9, "field 'fullBtnM9' and method 'onClick'");
        // The description string repeats that field name too, so an error message for a missing id
        // names fullBtn_m11.
        target.fullBtn_m11 = bind(source, R.id.full_btn_m11, "field 'fullBtn_m11' and method 'onClick'");
        target.flyLineBtnM11 = bind(source, R.id.fly_line_btn_m11, "field 'flyLineBtnM11' and method 'onClick'");
        target.lightBtnM11 = bind(source, R.id.light_btn_m11, "field 'lightBtnM11' and method 'onClick'");
        // The throw buttons come in plain, _m11 and _no_stream forms, with no _m9 form.
        target.throwBtn = bind(source, R.id.throw_btn, "field 'throwBtn' and method 'onClick'");
        target.throwBtnM11 = bind(source, R.id.throw_btn_m11, "field 'throwBtnM11' and method 'onClick'");
        target.throwBtnNo = bind(source, R.id.throw_btn_no_stream, "field 'throwBtnNo' and method 'onClick'");
        // The only _m10 ids are switch_btn_m10 and night_btn_m10; they fill switchBtnM10 and
        // nightBtnM10.
        target.switchBtnM10 = bind(source, R.id.switch_btn_m10, "field 'switchBtnM10' and method 'onClick'");
        target.switchBtnM11 = bind(source, R.id.switch_btn_m11, "field 'switchBtnM11' and method 'onClick'");
        // After this last call every field that unbind() clears has been set, and clickViews holds
        // one entry per call.
        target.nightBtnM10 = bind(source, R.id.night_btn_m10, "field 'nightBtnM10' and method 'onClick'");
    }

    /**
     * findRequiredView throws if the layout lacks the id, castView if the view is no TextView; the
     * description only appears in that error message.
     */
    private TextView bind(View source, int id, String description) {
        // Throws with the description in its message when source has no view with this id.
        View view = Utils.findRequiredView(source, id, description);
        // The view is recorded before its type is checked, so that unbind() can reach every view
        // that received the listener.
        clickViews.add(view);
        // The same listener object goes to every view, which keeps the per-button cost to one list
        // entry.
        view.setOnClickListener(clickListener);
        // Only the cast result is typed as TextView; the listener is already set on the uncast
        // view.
        return Utils.castView(view, id, description, TextView.class);
    }

    @Override
    public void unbind() {
        // Read into a local so the field can be cleared before the views are released.
        FunctionPopupWindow target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind() call hits the check above and throws instead of
        // running again.
        this.target = null;
        // Nulling each field lets the popup drop its references to the views; the order matches
        // the constructor only for ease of reading.
        target.ptzAngleBtn = null;
        target.filterBtn = null;
        target.musicBtn = null;
        target.btnLive = null;
        target.filterBtnM9 = null;
        target.musicBtnM9 = null;
        target.vrBtn = null;
        target.vrBtnM9 = null;
        target.btnLiveM9 = null;
        target.gesturePhotoBtn = null;
        target.gesturePhotoBtnM9 = null;
        target.gestureVideoBtn = null;
        target.gestureVideoBtnM9 = null;
        target.trackBtn = null;
        target.trackBtnM9 = null;
        target.followBtn = null;
        target.followBtnM9 = null;
        target.ptzAngleBtnM9 = null;
        target.surroundBtn = null;
        target.surroundBtnM9 = null;
        // nightBtnNo is cleared in the same place it was bound, between the M9 surround and the oa
        // fields.
        target.nightBtnNo = null;
        target.oaBtn = null;
        target.oaBtnM9 = null;
        target.nightBtnM9 = null;
        target.farFlyBtn = null;
        target.farFlyBtnM9 = null;
        target.skyFlyBtn = null;
        target.skyFlyBtnM9 = null;
        target.spiralFlyBtn = null;
        target.spiralFlyBtnM9 = null;
        target.ptzAngleBtnNo = null;
        target.farFlyBtnNo = null;
        target.skyFlyBtnNo = null;
        target.spiralFlyBtnNo = null;
        target.followBtnNo = null;
        target.surroundBtnNo = null;
        target.flyLineBtnNo = null;
        target.lightBtnNo = null;
        target.zoomBtn = null;
        target.flyLineBtn = null;
        target.flyLineBtnM9 = null;
        target.lightBtn = null;
        target.lightBtnM9 = null;
        target.zoomBtnM9 = null;
        target.switchBtnM9 = null;
        // The M11 fields are cleared as one run, the same as in binding.
        target.vrBtnM11 = null;
        target.musicBtnM11 = null;
        target.filterBtnM11 = null;
        target.btnLiveM11 = null;
        target.ptzAngleBtnM11 = null;
        target.farFlyBtnM11 = null;
        target.skyFlyBtnM11 = null;
        target.spiralFlyBtnM11 = null;
        target.surroundBtnM11 = null;
        target.gesturePhotoBtnM11 = null;
        target.gestureVideoBtnM11 = null;
        target.followBtnM11 = null;
        target.oaBtnM11 = null;
        target.nightBtnM11 = null;
        target.zoomBtnM11 = null;
        target.trackBtnM11 = null;
        // fullBtn_m11 is spelt here just as it was when bound.
        target.fullBtn = null;
        target.fullBtnM9 = null;
        target.fullBtn_m11 = null;
        target.flyLineBtnM11 = null;
        target.lightBtnM11 = null;
        target.throwBtn = null;
        target.throwBtnM11 = null;
        target.throwBtnNo = null;
        target.switchBtnM10 = null;
        target.switchBtnM11 = null;
        target.nightBtnM10 = null;
        // Detaching the listener stops clicks from reaching target.onClick once its fields are
        // null.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        // Emptying the list frees the binding's own hold on the views.
        clickViews.clear();
    }
}
