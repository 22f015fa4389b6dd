/*
 * Hosts a view pager with a single untitled page, a ProfileDownloadFragment that is told through
 * its arguments that it serves audio. onCreateView inflates the layout, builds the pager adapter
 * on the child fragment manager and attaches it to the pager. refresh forwards to every page that
 * is a UIBaseFragment.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.m3456.R;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.view.SupportViewPagerFixed;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class ProfileAudioFragment extends UIBaseFragment {

    public static final String TAG = ProfileAudioFragment.class.getSimpleName();

    private SupportViewPagerFixed viewPager;

    private FragmentPagerItemAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not on the EventBus: the fragment has no event methods, and EventBus refuses such a
        // subscriber.
        View view = inflateView();

        setupTabs();

        bindAdapter();

        return view;
    }

    private View inflateView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_mine_audio, null);

        viewPager = (SupportViewPagerFixed)rootView.findViewById(R.id.pager_mine_audio_container);

        return rootView;
    }

    private void setupTabs() {
        FragmentPagerItems.Creator adapter = FragmentPagerItems.with(context);
        Bundle bundle = new Bundle();
        // The page compares this value with the TAG constants to decide between audio and video,
        // so the key and value must match what it reads.
        bundle.putString("PARAMS_AUDIO_OR_VIDEO", TAG);

        adapter.add(FragmentPagerItem.of("",
                ProfileDownloadFragment.class, bundle));
        // The child fragment manager ties the page fragments to this fragment's lifecycle, not the
        // activity's.
        pagerAdapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), adapter.create());
    }

    private void bindAdapter() {
        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    public void refresh() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // A page with no fragment instance yet comes back null, fails the instanceof check and
            // is skipped.
            Fragment fragment = pagerAdapter.getPage(i);
            if (fragment instanceof UIBaseFragment) {
                UIBaseFragment f = (UIBaseFragment) fragment;
                f.refresh();
            }
        }
    }

}
