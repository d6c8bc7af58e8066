/*
 * Connects Login2Activity to its layout. The constructor finds each required view by ID under a
 * root view, stores it in the activity's package-visible fields, and attaches debouncing click
 * listeners that all forward to onViewClicked. Every view that gets a listener is also kept in
 * this object's own fields, so unbind can detach the listeners later. unbind nulls all the
 * activity fields and listeners, and it may run only once per binder.
 */
package com.bramenia.community.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;
import com.bramenia.community.R;
import com.bramenia.community.view.ClearEditText;
import com.bramenia.community.view.PasswordEditText;

public class Login2Activity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private Login2Activity target;

  /**
   * Views that hold click listeners. They are kept here so unbind can remove the listeners even
   * after the activity's fields have been cleared.
   */
  private View tvLoginRegisterView;

  private View tvLoginForgetView;

  private View tvCheckView;

  private View tvYonghuView;

  private View tvYinsiView;

  private View btnLoginCommitView;

  /**
   * Uses the window's decor view as the root, so every bound ID must exist in the activity's
   * content hierarchy.
   */
  public Login2Activity_ViewBinding(Login2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Login2Activity_ViewBinding(final Login2Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field if the ID is missing or the
    // view has a different type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.iv_login_logo, "field 'mLogoView'", AppCompatImageView.class);
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'mPhoneView'", ClearEditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'mPasswordView'", PasswordEditText.class);
    View view;
    // A view that is both a field and a click target is looked up once and then cast, and the
    // description names both the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.tv_login_register, "field 'tvLoginRegister' and method 'onViewClicked'");
    target.tvLoginRegister = Utils.castView(view, R.id.tv_login_register, "field 'tvLoginRegister'", AppCompatTextView.class);
    tvLoginRegisterView = view;
    // Each DebouncingOnClickListener debounces rapid repeat clicks. It passes the clicked view on,
    // so onViewClicked can switch on its ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_forget, "field 'tvLoginForget' and method 'onViewClicked'");
    target.tvLoginForget = Utils.castView(view, R.id.tv_login_forget, "field 'tvLoginForget'", AppCompatTextView.class);
    tvLoginForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check, "field 'tvCheck' and method 'onViewClicked'");
    target.tvCheck = Utils.castView(view, R.id.tv_check, "field 'tvCheck'", ImageView.class);
    tvCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yonghu, "field 'tvYonghu' and method 'onViewClicked'");
    target.tvYonghu = Utils.castView(view, R.id.tv_yonghu, "field 'tvYonghu'", TextView.class);
    tvYonghuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yinsi, "field 'tvYinsi' and method 'onViewClicked'");
    target.tvYinsi = Utils.castView(view, R.id.tv_yinsi, "field 'tvYinsi'", TextView.class);
    tvYinsiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mBodyLayout is bound as a field only and gets no listener.
    target.mBodyLayout = Utils.findRequiredViewAsType(source, R.id.ll_login_body, "field 'mBodyLayout'", LinearLayout.class);
    // btn_login_commit has no field in Login2Activity, so only the listener is wired and the view
    // is kept just so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.btn_login_commit, "method 'onViewClicked'");
    btnLoginCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * The null check turns a second call into an IllegalStateException before any view field,
   * already null after the first call, is used.
   */
  @Override
  public void unbind() {
    Login2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mLogoView = null;
    target.mPhoneView = null;
    target.mPasswordView = null;
    target.tvLoginRegister = null;
    target.tvLoginForget = null;
    target.tvCheck = null;
    target.tvYonghu = null;
    target.tvYinsi = null;
    target.mBodyLayout = null;

    // Removing the listeners stops the views from calling back into the activity through the
    // captured target.
    tvLoginRegisterView.setOnClickListener(null);
    tvLoginRegisterView = null;
    tvLoginForgetView.setOnClickListener(null);
    tvLoginForgetView = null;
    tvCheckView.setOnClickListener(null);
    tvCheckView = null;
    tvYonghuView.setOnClickListener(null);
    tvYonghuView = null;
    tvYinsiView.setOnClickListener(null);
    tvYinsiView = null;
    btnLoginCommitView.setOnClickListener(null);
    btnLoginCommitView = null;
  }
}
