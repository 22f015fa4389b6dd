/*
 * Hosts the video home screen: a top bar with search, and a tab strip over a pager. The pager's
 * first page is the fixed collection tab, and each further page is a VideoAlbumFragment for one
 * album category from the server. Two floating images, the VIP invite and a promotion, are also
 * managed here. Categories are requested on resume until a pager adapter exists. setupTabs builds
 * that adapter and showContent attaches it, and later resumes reattach it if the pager holds a
 * different adapter. The invitation and promotion are fetched once the activity is created and
 * only toggle their floating images. refresh is forwarded to every page that is a UIBaseFragment.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.api.AlbumAPI;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.PrivilegeAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.base.ThrottledClickListener;
import com.lorvevia.m3456.data.AlbumCategory;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.data.PromotionConfig;
import com.lorvevia.m3456.data.privilege.InvitationObj;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.app.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.app.ui.phone.activity.VipInviteActivity;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.view.MainTopBar;
import com.lorvevia.m3456.view.SupportViewPagerFixed;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 第三版本的视频主Fragment
 */
public class VideoFragementV3 extends UIBaseFragment {
    public static final String TAG = VideoFragementV3.class.getSimpleName();


    private SmartTabLayout tabLayout;
    private MainTopBar topBar;
    private SupportViewPagerFixed viewPager;
    private FragmentPagerItemAdapter pagerAdapter;
    private ImageView errorImage;
    private ProgressBar progressBar;
    private LinearLayout floatContainer;
    private ImageView vipFloat;
    /**
     * Category order matches pager order shifted by one, because page 0 is the fixed collection
     * tab.
     */
    private List<AlbumCategory> categories = new ArrayList<AlbumCategory>();
    /**
     * Used as the top bar's page-view name and as the event category for promotion clicks.
     */
    private String pageName = "video.home";
    private ImageView promotionFloat;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates from the fragment's context with no parent, instead of using the inflater
        // passed in.
        View phoneView = LayoutInflater.from(context).inflate(R.layout.fragment_video, null);
        tabLayout = (SmartTabLayout) phoneView.findViewById(R.id.smart_top_bar);
        topBar = (MainTopBar) phoneView.findViewById(R.id.main_top_bar);
        viewPager = (SupportViewPagerFixed) phoneView.findViewById(R.id.pager_fragment_video_container);
        errorImage = (ImageView) phoneView.findViewById(R.id.img_network_error_default);
        progressBar = (ProgressBar) phoneView.findViewById(R.id.pbar_network_error_loading);
        floatContainer = (LinearLayout) phoneView.findViewById(R.id.ll_float_container);
        vipFloat = (ImageView) phoneView.findViewById(R.id.iv_float_vip);
        promotionFloat = (ImageView) phoneView.findViewById(R.id.iv_float_promotion);

        // The listeners need the views bound above, so this call must come after the lookups.
        initListeners();

