/*
 * Shows the videos cached on the device in a two-row horizontal grid, split into an auto-cached
 * tab and a manually downloaded tab, with a storage usage bar and an optional promotion image.
 * loadVideos builds one tab's list from the download queue and the local download database. When
 * that list is empty, it sets an empty hint and loadRecommended fills the grid with up to six
 * videos from the server. The adapter's empty view acts as shared state: edit mode is allowed only
 * while it is null, and late recommendation responses are dropped once it is cleared. Deleting
 * removes each selected video's local file, adapter item and database row, then recounts storage.
 */
package com.lorvevia.m3456.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.AppContext;
import com.lorvevia.m3456.R;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.download.DownloadManager;
import com.lorvevia.m3456.download.DownloadTask;
import com.lorvevia.m3456.event.DataChangeEvent;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.PromotionConfig;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppConfig;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.util.StorageUtils;
import com.lorvevia.m3456.util.ToastUtils;
import com.lorvevia.m3456.ui.adapter.VideoCacheAdapter;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.view.EmptyHintView;
import com.lorvevia.m3456.view.MessageDialog;
import com.lorvevia.m3456.view.UnlockDialog;
import com.lorvevia.m3456.view.recyclerview.SpacingItemDecoration;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

import de.greenrobot.event.EventBus;

public class MainCacheFragment extends UIBaseFragment {

    @BindView(R.id.recyclerview)
    RecyclerView mRvVideoLists;

    @BindView(R.id.tab)
    View tab;

    @BindView(R.id.cache_auto)
    TextView cacheAuto;
    @BindView(R.id.cache_download)
    TextView cacheDownload;
    @BindView(R.id.btn_delete)
    ImageView delete;

    @BindView(R.id.btn_select_all)
    TextView selectAll;

    @BindView(R.id.btn_delete_confirm)
    TextView deleteConfirm;

    @BindView(R.id.edit_btn_container)
    View actionContainer;

    @BindView(R.id.btn_cancel)
    View btnCancel;

    @BindView(R.id.cache_text)
    TextView cacheText;

    @BindView(R.id.cache_progress)
    ProgressBar cacheProgressBar;

    @BindView(R.id.iv_change_cache)
    ImageView mChangeCacheIv;

    @BindView(R.id.iv_promotion)
    ImageView mPromotionIv;

    /**
     * Created once in initAdapter. Each tab load and the recommendation callback reset its empty
     * view, header flag, source tag and view type.
     */
    private VideoCacheAdapter adapter;
    private GridLayoutManager layoutManager;

    public static MainCacheFragment newInstance() {
        return new MainCacheFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_cache, container, false);
        // Binding has to come first, because setupRecyclerView and setupClickListeners both use
        // the bound views.
        ButterKnife.bind(this, v);

