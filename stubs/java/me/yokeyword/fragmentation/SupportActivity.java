// Stands in for Fragmentation's SupportActivity, on androidx fragments; transactions are committed at once.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    /** Adds the root fragment, tagged with its class name, to the container. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment f = (Fragment) toFragment;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, f, f.getClass().getName())
                .commitNowAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /** Pops the fragment back stack, or finishes when it is empty. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** Transitions with an animation are start/pop, which this stand-in has not: nothing applies it. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }
}
