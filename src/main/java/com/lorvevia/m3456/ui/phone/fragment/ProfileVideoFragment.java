/*
 * Hosts a pager with a single ProfileDownloadFragment page and forwards refresh to that page.
 * onCreateView first inflates the layout and binds the pager, then builds the adapter, and only
 * then attaches it. bindAdapter therefore depends on both earlier steps having run.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.R;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.view.SupportViewPagerFixed;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class ProfileVideoFragment extends UIBaseFragment {

    public static final String TAG = ProfileVideoFragment.class.getSimpleName();
    private SupportViewPagerFixed pager;
    private FragmentPagerItemAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initView();
        initAdapter();
        bindAdapter();
        return rootView;
    }

    @NonNull
    private View initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_mine_video, null);
        pager = (SupportViewPagerFixed) rootView.findViewById(R.id.pager_mine_video_container);
        return rootView;
    }

    private void initAdapter() {
        final FragmentPagerItems.Creator pagesCreator = FragmentPagerItems.with(context);
        final Bundle videoBundle = new Bundle();
        // The page is tagged with this class's TAG and carries no PARAM_TYPE, unlike the pages
        // ProfileFragment builds.
        videoBundle.putString("PARAMS_AUDIO_OR_VIDEO", TAG);
        pagesCreator.add(FragmentPagerItem.of("", ProfileDownloadFragment.class, videoBundle));
        // The child fragment manager ties the page's lifetime to this fragment.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pagesCreator.create());
    }

    private void bindAdapter() {
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void refresh() {
        // Requires onCreateView to have run, since that is where pagerAdapter is assigned.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getPage(i);
            if (fragment instanceof UIBaseFragment) {
                ((UIBaseFragment) fragment).refresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
