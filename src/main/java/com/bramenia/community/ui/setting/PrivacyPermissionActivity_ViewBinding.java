/*
 * Connects PrivacyPermissionActivity's annotated fields and click handler to the views of its
 * layout, and later detaches them. The constructor looks up each required view by id, casts it to
 * the field's type and assigns it on the target. The three clickable rows also get a
 * DebouncingOnClickListener that forwards to target.onViewClicked. unbind reverses all of this and
 * can succeed only once per instance.
 */
package com.bramenia.community.ui.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;
import com.bramenia.community.R;

public class PrivacyPermissionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private PrivacyPermissionActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * target's fields are nulled.
   */
  private View tvPermissionBatteryView;

  private View tvPermissionBackgroundView;

  private View tvMicView;

  @UiThread
  public PrivacyPermissionActivity_ViewBinding(PrivacyPermissionActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity's content view
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyPermissionActivity_ViewBinding(final PrivacyPermissionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    View view;
    // Lookup and cast are separate steps so the same view can also be stored and given a listener;
    // the description names both the field and the method that need it.
    view = Utils.findRequiredView(source, R.id.tv_permission_battery, "field 'tvPermissionBattery' and method 'onViewClicked'");
    target.tvPermissionBattery = Utils.castView(view, R.id.tv_permission_battery, "field 'tvPermissionBattery'", TextView.class);
    tvPermissionBatteryView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap opens one dialog rather
    // than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llPermissionBattery = Utils.findRequiredViewAsType(source, R.id.ll_permission_battery, "field 'llPermissionBattery'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_permission_background, "field 'tvPermissionBackground' and method 'onViewClicked'");
    target.tvPermissionBackground = Utils.castView(view, R.id.tv_permission_background, "field 'tvPermissionBackground'", TextView.class);
    tvPermissionBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.courseStepScrollView = Utils.findRequiredViewAsType(source, R.id.course_step_scroll_view, "field 'courseStepScrollView'", RecyclerView.class);
    target.llPermissionCourse = Utils.findRequiredViewAsType(source, R.id.ll_permission_course, "field 'llPermissionCourse'", LinearLayout.class);
    target.svOne = Utils.findRequiredViewAsType(source, R.id.sv_one, "field 'svOne'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_mic, "field 'tv_mic' and method 'onViewClicked'");
    target.tv_mic = Utils.castView(view, R.id.tv_mic, "field 'tv_mic'", TextView.class);
    tvMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyPermissionActivity target = this.target;
    // A second call fails at once instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvPermissionBattery = null;
    target.llPermissionBattery = null;
    target.tvPermissionBackground = null;
    target.courseStepScrollView = null;
    target.llPermissionCourse = null;
    target.svOne = null;
    target.tv_mic = null;

    // Removing the listeners means the views no longer reach the activity through these anonymous
    // classes.
    tvPermissionBatteryView.setOnClickListener(null);
    tvPermissionBatteryView = null;
    tvPermissionBackgroundView.setOnClickListener(null);
    tvPermissionBackgroundView = null;
    tvMicView.setOnClickListener(null);
    tvMicView = null;
  }
}
