/*
 * Shows the user's downloads in a two-page tab pager, along with a storage usage bar, a settings
 * entry and an optional promotion image. Edit mode runs through the EventBus: the edit, select-all
 * and delete buttons post LabelCountUrl events, and this fragment's own handlers for
 * LabelCountUrl, CheckedMessage and BooleanHolder update the button row, so a click shows its
 * effect only when the event comes back. ProfilePagerAdapter creates the ProfileDownloadFragment
 * pages and hooks each one to onDataSourceChanged. Settings and deletion sit behind UnlockDialog,
 * and an unlock for deletion is remembered for two minutes. The promotion is fetched after the
 * activity is created and is shown at most three times per URL.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.PromotionConfig;
import com.lorvevia.m3456.holder.BooleanHolder;
import com.lorvevia.m3456.holder.CheckedMessage;
import com.lorvevia.m3456.holder.LabelCountUrl;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.app.ui.phone.activity.SettingActivity;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.StorageUtils;
import com.lorvevia.m3456.view.MessageDialog;
import com.lorvevia.m3456.view.SupportViewPagerFixed;
import com.lorvevia.m3456.view.UnlockDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import de.greenrobot.event.EventBus;

public class ProfileFragment extends UIBaseFragment implements ProfileDownloadFragment.DataSourceListener{
    public static final String TAG = ProfileFragment.class.getSimpleName();


    private SupportViewPagerFixed pager;
    private ImageView settingButton;

    private SmartTabLayout tabLayout;
    private TextView editButton;
    private TextView deleteButton;
    private TextView selectAllButton;
    private LinearLayout editFrameLinear;
    private RelativeLayout editFrame;
    /**
     * Set in initViewPager. refresh checks it for null because refresh can run before the view
     * exists.
     */
    private ProfilePagerAdapter pagerAdapter;
    private TextView cacheText;
    private ProgressBar cacheProgress;
    private ImageView changeCacheIcon;

    private TextView videoTitle;
    private ImageView videoLogo;
    private LinearLayout floatContainer;
    private ImageView promotionImage;


    /**
     * 设置编辑按钮是否可点击
     * @param holder
     */
    public void onEventMainThread(BooleanHolder holder) {
        // The null check lets this event arrive before onCreateView has bound the views. The flag
        // comes from posts in onPageSelected and onDataSourceChanged, and both pass true only for
        // a LOCAL data source.
        if (editButton!=null) {
            editButton.setClickable(holder.isEnabled());
        }
    }

    /**
     * 切换当前页面
     * @param holder
     */
    public void onEventMainThread(TextHolder holder){
        if (("").equals(holder.text)){
            pager.setCurrentItem(0);
        }
        if (("").equals(holder.text)){
            pager.setCurrentItem(1);
        }
    }

    /**
     * 接收选择事件, 更新编辑按钮
     */
    public void onEventMainThread(CheckedMessage m) {
        // Reacts only to messages for the visible tab: page 0 takes VIDEO, page 1 takes AUDIO, and
        // the combined value matches either. A checked message shows the edit button with its idle
        // label. An unchecked one hides the button and also leaves edit mode, so the delete row
        // does not stay open with the button gone.
        if (pager.getCurrentItem() == 0) {
            if (m.message.equals("VIDEO") || m.message.equals("VIDEO_AND_AUIDO")){
                editButton.setVisibility(m.checked? View.VISIBLE: View.GONE);
                if (m.checked){
                    editButton.setText(R.string.edit);
                } else {
                    exitEditMode();
                }
            }
        } else if (pager.getCurrentItem() == 1) {
            if (m.message.equals("AUDIO") || m.message.equals("VIDEO_AND_AUIDO")){
                editButton.setVisibility(m.checked? View.VISIBLE: View.GONE);
                if (m.checked){
                    editButton.setText(R.string.edit);
                } else {
                    exitEditMode();
                }
            }
        }
    }

    /**
     * 用于接收EvntBus 通知
     * @param event
     */
    public void onEventMainThread(LabelCountUrl event) {
        // Handles the edit events this fragment posts itself, as well as any others on the bus.
        // Labels not listed here are ignored.
        switch (event.label) {
            case "ACTION_DELETE_ENTER_EDIT":
                enterEditMode();
                break;
            case "ACTION_DELETE_CANCEL":
                exitEditMode();
                break;
            case "ACTION_DELETE_VIDEO_SELECTED":
                // The count comes from the posted event. Zero greys out and disables the delete
                // button, and any non-zero count colours and enables it.
                deleteButton.setText(event.count == 0 ?  "" : ("" + event.count + ")"));
                deleteButton.setTextColor(event.count == 0 ? getResources().getColor(R.color.gray_d5) : getResources().getColor(R.color.main_color));
                deleteButton.setEnabled(event.count != 0);
                break;
            case "ACTION_DELETE_ALL_SELECTED":
                // Select-all toggles its own label, and the select-all click handler reads that
                // label back to choose the next event to post.
                selectAllButton.setText(R.string.canle_all_selected);
                break;
            case "ACTION_DELETE_CANCLE_ALL_SELECTED":
            case "ACTION_DELETE_NOT_ALL_SELECTED":
                selectAllButton.setText(R.string.all_selected);
                break;
            case "ACTION_DELETE_CONFIRM":
                exitEditMode();
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Guarded because onCreateView can run again for the same fragment when its view is
        // recreated, and EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Inflated without a parent. The fragment framework attaches the returned view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_profile, null);

        pager      = (SupportViewPagerFixed) rootView.findViewById(R.id.pager_profile_container);
        editButton = (TextView)      rootView.findViewById(R.id.tv_profile_edit);
        deleteButton = (TextView)      rootView.findViewById(R.id.tv_profile_delete);
        selectAllButton = (TextView)      rootView.findViewById(R.id.tv_profile_select_all);
        editFrameLinear = (LinearLayout)      rootView.findViewById(R.id.llayout_profile_edit_frame);
        editFrame = (RelativeLayout)      rootView.findViewById(R.id.rlayout_profile_edit_frame);

        tabLayout  = (SmartTabLayout) rootView.findViewById(R.id.smart_top_bar);
        settingButton = (ImageView) rootView.findViewById(R.id.setting);
        cacheText = (TextView) rootView.findViewById(R.id.cache_text);
        cacheProgress = (ProgressBar) rootView.findViewById(R.id.cache_progress);
        changeCacheIcon = (ImageView) rootView.findViewById(R.id.iv_change_cache);
        videoTitle = (TextView) rootView.findViewById(R.id.iv_fragment_video_title);
        videoLogo = (ImageView)  rootView.findViewById(R.id.iv_fragment_video_logo);
        floatContainer = (LinearLayout) rootView.findViewById(R.id.ll_float_container);
        promotionImage = (ImageView) rootView.findViewById(R.id.iv_float_promotion);
        // Delete starts disabled. Only a selection event with a non-zero count enables it.
        deleteButton.setEnabled(false);

        // With only two pages, a limit of three keeps both pages instantiated while this view
        // lives.
        pager.setOffscreenPageLimit(3);

        initViewPager();
        setListeners();

        Analytics.trackPageView("mine");

        // Fills the storage bar once at creation. refresh updates it again later.
        updateCacheInfo();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here rather than earlier because the response callback writes to promotionImage,
        // which onCreateView has bound by this point.
        loadPromotion();
    }

    /**
     * 初始化 viewpager
     */
    private void initViewPager() {
        final FragmentPagerItems.Creator pagesCreator =
                FragmentPagerItems.with(context);

        final Bundle videoBundle = new Bundle();
        // The two pages differ only in PARAM_TYPE: 1 for the first tab and 0 for the second. Both
        // carry ProfileDownloadFragment's simple name as PARAMS_AUDIO_OR_VIDEO, unlike
        // ProfileVideoFragment, which passes its own TAG.
        videoBundle.putInt("PARAM_TYPE", 1);
        videoBundle.putString("PARAMS_AUDIO_OR_VIDEO", ProfileDownloadFragment.class.getSimpleName());
        pagesCreator.add(FragmentPagerItem.of("", ProfileDownloadFragment.class, videoBundle));

        final Bundle audioBundle = new Bundle();
        audioBundle.putInt("PARAM_TYPE", 0);
        audioBundle.putString("PARAMS_AUDIO_OR_VIDEO", ProfileDownloadFragment.class.getSimpleName());
        pagesCreator.add(FragmentPagerItem.of("", ProfileDownloadFragment.class, audioBundle));

        // Uses the child fragment manager so the pages belong to this fragment.
        // ProfilePagerAdapter wires each page it creates back to onDataSourceChanged.
        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager(), pagesCreator.create());
        pager.setAdapter(pagerAdapter);
        // The tab strip builds its tabs from the pager's adapter, so the adapter is set first.
        tabLayout.setViewPager(pager);
    }

    /**
     * 设置 Listener
     */
    private void setListeners() {
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("mine", "setting.click");
                // Settings open only after the parent check in showParentUnlockDialog succeeds.
                showParentUnlockDialog();
            }
        });

        changeCacheIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the settings click, so this icon goes through the same tracking and the
                // same parent check.
                settingButton.performClick();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current text acts as the mode flag. The edit label means idle, so
                // the click requests edit mode; any other text (the cancel label set by
                // enterEditMode) requests leaving it. The actual change happens when the event
                // reaches the LabelCountUrl handler.
                if (getResources().getString(R.string.edit).equals(editButton.getText())) {
                    EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_ENTER_EDIT", -1, getCurrentTabName()));
                } else {
                    EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_CANCEL", -1, getCurrentTabName()));
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            // Timestamp of the last successful unlock for deletion, kept inside this listener.
            // Because it starts at 0, the first click always asks for an unlock.
            private long lastUnlockTime = 0;

            @Override
            public void onClick(View v) {
                final long currentTime = System.currentTimeMillis();
                // Within two minutes (120000 ms) of that unlock, a plain confirmation dialog is
                // enough. For example, unlocking at t and clicking again at t+90 s gives 90000 <
                // 120000, so the unlock is skipped; at t+150 s the unlock dialog appears again.
                if (currentTime - lastUnlockTime < 2 * 60 * 1000) {
                    new MessageDialog.Builder()
                            .setMessage("")
                            .setTitle("")
                            .setLayoutId(R.layout.dialog_content)
                            .setOkMessage("")
                            .setCancelMessage("")
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the OK button posts the confirmation. The cancel button
                                    // has no listener set.
                                    EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_CONFIRM", -1, getCurrentTabName()));
                                }
                            })
                            .setCancelListener(null)
                            .create(context).show();
                } else {

                    // this::onUnlockSuccess refers to the anonymous listener's own method, so the
                    // timestamp it sets is the field declared above.
                    new UnlockDialog(context, "", null, this::onUnlockSuccess).show();
                }
            }
            private void onUnlockSuccess(View v) {
                // Recording the time here starts the two-minute window. The deletion is then
                // confirmed at once, without the extra dialog.
                lastUnlockTime = System.currentTimeMillis();
                EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_CONFIRM", -1, getCurrentTabName()));
            }

        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the event from the button's label: the select-all label asks to select
                // everything, and the other label asks to clear the selection. The label itself
                // changes only when the event comes back.
                EventBus.getDefault().post(new LabelCountUrl(getResources().getString(R.string.all_selected).equals(selectAllButton.getText()) ? "ACTION_DELETE_ALL_SELECTED" : "ACTION_DELETE_CANCLE_ALL_SELECTED", -1, getCurrentTabName()));
            }
        });

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                final Fragment fragment = pagerAdapter.getPage(i);

                // Switching tabs cancels edit mode on every tab, marked by the ALL name and a
                // count of 0, so a half-finished selection does not carry over.
                EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_CANCEL", 0, "ALL"));

                // Each newly selected page reloads its content.
                if (fragment instanceof UIBaseFragment) {
                    ((UIBaseFragment) fragment).refresh();
                }

                if (fragment instanceof ProfileDownloadFragment) {
                    // The edit button becomes clickable only when the new page reads from its
                    // LOCAL data source. The BooleanHolder handler applies the flag.
                    EventBus.getDefault().post(new BooleanHolder(((ProfileDownloadFragment) fragment).getDataSource() == ProfileDownloadFragment.DataSource.LOCAL));
                }
                // The A/B group decides which event name each position reports. In group A,
                // position 0 reports the album view and position 1 the plain video view; otherwise
                // the two are swapped.
                if(ABTestManager.getInstance().isGroupA(ABTestManager.cacheAlbumOrder)){
                    switch (i){
                        case 0:
                            Analytics.trackEvent("mine.video.album", "view");
                            break;
                        case 1:
                            Analytics.trackEvent("mine.video", "view");
                            break;
                        case 2:
                            Analytics.trackEvent("mine.audio", "view");
                            break;
                    }
                }else {
                    switch (i){
                        case 0:
                            Analytics.trackEvent("mine.video", "view");
                            break;
                        case 1:
                            Analytics.trackEvent("mine.video.album", "view");
                            break;
                        case 2:
                            Analytics.trackEvent("mine.audio", "view");
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // ViewPager does not call onPageSelected for the initial page, so the first view is
        // tracked here with a fixed name, whatever the A/B group.
        Analytics.trackEvent("mine.video", "view");

    }

    private void loadPromotion(){
        // The request is asynchronous. Results arrive in the BaseApiListener callbacks, and they
        // change only promotionImage.
        RetrofitAdapter.getInstance().create(ConfigAPI.class).cachePromotion().enqueue(new BaseApiListener<PromotionConfig[]>() {

            // Holds the chosen config so the click listener below can still read it after
            // handleConfigs returns.
            PromotionConfig promotion;
            @Override
            protected void onApiSuccess(PromotionConfig[] configs) {
                handleConfigs(configs);
            }

            protected void handleConfigs(PromotionConfig[] configs){
                // A null or empty response leaves the image in whatever visibility the layout gave
                // it.
                if(configs==null || configs.length==0)return;
                for (PromotionConfig config:configs){
                    // Picks the first config that is marked to show and has either no channel or a
                    // channel matching ChannelUtils.getChannel().
                    if(config.isShow() && (TextUtils.isEmpty(config.getChannel()) ||
                            TextUtils.equals(ChannelUtils.getChannel(),config.getChannel()))){
                        promotion = config;
                        break;
                    }
                }
                // No match or no URL means no promotion. The URL also keys both stored counters.
                if(promotion == null || TextUtils.isEmpty(promotion.getUrl())){
                    return;
                }
                boolean isClick = AppSettings.getInstance(AppContext.getApplication()).getBoolean("click:"+ promotion.getUrl(),false);
                int showCount = AppSettings.getInstance(AppContext.getApplication()).getInt("show:"+ promotion.getUrl(),0);

                // Stops showing the promotion once the user has clicked it or it has been shown
                // three times. For example, a stored count of 2 shows the image and saves 3; the
                // next load reads 3, and since 3 >= 3 the image is hidden.
                if (isClick || showCount>=3){
                    promotionImage.setVisibility(View.GONE);
                    return;
                }

                promotionImage.setVisibility(View.VISIBLE);
                ImageLoader.loadWithPlaceholder(promotion.getImage_url(), promotionImage,false);
                // The count goes up each time the image is displayed, not when it is clicked.
                AppSettings.getInstance(AppContext.getApplication()).putInt("show:"+ promotion.getUrl(),showCount+1);
                promotionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the click flag before opening the link hides the promotion on
                        // every later load.
                        AppSettings.getInstance(AppContext.getApplication()).putBoolean("click:"+promotion.getUrl(),true);
                        Analytics.trackEventWithValue("mine", "promotion.click",promotion.getTitle(),1L);
                        AppUtils.openLink(context,promotion.getUrl());
                    }
                });

            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // A failed request hides the image.
                promotionImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 退出编辑界面
     */
    private void exitEditMode() {
        // Undoes what enterEditMode shows. It hides the delete row and resets both labels; the
        // edit label matters because the edit click handler tests for it. Delete is disabled again
        // until a new selection arrives.
        deleteButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        editFrameLinear.setVisibility(View.GONE);
        editFrame.setVisibility(View.GONE);
        deleteButton.setText(R.string.delete);
        selectAllButton.setText(R.string.all_selected);
        editButton.setText(R.string.edit);
        deleteButton.setTextColor(getResources().getColor(R.color.gray_d5));
        deleteButton.setEnabled(false);
        // Only a ProfileDownloadFragment page is told to hide its loading state.
        final Fragment fragment = pagerAdapter.getPage(pager.getCurrentItem());
        if (fragment instanceof ProfileDownloadFragment) {
            ((ProfileDownloadFragment) fragment).hideLoading();
        }
    }

    /**
     * 进入编辑界面
     */
    private void enterEditMode() {
        // Delete stays disabled at this point. Only a selection event with a non-zero count
        // enables it.
        deleteButton.setVisibility(View.VISIBLE);
        editFrameLinear.setVisibility(View.VISIBLE);
        editFrame.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);
        deleteButton.setText(R.string.delete);
        selectAllButton.setText(R.string.all_selected);
        deleteButton.setTextColor(getResources().getColor(R.color.gray_d5));
        // This label change makes the edit button's next click cancel edit mode instead of
        // entering it.
        editButton.setText(R.string.cancle);
        // The current page gets showLoading, the counterpart of hideLoading in exitEditMode.
        final Fragment fragment = pagerAdapter.getPage(pager.getCurrentItem());
        if (fragment instanceof ProfileDownloadFragment) {
            ((ProfileDownloadFragment) fragment).showLoading();
        }
    }

    @Override
    public void refresh() {
        if (pagerAdapter!=null){
            // Refreshes every page the adapter holds, not just the visible one, and then the
            // storage bar.
            for (int i = 0; i <pagerAdapter.getCount(); i++){
                Fragment fragment  = pagerAdapter.getPage(i);
                if (fragment instanceof UIBaseFragment){
                    ((UIBaseFragment)fragment).refresh();
                }
            }
        }
        updateCacheInfo();
    }

    @Override
    public void onDestroy() {
        // Paired with the guarded register in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** 设置问题解锁**/
    private void showParentUnlockDialog() {
        // The click listener runs only when the unlock succeeds, and it then opens settings.
        new UnlockDialog(context, "请确认您是家长", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.start(context);
            }
        }).show();
    }

    /**
     * 获取当前Tab Name
     */
    final String getCurrentTabName() {
        // Each edit event carries this name to say which tab it is for. Page 0 is CACHE, page 1 is
        // DOWNLOAD, and any other position falls back to CACHE.
        switch (pager.getCurrentItem()) {
            case 0:
                return "CACHE";
            case 1:
                return "DOWNLOAD";
        }
        return "CACHE";
    }

    /**
     * 更新缓存信息
     */
    private void updateCacheInfo() {
        // Skips the update when called before onCreateView has bound the views, which refresh can
        // do.
        if (cacheText == null || cacheProgress == null) {
            return;
        }
        long mediaCacheSize = StorageUtils.getMediaCacheSize();
        long moviesAvailableSize = StorageUtils.getMoviesAvailableSpace();
        // The bar measures cached media against this sum of cached media and free space.
        long sum = mediaCacheSize + moviesAvailableSize;
        cacheProgress.setMax(1000);
        // The bar is scaled to 0–1000 for finer steps. For example, 2 GB of cache and 6 GB free
        // give 2/8 × 1000 = 250.
        cacheProgress.setProgress((int) (mediaCacheSize * 1000f / sum));
        // The second figure shown is the sum, not the free space alone.
        cacheText.setText(String.format("已占用空间 %1s / 可用空间 %2s", StorageUtils.formatSize(mediaCacheSize), StorageUtils.formatSize(sum)));
        // When progress is above 990 (more than 99% of the total is cache) and more than one
        // storage volume exists, the icon that leads to settings appears.
        if (cacheProgress.getProgress() > 990 && StorageUtils.hasMultipleStorage()) {
            changeCacheIcon.setVisibility(View.VISIBLE);
        } else {
            changeCacheIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataSourceChanged(int source, ProfileDownloadFragment.DataSource dataSource) {
        // Only the visible page matters. A reported change is acted on only if its source number
        // equals the visible page's source.
        final Fragment fragment = pagerAdapter.getPage(pager.getCurrentItem());

        if (fragment instanceof ProfileDownloadFragment) {
            final ProfileDownloadFragment cf = ((ProfileDownloadFragment) fragment);
            final int currentSource = cf.getSource();
            final ProfileDownloadFragment.DataSource currentDataSource = cf.getDataSource();
            if (source == currentSource) {
                // Posts the visible page's current data source rather than the reported one, so
                // the edit button follows what the user sees.
                EventBus.getDefault().post(new BooleanHolder(currentDataSource == ProfileDownloadFragment.DataSource.LOCAL));
            }
        }
    }

    /**
     * Receives the view whose parent unlock succeeded (see ProfileFragmentClickListener).
     */
    interface UnlockListener {
        void onUnlockSuccess(View v);
    }

    /**
     * Adds one step to the library adapter: each ProfileDownloadFragment that getItem creates gets
     * this fragment as its data-source listener.
     */
    private class ProfilePagerAdapter extends FragmentPagerItemAdapter {

        public ProfilePagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
            super(fm, pages);
        }

        @Override
        public Fragment getItem(int position) {
            final Fragment fragment = super.getItem(position);
            if (fragment instanceof ProfileDownloadFragment) {
                ((ProfileDownloadFragment) fragment).setListener(ProfileFragment.this);
            }
            return fragment;
        }
    }

}
