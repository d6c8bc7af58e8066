/*
 * Connects Register2Activity to its layout. The constructor finds the five input views, the
 * countdown view, the submit button and the title bar by ID under a root view, and writes them
 * into the activity's fields. It also attaches debouncing click listeners to the countdown view
 * and the submit button, both forwarding to onViewClicked. unbind clears those fields, removes
 * both listeners and throws if it is called a second time.
 */
package com.bramenia.community.ui.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;
import com.bramenia.community.R;
import com.bramenia.community.view.CountdownView;
import com.bramenia.community.view.PasswordEditText;
import com.bramenia.community.view.RegexEditText;

public class Register2Activity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind relies on this.
   */
  private Register2Activity target;

  /**
   * Click-target views kept here so unbind can detach their listeners.
   */
  private View cvRegisterCountdownView;

  private View btnLoginCommitView;

  /**
   * Binds against the activity's decor view, so every ID must be present in its window.
   */
  public Register2Activity_ViewBinding(Register2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Register2Activity_ViewBinding(final Register2Activity target, View source) {
    this.target = target;

    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'mPhoneView'", RegexEditText.class);
    View view;
    // The countdown view is both a field and a click target, so it is looked up once and then cast
    // to CountdownView.
    view = Utils.findRequiredView(source, R.id.cv_register_countdown, "field 'mCountdownView' and method 'onViewClicked'");
    target.mCountdownView = Utils.castView(view, R.id.cv_register_countdown, "field 'mCountdownView'", CountdownView.class);
    cvRegisterCountdownView = view;
    // The listener passes the clicked view on, so onViewClicked can switch on its ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCodeView = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'mCodeView'", RegexEditText.class);
    target.mFirstPassword = Utils.findRequiredViewAsType(source, R.id.et_register_password1, "field 'mFirstPassword'", PasswordEditText.class);
    target.mSecondPassword = Utils.findRequiredViewAsType(source, R.id.et_register_password2, "field 'mSecondPassword'", PasswordEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login_commit, "field 'btnLoginCommit' and method 'onViewClicked'");
    target.btnLoginCommit = Utils.castView(view, R.id.btn_login_commit, "field 'btnLoginCommit'", TextView.class);
    btnLoginCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // title_bar is bound last, but a missing ID here still makes the whole bind fail.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
  }

  /**
   * A second call finds target null and throws IllegalStateException instead of touching the
   * already-cleared views.
   */
  @Override
  public void unbind() {
    Register2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneView = null;
    target.mCountdownView = null;
    target.mCodeView = null;
    target.mFirstPassword = null;
    target.mSecondPassword = null;
    target.btnLoginCommit = null;
    target.title_bar = null;

    // Detaching the listeners stops the views from calling into the activity after unbind.
    cvRegisterCountdownView.setOnClickListener(null);
    cvRegisterCountdownView = null;
    btnLoginCommitView.setOnClickListener(null);
    btnLoginCommitView = null;
  }
}
