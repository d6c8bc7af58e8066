// Stands in for Fragmentation's SupportFragment, on androidx fragments: child fragments tagged by class name, show/hide committed at once, onSupportVisible when the fragment comes into view.
package me.yokeyword.fragmentation;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;
    private boolean supportVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = requireActivity();
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /** Adds every fragment to the container and hides all but the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitNowAllowingStateLoss();
    }

    /** Shows the given child fragment and hides the other children that are shown. */
    public void showHideFragment(ISupportFragment showFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) showFragment);
        for (Fragment f : fm.getFragments()) {
            if (f != showFragment && !f.isHidden()) {
                ft.hide(f);
            }
        }
        ft.commitNowAllowingStateLoss();
    }

    /** Called each time the fragment comes into view: resumed while shown, or shown while resumed. */
    protected void onSupportVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        supportVisible = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            supportVisible = false;
        } else if (isResumed()) {
            checkVisible();
        }
    }

    private void checkVisible() {
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            if (f.isHidden()) {
                return;
            }
        }
        if (!supportVisible) {
            supportVisible = true;
            onSupportVisible();
        }
    }
}
