/*
 * Binds the settings screen's views into the fields of a SettingActivity and clears them again.
 * The constructors look up each view by resource id under a root view, check it against its
 * expected type and write it straight into the activity's fields. unbind nulls those same fields,
 * drops the activity reference and may run only once.
 */
package com.bramenia.community.ui.setting;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;
import com.bramenia.community.R;
import com.bramenia.community.view.SettingBar;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; it becomes null after unbind, which is how a second unbind
   * is detected.
   */
  private SettingActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws, naming the field, if an id is absent under source or its view
   * is of another class, so every listed id must exist in the layout.
   */
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.titleAccount = Utils.findRequiredViewAsType(source, R.id.title_account, "field 'titleAccount'", SettingBar.class);
    target.llYongyu = Utils.findRequiredViewAsType(source, R.id.ll_yongyu, "field 'llYongyu'", SettingBar.class);
    target.llYinsi = Utils.findRequiredViewAsType(source, R.id.ll_yinsi, "field 'llYinsi'", SettingBar.class);
    target.llYinsiZheng = Utils.findRequiredViewAsType(source, R.id.ll_yinsi_zheng, "field 'llYinsiZheng'", SettingBar.class);
    target.llClean = Utils.findRequiredViewAsType(source, R.id.ll_clean, "field 'llClean'", SettingBar.class);
    target.ll_yi = Utils.findRequiredViewAsType(source, R.id.ll_yi, "field 'll_yi'", SettingBar.class);
    target.ll_di = Utils.findRequiredViewAsType(source, R.id.ll_di, "field 'll_di'", SettingBar.class);
    target.llUpdate = Utils.findRequiredViewAsType(source, R.id.ll_update, "field 'llUpdate'", SettingBar.class);
    target.llLogout = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'llLogout'", SettingBar.class);
    target.ll_fankui = Utils.findRequiredViewAsType(source, R.id.ll_fankui, "field 'll_fankui'", SettingBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeat call hits the check above.
    this.target = null;

    target.titleBar = null;
    target.titleAccount = null;
    target.llYongyu = null;
    target.llYinsi = null;
    target.llYinsiZheng = null;
    target.llClean = null;
    target.ll_yi = null;
    target.ll_di = null;
    target.llUpdate = null;
    target.llLogout = null;
    target.ll_fankui = null;
    target.scrollView = null;
  }
}
