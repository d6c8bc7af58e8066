/*
 * Wires AccountDetailActivity's three view fields to their layout views and clears them again. The
 * one-argument constructor searches the activity's decor view. Each lookup requires a view of the
 * given id and type, and the quoted field name goes into the failure message. unbind nulls the
 * fields and the target, and a second call throws IllegalStateException.
 */
package com.bramenia.community.ui.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;
import com.bramenia.community.R;
import com.bramenia.community.view.SettingBar;

/**
 * 账号详情
 */
public class AccountDetailActivity_ViewBinding implements Unbinder {
  private AccountDetailActivity target;

  public AccountDetailActivity_ViewBinding(AccountDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountDetailActivity_ViewBinding(AccountDetailActivity target, View source) {
    this.target = target;

    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.titleAccount = Utils.findRequiredViewAsType(source, R.id.title_account, "field 'titleAccount'", SettingBar.class);
    target.titleLogOff = Utils.findRequiredViewAsType(source, R.id.title_log_off, "field 'titleLogOff'", SettingBar.class);
  }

  @Override
  public void unbind() {
    AccountDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.titleAccount = null;
    target.titleLogOff = null;
  }
}