        return phoneView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both requests run after the views are bound, because their callbacks change the floating
        // images.
        loadInvitation();
        loadPromotion();
    }

    @Override
    public void onResume() {
        super.onResume();

        // pagerAdapter stays null until a category load succeeds, so every resume retries. Once it
        // exists, showContent runs only if the pager's adapter differs from it.
        if (pagerAdapter == null) {
            // Nothing tracks a pending request, so resuming before the response arrives sends
            // another one, and each successful response rebuilds the tabs.
            loadCategories();
        } else if (viewPager.getAdapter() != pagerAdapter) {
            showContent();
        }
    }

    private void initListeners() {
        // 搜索点击事件
        topBar.setOnSearchClickListener(v -> onSearchClick(v));

        // The page name is set here, so the top bar reports every page view under "video.home".
        topBar.setPv(pageName);

        // 滑动选取当前标签事件
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the collection tab and sends the same event as
                // VideoCollectionFragmentV2. Other pages use "video.home." plus the tab title,
                // which is the category name, matching VideoAlbumFragment's page name.
                if (position == 0) {
                    Analytics.trackEvent("video.home.selected", "view");
                } else {
                    Analytics.trackEvent("video.home." + pagerAdapter.getPageTitle(position), "view");
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A throttled listener, so quick repeated taps on the VIP float open VipInviteActivity
        // through onThrottledClick instead of onClick.
        vipFloat.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Intent intent = new Intent(getActivity(), VipInviteActivity.class);
                startActivity(intent);
            }
        });
    }

    void onSearchClick(View v) {
        Analytics.trackEvent("video.home", "search.click");
        SearchVideoActivity.start(context);
    }

    private void loadInvitation() {
        RetrofitAdapter.getInstance().create(PrivilegeAPI.class).invite().enqueue(new BaseApiListener<InvitationObj>() {
            @Override
            protected void onApiSuccess(InvitationObj data) {
                InvitationObj invitation = (InvitationObj) data;
                onInvitationLoaded(invitation);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // Any failure hides the VIP float.
                vipFloat.setVisibility(View.GONE);
            }

            protected void onInvitationLoaded(InvitationObj invitation) {
                // A null invitation leaves the float's visibility as it was.
                if (invitation != null) {
                    // The expiration time is saved only when the server sends one.
                    if(invitation.expirationTime != null) {
                        AppSettings.getInstance(AppContext.getApplication()).setExpirationTime(invitation.expirationTime);
                    }
                    // Current time in Unix seconds against the invitation's expiry. At 5000 s, an
                    // expiry of 4999 hides the float, while an expiry of 5000 keeps it, because
                    // the test is strict.
                    if ((System.currentTimeMillis() / 1000) > invitation.invitationExpiredTime) {
                        vipFloat.setVisibility(View.GONE);
                    } else {
                        vipFloat.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void loadPromotion() {
        RetrofitAdapter.getInstance().create(ConfigAPI.class).homePromotion().enqueue(new BaseApiListener<PromotionConfig[]>() {
            @Override
            protected void onApiSuccess(PromotionConfig[] data) {
                PromotionConfig[] promotions = data;
                onPromotionsLoaded(promotions);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                promotionFloat.setVisibility(View.GONE);
            }

            protected void onPromotionsLoaded(PromotionConfig[] promotions) {
                // With no promotions, the float keeps its layout visibility and no click handler
                // is set.
                if (promotions == null || promotions.length == 0) {
                    return;
                }
                PromotionConfig promotion = null;
                // Takes the first promotion marked as shown whose channel is empty or equal to the
                // app's channel, so the order of the array decides ties.
                for (PromotionConfig p : promotions) {
                    if (!p.isShow()) {
                        continue;
                    }
                    if (TextUtils.isEmpty(p.getChannel()) || TextUtils.equals(ChannelUtils.getChannel(), p.getChannel())) {
                        promotion = p;
                        break;
                    }
                }

                // No match, or a match without a URL, leaves the float untouched.
                if (promotion == null || TextUtils.isEmpty(promotion.getUrl())) {
                    return;
                }

                // Both counters are keyed by the promotion URL in AppSettings, so a new URL starts
                // fresh with 0 shows and no click.
                boolean clicked = AppSettings.getInstance(AppContext.getApplication()).getBoolean("click:" + promotion.getUrl(), false);
                int count = AppSettings.getInstance(AppContext.getApplication()).getInt("show:" + promotion.getUrl(), 0);

                // The float is shown on at most three loads. Stored counts 0, 1 and 2 show it and
                // raise the count; at 3 it is hidden. One click hides it for good.
                if (clicked || count >= 3) {
                    promotionFloat.setVisibility(View.GONE);
                    return;
                }

                promotionFloat.setVisibility(View.VISIBLE);
                ImageLoader.loadWithPlaceholder(promotion.getImage_url(), promotionFloat, false);
                // 增加计数
                AppSettings.getInstance(AppContext.getApplication()).putInt("show:" + promotion.getUrl(), ++count);

                // A final copy, so the click listener below can capture the chosen promotion.
                final PromotionConfig finalPromotion = promotion;
                promotionFloat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving the click before opening the link means the next load hides this
                        // promotion.
                        AppSettings.getInstance(AppContext.getApplication()).putBoolean("click:" + finalPromotion.getUrl(), true);
                        Analytics.trackEventWithValue(pageName, "promotion.click", finalPromotion.getTitle(), 1L);
                        AppUtils.openLink(context, finalPromotion.getUrl());
                    }
                });
            }
        });
    }

    private void loadCategories() {
        // Requests the category list under the current A/B test group, with the fixed arguments 0,
        // 100 and 20.
        RetrofitAdapter.getInstance().create(AlbumAPI.class).getAlbumCategories(ABTestManager.getInstance().getGroupOrDefault(ABTestManager.albumCategoryTest), 0, 100, 20).enqueue(new BaseApiListener<AlbumCategory[]>() {
            @Override
            protected void onApiSuccess(AlbumCategory[] data) {
                onCategoriesLoaded(data);
            }

            protected void onCategoriesLoaded(AlbumCategory[] content) {
                // A null or empty list leaves pagerAdapter null and shows no error, so the next
                // resume tries again.
                if (content == null || content.length <= 0) {
                    return;
                }
                categories.clear();
                categories.addAll(Arrays.asList(content));
                // Exceptions from building the tabs are only printed, and the pager may then stay
                // without an adapter.
                try {
                    setupTabs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                VideoFragementV3.this.handleApiError(errorMessage);
                // The error view replaces the tabs and pager.
                VideoFragementV3.this.showError();
            }
        });
    }

    private void setupTabs() {
        // Returns when the fragment is not attached, since the child fragment manager and the
        // pager are needed below.
        if (getActivity() == null) {
            return;
        }

        // Page 0 is always the collection tab, added before any category.
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(context);
        // 加入固定精选列表
        creator.add(R.string.phone_tab_collection, VideoCollectionFragmentV2.class);

        // 专辑列表
        int index = 0;
        // Each category becomes one tab at page i + 1, carrying its id and name under the keys
        // VideoAlbumFragment.initList reads.
        for(int i = 0; i < categories.size(); i++){
            AlbumCategory tag = categories.get(i);

            Bundle bundle = new Bundle();
            bundle.putInt("PARMS_PLAYLIST_ID", tag.getId());
            bundle.putString("PARMS_PLAYLIST_NAME", tag.getName());
            FragmentPagerItem tab = FragmentPagerItem.of(tag.getName(), VideoAlbumFragment.class, bundle);
            creator.add(tab);
        }

        // Pages are child fragments of this fragment, so they live and die with it.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
        // The adapter is attached before any setCurrentItem below, so the jump lands on a real
        // page.
        showContent();
        // 横屏版本定位到"玩乐"分类，否则定位到设备默认分类
        if (TextUtils.equals("dudu_house", "dudu_landscape")) {
            int len = categories.size();
            for (int i = 0; i < len; i++) {
                AlbumCategory albumCategory = categories.get(i);
                if (TextUtils.equals("玩乐", albumCategory.getName())) {
                    viewPager.setCurrentItem(i + 1);
                    break;
                }
            }
        } else if(Device.getCurrent() == null) return;
        else if (Device.getCurrent().getDefault_category_id() > 0) {
            // Runs only when a current device exists and has a positive default category id. The
            // first category with that id is selected, shifted past the collection tab: a match at
            // index 2 selects page 3.
            for (AlbumCategory tag : categories) {
                if (tag.getId() == Device.getCurrent().getDefault_category_id()) {
                    viewPager.setCurrentItem(index + 1);
                    break;
                }
                index++;
            }
        }
    }

    private void showContent() {
        // The tab strip's parent is shown too, because showError hides both.
        tabLayout.setVisibility(View.VISIBLE);
        ((View) tabLayout.getParent()).setVisibility(View.VISIBLE);

        viewPager.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);

        // The tab strip builds its tabs from the pager's adapter, so the adapter must be set
        // before setViewPager.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    private void showError() {
        // The reverse of showContent: the tabs and pager are hidden and only the error image is
        // shown. The pager keeps its adapter.
        tabLayout.setVisibility(View.GONE);
        ((View) tabLayout.getParent()).setVisibility(View.GONE);

        viewPager.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // Before the first successful category load there are no pages, and refresh does nothing.
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                // instanceof is false for null, so a page that is missing here is skipped.
                Fragment fragment = pagerAdapter.getPage(i);
                if (fragment instanceof UIBaseFragment) {
                    ((UIBaseFragment) fragment).refresh();
                }
            }
        }
    }

}
