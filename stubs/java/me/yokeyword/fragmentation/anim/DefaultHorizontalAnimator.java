// Stands in for Fragmentation's DefaultHorizontalAnimator; the framework's slides serve for going back, going forward is not animated.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(0, 0, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