        setupRecyclerView();
        setupClickListeners();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The promotion request starts only after onCreateView has bound mPromotionIv, which the
        // response handlers write to.
        loadPromotion();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means DataChangeEvent deliveries arrive
        // only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void setupRecyclerView() {
        mRvVideoLists.setHasFixedSize(true);
        mRvVideoLists.addItemDecoration(new SpacingItemDecoration(
                AppUtils.dpToPx(16)
                , AppUtils.dpToPx(16)
                , 0, false, 0));
        // With no item animator, the notifyDataSetChanged after a delete redraws the grid without
        // change animations.
        mRvVideoLists.setItemAnimator(null);
        // Two spans in a horizontal grid give two rows that scroll sideways.
        layoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false);
        mRvVideoLists.setLayoutManager(layoutManager);
        // The adapter has to exist before the span lookup below and the first loadVideos call,
        // because both read it.
        initAdapter();

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An item of view type 1 fills both rows; every other item takes a single cell.
                return adapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });

        // start on the auto-cached tab
        loadVideos(1);
        updateCacheUsage();
    }

    private void setupClickListeners() {
        cacheAuto.setOnClickListener(this::onAutoTabClick);
        cacheDownload.setOnClickListener(this::onDownloadTabClick);
        delete.setOnClickListener(this::onEditClick);
        selectAll.setOnClickListener(this::onSelectAllClick);
        btnCancel.setOnClickListener(this::onCancelClick);
        deleteConfirm.setOnClickListener(this::confirmDelete);
    }

    final void onEditClick(View view) {
        // Edit mode is allowed only while no empty view is set, that is, while the current tab
        // shows its own cached videos. A recommendation list keeps the empty view set, so it
        // cannot be edited.
        if (adapter.getEmptyView() == null) {
            enterEditMode();
        }
    }

    final void onSelectAllClick(View v) {
        adapter.selectAll();
    }

    final void onCancelClick(View view) {
        exitEditMode();
    }

    final void onAutoTabClick(View i) {
        // Clearing the empty view first lets loadVideos decide again. It sets the empty view only
        // if this tab turns out to be empty.
        adapter.setEmptyView(null);
        loadVideos(1);

        cacheAuto.setBackgroundResource(R.drawable.bg_theme_round_arc);
        cacheDownload.setBackgroundResource(R.drawable.transparent0);
        cacheAuto.setTextColor(getResources().getColor(R.color.white));
        cacheDownload.setTextColor(getResources().getColor(R.color.main_color));
    }

    final void onDownloadTabClick(View i) {
        adapter.setEmptyView(null);
        loadVideos(0);

        cacheDownload.setBackgroundResource(R.drawable.bg_theme_round_arc);
        cacheAuto.setBackgroundResource(R.drawable.transparent0);
        cacheDownload.setTextColor(getResources().getColor(R.color.white));
        cacheAuto.setTextColor(getResources().getColor(R.color.main_color));
    }

    private void confirmDelete(View view) {

        long time = System.currentTimeMillis();
        // 2 min
        if (time - this.lastDeleteTime < 1000 * 60 * 2) {
            new MessageDialog.Builder().setMessage("确认删除选中内容？").setTitle("提醒").setLayoutId(R.layout.dialog_content).setOkMessage("是").setCancelMessage("否").setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (VideoModel selected : adapter.getSelectedVideos()) {
                        int id = selected.getId();
                        // The file is removed before the database row, because deleteLocalFile
                        // looks up the file path by this id.
                        deleteLocalFile(id);
                        adapter.removeItem(selected);
                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(id);
                    }
                    // Both confirmation paths finish the same way: refresh the grid, drop the
                    // selection, leave edit mode and recount storage.
                    adapter.notifyDataSetChanged();
                    adapter.clearSelection();
                    exitEditMode();
                    updateCacheUsage();
                }
            }).setCancelListener(null).create(activity).show();
        } else {
            new UnlockDialog(activity, "确认删除选中内容？", null, this::deleteSelected).show();
        }
    }

    long lastDeleteTime = -1;

    private void deleteSelected(View view) {
        lastDeleteTime = System.currentTimeMillis();
        for (VideoModel selected : adapter.getSelectedVideos()) {
            int id = selected.getId();
            deleteLocalFile(id);
            adapter.removeItem(selected);
            LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(id);
        }
        adapter.notifyDataSetChanged();
        adapter.clearSelection();
        exitEditMode();
        updateCacheUsage();
    }

    private void enterEditMode() {
        // Any earlier selection is dropped, so select-all and delete start from an empty
        // selection.
        adapter.clearSelection();
        adapter.setEditMode(true);
        tab.setVisibility(View.GONE);
        actionContainer.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        delete.setVisibility(View.GONE);
    }

    private void exitEditMode() {
        tab.setVisibility(View.VISIBLE);
        actionContainer.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        adapter.setEditMode(false);
        delete.setVisibility(View.VISIBLE);
    }

    private void initAdapter() {
        adapter = new VideoCacheAdapter(activity);
        adapter.setSpanCount(4);
        mRvVideoLists.setAdapter(adapter);
    }

    // source: 0 = manually downloaded, 1 = auto-cached
    private void loadVideos(int source) {
        if (source == 0) {
            adapter.setSourceTag("manual.downloaded");
        } else if (source == 1) {
            adapter.setSourceTag("auto.downloaded");
        }
        List<VideoModel> videoList = new ArrayList<>();

        // Only the manual tab lists queued download tasks, and they come before the finished
        // downloads. A task whose video is not a VideoModel is skipped.
        if (source == 0) {
            Queue<DownloadTask> iDownloadTasks = DownloadManager.getInstance().getQueue();
            if (iDownloadTasks != null && iDownloadTasks.size() > 0) {
                for (DownloadTask task : iDownloadTasks) {
                    if (task.video != null && task.video instanceof VideoModel) {
                        videoList.add((VideoModel) task.video);
                    }
                }
            }
        }

        List<VideoDownloadInfo> videos = null;
        try {
            // Rows are read newest first by updateTime. A query failure is only printed, and the
            // tab then behaves as if the table were empty.
            videos = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryBuilder().orderBy("updateTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (videos != null && !videos.isEmpty()) {

            for (VideoDownloadInfo v : videos) {
                // A row is listed only if its download finished, its file is reported to exist and
                // its source matches this tab. For example, a finished auto-cached row is skipped
                // when source is 0.
                if (v.is_finished() && v.isExist() && v.getSource() == source) {
                    videoList.add(v.getViewModel());
                }
            }

        }

        // A non-empty list turns the header on and uses view type 102. An empty list sets the hint
        // and asks the server for recommendations.
        if (!videoList.isEmpty()) {
            adapter.setShowHeader(true);
            showVideoList(videoList);
            adapter.setViewType(102);
        } else {
            showEmptyView();
            loadRecommended();
        }
    }

    private void showEmptyView() {
        EmptyHintView emptyHintView = new EmptyHintView(activity);
        adapter.setEmptyView(emptyHintView);
    }

    private void loadRecommended() {
        retrofit2.Retrofit retrofitAdapter = RetrofitAdapter.getInstance();
        VideoAPI api = retrofitAdapter.create(VideoAPI.class);
        // A failed request only shows a toast and leaves the empty hint in place.
        api.homeItems(1, AppConfig.getInstance().getValue(AppConfig.KEY_HOME_CATEGORY), 0, 999).enqueue(new BaseApiListener<HomeItem[]>() {
            @Override
            protected void onApiSuccess(HomeItem[] result) {
                onItemsLoaded(result);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                ToastUtils.showApiError(error);
            }

            protected void onItemsLoaded(HomeItem[] items) {
                // A null or empty response leaves only the empty hint. A response arriving after
                // a tab with videos has been shown is dropped.
                if (items == null || items.length == 0 || adapter.getEmptyView() == null) return;
                int max = 6;
                List<VideoModel> videos = new ArrayList<>(max);
                // With more than six items, up to six distinct visible videos are picked at
                // random. With six or fewer, every non-null video is used without the
                // visibility check.
                if (items.length > max) {
                    List<VideoModel> candidates = new ArrayList<>();
                    for (HomeItem item : items) {
                        if (item.getVideo() != null && !candidates.contains(item.getVideo()) && item.getVideo().isShow()) {
                            candidates.add(item.getVideo());
                        }
                    }
                    Collections.shuffle(candidates);
                    // subList is capped at the candidate count. Four distinct visible videos yield
                    // all four; twelve yield a random six. Duplicates are judged by VideoModel
                    // equality through contains.
                    videos.addAll(candidates.subList(0, Math.min(max, candidates.size())));
                } else {
                    for (HomeItem item : items) {
                        if (item.getVideo() != null) {
                            videos.add(item.getVideo());
                        }
                    }
                }
                // Recommendations get no header, their own source tag and view type 105, while the
                // empty view stays set.
                adapter.setShowHeader(false);
                adapter.setSourceTag("recommended");
                adapter.setViewType(105);
                showVideoList(videos);
            }
        });
    }

    private void showVideoList(List<VideoModel> videos) {
        mRvVideoLists.setVisibility(View.VISIBLE);
        adapter.setData(videos);
    }

    private void deleteLocalFile(int targetId) {
        VideoDownloadInfo info = (VideoDownloadInfo) LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(targetId);
        // Only finished downloads have their file removed. A missing row, an unfinished record or
        // an empty path leaves the disk untouched, and the result of delete is ignored.
        if (info != null && info.is_finished()) {
            String path = info.getVideo_local_path();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) file.delete();
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each DataChangeEvent posted while the fragment is
     * registered. Until the adapter exists, the event is ignored.
     */
    public void onEventMainThread(DataChangeEvent e) {
        if (adapter != null) {
            adapter.onDataChanged(e);
        }
    }

    private void updateCacheUsage() {
        // Returns early when the usage views are not bound.
        if (cacheText == null || cacheProgressBar == null) {
            return;
        }
        long usedSize = StorageUtils.getMediaCacheSize();
        // freeSize is the most the cache could reach: what it already uses plus what is still
        // available.
        long freeSize = usedSize + StorageUtils.getMoviesAvailableSpace();
        cacheProgressBar.setMax(1000);
        // Progress is counted in tenths of a percent. For example, 2 GB used of a 10 GB total
        // gives 200 out of 1000. If both sizes are zero, the float division yields NaN, which the
        // int cast turns into 0.
        cacheProgressBar.setProgress((int) (usedSize * 1f * 1000 / freeSize));
        cacheText.setText(String.format("已占用 %1s / 可用 %2s", StorageUtils.formatSize(usedSize), StorageUtils.formatSize(freeSize)));
        // The change-cache icon appears only above 99.0% usage and only when there is another
        // storage to move the cache to.
        if (cacheProgressBar.getProgress() > 990  && StorageUtils.hasMultipleStorage()) {
            mChangeCacheIv.setVisibility(View.VISIBLE);
        } else {
            mChangeCacheIv.setVisibility(View.GONE);
        }
        // The usage event is tracked on every call, including the call after each delete.
        Analytics.trackEvent("DOWNLOADED", "disk.usage.tips.show");
    }

    private void loadPromotion() {
        retrofit2.Retrofit adapter = RetrofitAdapter.getInstance();
        ConfigAPI api = adapter.create(ConfigAPI.class);
        api.cachePromotion().enqueue(new BaseApiListener<PromotionConfig[]>() {
            @Override
            protected void onApiSuccess(PromotionConfig[] result) {
                onPromotionLoaded(result);
            }

            // Holds the promotion chosen from this single response; the click listener below reads
            // it.
            PromotionConfig promotion;

            protected void onPromotionLoaded(PromotionConfig[] promotions) {
                if (promotions == null || promotions.length == 0)
                    return;
                // The first config that is marked as shown and either has no channel or matches
                // the app's channel is chosen. Any later match is ignored.
                for (PromotionConfig promotion : promotions) {
                    if (promotion.isShow() && (TextUtils.isEmpty(promotion.getChannel()) || TextUtils.equals(ChannelUtils.getChannel(), promotion.getChannel()))) {
                        this.promotion = promotion;
                        break;
                    }
                }

                if (promotion == null || TextUtils.isEmpty(promotion.getUrl())) {
                    return;
                }
                // Show and click state are stored per promotion URL. With showCount 2, the image
                // is shown once more and the count becomes 3; after that it stays hidden. A single
                // click hides it permanently.
                boolean clicked = AppSettings.getInstance(AppContext.getContext()).getBoolean("click:" + promotion.getUrl(), false);
                int showCount = AppSettings.getInstance(AppContext.getContext()).getInt("show:" + promotion.getUrl(), 0);
                if (clicked || showCount >= 3) {
                    mPromotionIv.setVisibility(View.GONE);
                    return;
                }

                mPromotionIv.setVisibility(View.VISIBLE);
                ImageLoader.loadWithPlaceholder(promotion.getImage_url(), mPromotionIv, false);
                AppSettings.getInstance(AppContext.getContext()).putInt("show:" + promotion.getUrl(), showCount + 1);
                mPromotionIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettings.getInstance(AppContext.getContext()).putBoolean("click:" + promotion.getUrl(), true);
                        Analytics.trackEvent("DOWNLOADED", "promotion.click", promotion.getTitle(), 1);
                        AppUtils.openUrl(activity, promotion.getUrl());
                    }
                });

            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // The promotion image is hidden when the config request fails.
                mPromotionIv.setVisibility(View.GONE);
            }
        });
    }

}
