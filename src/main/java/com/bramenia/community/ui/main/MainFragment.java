/*
 * Builds the bottom-tab shell. Home, Community and Mine are loaded as sibling child fragments in
 * one container with Home shown first, and clicking a tab bar LinearLayout switches between them
 * through showHideFragment. Each click also marks only that tab as selected, so the bar's look
 * follows the visible page.
 */
package com.bramenia.community.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.bramenia.community.R;
import com.bramenia.community.base.BaseFragment;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Indices into mFragments. MINE is 3, so the array needs four slots, and slot 2 is never
     * filled.
     */
    public static final int HOME = 0;
    public static final int COMMUNITY = 1;
    public static final int MINE = 3;
    @BindView(R.id.ll_home)
    LinearLayout llHome;
    @BindView(R.id.ll_community)
    LinearLayout llCommunity;
    @BindView(R.id.ll_mine)
    LinearLayout llMine;

    private SupportFragment[] mFragments = new SupportFragment[4];

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If HomeFragment already exists as a child, the fragments were restored along with this
        // fragment. In that case they are looked up rather than loaded again, since loading again
        // would add duplicates.
        SupportFragment firstFragment = findChildFragment(HomeFragment.class);
        if (firstFragment == null) {
            mFragments[HOME] = HomeFragment.newInstance();
            mFragments[COMMUNITY] = CommunityFragment.newInstance();
            mFragments[MINE] = MineFragment.newInstance();
            ISupportFragment[] fragments = new ISupportFragment[]{mFragments[HOME],
                    mFragments[COMMUNITY], mFragments[MINE]};
            // The second argument indexes the three-element array passed, not mFragments. HOME is
            // 0, so HomeFragment, the first entry, is shown and the other two load hidden.
            loadMultipleRootFragment(R.id.content, HOME, fragments);
        } else {
            // 恢复时取回已有的子Fragment引用
            mFragments[HOME] = firstFragment;
            mFragments[COMMUNITY] = findChildFragment(CommunityFragment.class);
            mFragments[MINE] = findChildFragment(MineFragment.class);

        }

    }



    @Override
    protected void initView() {
        // Starts with Home highlighted, matching HOME as the position shown on first load.
        tabSelected(llHome);
    }

    @Override
    protected void setListener() {
        llHome.setOnClickListener(this);
        llCommunity.setOnClickListener(this);
        llMine.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home:
                // showHideFragment shows the chosen child and hides the other fragments it
                // manages.
                showHideFragment(mFragments[HOME]);
                tabSelected(llHome);
                break;

            case R.id.ll_community:
                showHideFragment(mFragments[COMMUNITY]);
                tabSelected(llCommunity);
                break;
            case R.id.ll_mine:
                showHideFragment(mFragments[MINE]);
                tabSelected(llMine);
                break;

        }
    }

    /**
     * All three tabs are cleared first, so exactly one stays selected, even when the current tab
     * is clicked again.
     */
    private void tabSelected(LinearLayout linearLayout) {
        llHome.setSelected(false);
        llCommunity.setSelected(false);
        llMine.setSelected(false);
        linearLayout.setSelected(true);
    }
}
