package com.bramenia.community.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Inflates getLayoutId(), binds ButterKnife to the view, then runs initView() and setListener().
 * initImmersionBar() runs each time the fragment becomes visible.
 */
public abstract class BaseFragment extends SupportFragment {

    protected Activity mActivity;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setListener();
    }

    @Override
    protected void onSupportVisible() {
        super.onSupportVisible();
        initImmersionBar();
    }

    /**
     * Each screen sets its own status bar here; a container showing child fragments leaves it to
     * them, so nothing is done by default.
     */
    public void initImmersionBar() {
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void setListener() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
