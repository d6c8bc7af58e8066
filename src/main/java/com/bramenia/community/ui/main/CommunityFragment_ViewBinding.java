/*
 * Connects CommunityFragment to its layout. The constructor looks up the banner and six shortcut
 * views, stores the banner in the fragment's field and routes each shortcut's clicks through a
 * debouncing listener to onViewClicked. The six views are kept only so unbind can detach their
 * listeners and drop every reference, and unbind may run only once per instance.
 */
package com.bramenia.community.ui.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramenia.community.R;
import com.youth.banner.Banner;

public class CommunityFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and then used as the marker that bindings are already cleared.
   */
  private CommunityFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the five fields below serve the
   * same purpose.
   */
  private View llMyCommunityView;

  private View llPswView;

  private View llFaceRegisterView;

  private View llVisitorInviteView;

  private View llCallPropertyView;

  private View llPropertyMsgView;

  public CommunityFragment_ViewBinding(final CommunityFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail at once, with the quoted description in the message, when the
    // layout lacks the id, so a renamed id breaks here rather than later.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner_community, "field 'banner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.ll_my_community, "method 'onViewClicked'");
    llMyCommunityView = view;
    // The debouncing listener drops taps that arrive too quickly after one another before calling
    // onViewClicked, which opens screens for the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_psw, "method 'onViewClicked'");
    llPswView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_face_register, "method 'onViewClicked'");
    llFaceRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_visitor_invite, "method 'onViewClicked'");
    llVisitorInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_call_property, "method 'onViewClicked'");
    llCallPropertyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_property_msg, "method 'onViewClicked'");
    llPropertyMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommunityFragment target = this.target;
    // A second call throws instead of silently doing nothing, because target was cleared by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into a fragment whose bindings are gone.
    llMyCommunityView.setOnClickListener(null);
    llMyCommunityView = null;
    llPswView.setOnClickListener(null);
    llPswView = null;
    llFaceRegisterView.setOnClickListener(null);
    llFaceRegisterView = null;
    llVisitorInviteView.setOnClickListener(null);
    llVisitorInviteView = null;
    llCallPropertyView.setOnClickListener(null);
    llCallPropertyView = null;
    llPropertyMsgView.setOnClickListener(null);
    llPropertyMsgView = null;
  }
}
