/*
 * Shows the locally downloaded videos in a two-row grid that scrolls sideways, with an
 * auto-downloaded tab and a manually downloaded tab, and falls back to server recommendations when
 * a tab has nothing to show. Each tab click calls loadVideos, which reads every download record
 * from the local database, keeps the qualifying records of the chosen source and hands them to the
 * adapter. Edit mode swaps the tab bar for select-all, cancel and delete-confirm buttons.
 * Confirmed deletion removes the file, the adapter row and the database record of each selected
 * video. A storage bar reports cache use, and the two onEventMainThread methods forward download
 * progress to the adapter and react to TextHolder events.
 */
package com.lorvevia.m3456.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.m3456.ui.adapter.VideoListAdapter;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.view.EmptyHintView;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.StorageUtils;
import com.lorvevia.m3456.util.ToastUtils;
import com.lorvevia.m3456.view.MessageDialog;
import com.lorvevia.m3456.view.UnlockDialog;
import com.lorvevia.m3456.view.recyclerview.SpacingItemDecoration;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProfileLandActivity extends BaseActivity {
    private GridLayoutManager layoutManager;
    @BindView(R.id.recyclerview)
    RecyclerView mRvVideoLists;
    @BindView(R.id.back)
    ImageView mBakc;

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
    @BindView(R.id.tab)
    View tab;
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

    private VideoListAdapter adapter;
    /**
     * Used as the analytics page name by both trackPageView and trackEvent.
     */
    private String pageTag = "DOWNLOADED";
    /**
     * -1 means no unlock has happened yet, so the first confirmDelete always takes the
     * UnlockDialog branch because now minus -1 far exceeds two minutes.
     */
    long lastDeleteTime = -1;
    /**
     * Bumped on every list load so a recommendation response from an earlier load is ignored.
     */
    private int loadGeneration;

    /**
     * Does nothing for a null context; otherwise launches with FLAG_ACTIVITY_NEW_TASK set, which
     * starting from a non-Activity context requires.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ProfileLandActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape_cache);
        // Binding must follow setContentView so the views exist, and it must precede the next two
        // calls because both dereference the bound fields.
        ButterKnife.bind(this);
        initRecyclerView();
        bindClickListeners();
        Analytics.trackPageView(pageTag);
    }

    private void initRecyclerView() {
        mRvVideoLists.setHasFixedSize(true);
        mRvVideoLists.addItemDecoration(new
                SpacingItemDecoration(AppUtils.dpToPx(16), AppUtils.dpToPx(16), 0, false, 0));
        mRvVideoLists.setItemAnimator(null);
        // Two spans in a horizontal grid means two rows that scroll sideways.
        layoutManager = new GridLayoutManager(mActivity, 2,GridLayoutManager.HORIZONTAL,false);
        mRvVideoLists.setLayoutManager(layoutManager);
        // The adapter is created before the span lookup below, whose callback reads it on every
        // layout pass.
        initAdapter();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 1 take both spans
                return adapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });
        // Opens on source 1, the same list the auto tab loads.
        loadVideos(1);
        mBakc.setOnClickListener(ProfileBackClickListener.create(this));
        updateCacheUsage();
    }

    private void bindClickListeners() {
        cacheAuto.setOnClickListener(ProfileAutoTabClickListener.create(this));
        cacheDownload.setOnClickListener(ProfileDownloadTabClickListener.create(this));
        delete.setOnClickListener(ProfileEditClickListener.create(this));
        selectAll.setOnClickListener(ProfileSelectAllClickListener.create(this));
        btnCancel.setOnClickListener(ProfileCancelEditClickListener.create(this));
        deleteConfirm.setOnClickListener(ProfileDeleteConfirmClickListener.create(this));
    }

    void onBackClick(View v) {
        finish();
    }

    /**
     * Passes null in place of the empty-hint view that showEmptyHint sets, reloads, then
     * highlights this tab and dims the other.
     */
    void onAutoTabClick(View v) {
        adapter.applyFullWidthParams(null);
        loadVideos(1);
        cacheAuto.setBackgroundResource(R.drawable.bg_theme_round_arc);
        cacheDownload.setBackgroundResource(R.drawable.transparent0);
        cacheAuto.setTextColor(getResources().getColor(R.color.white));
        cacheDownload.setTextColor(getResources().getColor(R.color.main_color));
    }

    void onDownloadTabClick(View v) {
        adapter.applyFullWidthParams(null);
        loadVideos(0);
        cacheDownload.setBackgroundResource(R.drawable.bg_theme_round_arc);
        cacheAuto.setBackgroundResource(R.drawable.transparent0);
        cacheDownload.setTextColor(getResources().getColor(R.color.white));
        cacheAuto.setTextColor(getResources().getColor(R.color.main_color));
    }

    /**
     * Edit mode is entered only while adapter.getHeaderView() returns null.
     */
    void onEditClick(View v) {
        if (adapter.getHeaderView() == null) {
            enterEditMode();
        }
    }

    void onSelectAllClick(View v) {
        adapter.selectAll();
    }

    /**
     * Click dispatch of the cancel button: leaves edit mode.
     */
    static void onCancelEditClick(ProfileLandActivity activity, View v) {
        activity.exitEditMode();
    }

    /**
     * Click dispatch of the delete-confirm button. Within two minutes of the last unlock, only a
     * plain confirmation is shown; otherwise the parental gate.
     */
    static void onDeleteConfirmClick(ProfileLandActivity activity, View v) {
        activity.confirmDelete();
    }

    /**
     * Runs once the parental gate is passed: stamps the two-minute window, then deletes.
     */
    static void onDeleteUnlocked(ProfileLandActivity activity, View v) {
        activity.lastDeleteTime = System.currentTimeMillis();
        activity.deleteSelected();
    }

    private void confirmDelete() {
        long now = System.currentTimeMillis();
        // 2 * 60 * 1000 is 120 000 ms. Example: after an unlock at t=0, a confirmation at t=90 000
        // gives 90 000 < 120 000 and gets the plain dialog, but one at t=150 000 gets the
        // UnlockDialog again. The plain branch does not restamp lastDeleteTime, so the window
        // always counts from the last unlock.
        if (now - lastDeleteTime < 2 * 60 * 1000) {
            new MessageDialog.Builder().setMessage("确认删除选中内容？").setTitle("提醒")
                    .setLayoutId(R.layout.dialog_content).setOkMessage("是").
                    setCancelMessage("否").setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelected();
                }
            }).setCancelListener(null).create(mActivity).show();
        } else {
            new UnlockDialog(mActivity, "确认删除选中内容？", null,
                    ProfileDeleteUnlockedListener.create(this)).show();
        }
    }

    private void deleteSelected() {
        for (VideoModel selectedVideo : adapter.getSelectedVideos()) {
            int id = selectedVideo.getId();
            // The file goes first because deleteVideoFile finds its path through the database
            // record that the DAO call below removes. Swapping the order would leave the file on
            // disk.
            deleteVideoFile(id);
            adapter.removeItem(selectedVideo);
            LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(id);
        }
        // A single full refresh after the loop. Leaving edit mode afterwards brings the tab bar
        // back.
        adapter.notifyDataSetChanged();
        adapter.getExtraItemCount();
        exitEditMode();
    }

    /**
     * Hides the tab bar and the delete icon and shows the edit buttons; exitEditMode reverses each
     * of these visibility changes.
     */
    private void enterEditMode() {
        adapter.getExtraItemCount();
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
        adapter = new VideoListAdapter(mActivity);
        adapter.setSourceType(4);
        mRvVideoLists.setAdapter(adapter);
    }

    private void loadVideos(int source) {
        // The increment comes first, so even a load that does find videos invalidates a
        // recommendation response still in flight.
        loadGeneration++;
        if (source == 0) {
            adapter.setTitle("manual.downloaded");
        } else if (source == 1) {
            adapter.setTitle("auto.downloaded");
        }

        List<VideoModel> viewModels = new ArrayList<>();
        List<VideoDownloadInfo> videos = null;
        try {
            // Reads every record regardless of source, with the newest updateTime first; the
            // filter below keeps that order. A SQLException leaves videos null, which takes the
            // empty path.
            videos = (List<VideoDownloadInfo>) LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryBuilder()
                    .orderBy("updateTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (videos == null || videos.isEmpty()) {
            showEmptyHint();
            loadRecommended();
        } else {
            for (VideoDownloadInfo video : videos) {
                // A record qualifies only when it is finished, exists and matches the requested
                // source. Example: for records [auto finished, manual unfinished, manual finished]
                // and source 0, only the last one is shown.
                if (video.is_finished() && video.isExist() && video.getSource() == source) {
                    viewModels.add(video.getViewModel());
                }
            }
            if (viewModels.size() > 0) {
                showVideos(viewModels);
                adapter.setSpanCount(102);
            } else {
                showEmptyHint();
                loadRecommended();
            }
        }
    }

    private void showEmptyHint() {
        // A fresh EmptyHintView is made on each call and handed to the adapter as its full-width
        // view.
        EmptyHintView v = new EmptyHintView(this);
        adapter.applyFullWidthParams(v);
    }

    private void loadRecommended() {
        VideoAPI videoAPI = RetrofitAdapter.getInstance().create(VideoAPI.class);
        // Captures the generation at request time so the success callback can compare it with the
        // current value.
        final int generation = loadGeneration;
        videoAPI.homeItems(1, ABTestManager.getInstance().getGroupOrDefault(ABTestManager.homeItemTest),
                0, 999).enqueue(new BaseApiListener<HomeItem[]>() {
            @Override
            protected void onApiSuccess(HomeItem[] obj) {
                // A tab switch made after this request was sent makes the response stale, so it is
                // dropped instead of replacing the newer list.
                if (generation != loadGeneration) {
                    return;
                }
                HomeItem[] homeItems = obj;
                handleItems(homeItems);
            }

            protected void handleItems(HomeItem[] homeItems) {
                // A null or empty response leaves the empty hint as the only content.
                if ((homeItems == null) || (homeItems.length == 0)) {
                    return;
                }
                List<VideoModel> videos = new ArrayList<>(6);
                // With more than six items, up to six are drawn at random and must have a visible
                // video. With six or fewer, every non-null video is kept without the isShow check.
                if (homeItems.length > 6) {
                    // pick six random visible videos, each once; fewer when fewer are visible
                    List<HomeItem> shuffled = new ArrayList<>(Arrays.asList(homeItems));
                    // Shuffles a copy, so the response array keeps its order. Example: 10 items
                    // with 4 visible videos yield 4; 10 visible ones yield the first 6 after
                    // shuffling. contains relies on VideoModel.equals to skip a video repeated
                    // across items.
                    Collections.shuffle(shuffled);
                    for (HomeItem item : shuffled) {
                        if (item.getVideo() != null && !videos.contains(item.getVideo()) && item.getVideo().isShow()) {
                            videos.add(item.getVideo());
                            if (videos.size() == 6) break;
                        }
                    }
                } else {
                    // Unlike the shuffled branch, a video repeated across several items is added
                    // each time.
                    for (HomeItem homeItem : homeItems) {
                        VideoModel video = homeItem.getVideo();
                        if (video != null) {
                            videos.add(video);
                        }
                    }
                }
                // The title and settings are set before showVideos hands the list to the adapter.
                adapter.setHasMore(false);
                adapter.setTitle("recommended");
                adapter.setSpanCount(105);
                showVideos(videos);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                ToastUtils.showApiError(error);
            }
        });
    }

    private void showVideos(List<VideoModel> videos) {
        // Makes the RecyclerView visible, then replaces the adapter data with this list.
        mRvVideoLists.setVisibility(View.VISIBLE);
        adapter.setData(videos);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Any TextHolder event acts as a back press, whatever it contains.
     */
    public void onEventMainThread(TextHolder holder) {
        onBackPressed();
    }

    /**
     * positionId is a database id, not a list position: deleteSelected passes the VideoModel id,
     * which is looked up with queryForId. Only a finished record whose non-empty path exists on
     * disk has its file removed, and the boolean result of delete is ignored.
     */
    private void deleteVideoFile(int positionId) {
        VideoDownloadInfo videoDownloadInfo = (VideoDownloadInfo) LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(positionId);
        if (videoDownloadInfo != null && videoDownloadInfo.is_finished()) {
            String video_local_path = videoDownloadInfo.getVideo_local_path();
            if (!TextUtils.isEmpty(video_local_path)) {
                File file = new File(video_local_path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 更新空间占用
     */
    private void updateCacheUsage() {
        if (cacheText == null || cacheProgressBar == null) {
            return;
        }
        long mUsedCacheSize = StorageUtils.getMediaCacheSize();
        // The total is used cache plus free space. Example: 300 MB used and 700 MB free give 300 *
        // 1000 / 1000 = 300 on the 0–1000 scale, which is 30%.
        long mTotalCache = StorageUtils.getMoviesAvailableSpace() + mUsedCacheSize;

        // A maximum of 1000 gives a resolution of a tenth of a percent. The float multiply keeps
        // the fraction until the cast.
        cacheProgressBar.setMax(1000);
        cacheProgressBar.setProgress((int) (mUsedCacheSize * 1000.0F / mTotalCache));

        cacheText.setText(String.format("已占用 %1s / 可用 %2s", StorageUtils.formatSize(mUsedCacheSize), StorageUtils.formatSize(mTotalCache)));

        // Above 990, which is over 99% used, and with more than one storage present,
        // mChangeCacheIv is shown.
        if (cacheProgressBar.getProgress() > 990 && StorageUtils.hasMultipleStorage()) {
            mChangeCacheIv.setVisibility(View.VISIBLE);
        } else {
            mChangeCacheIv.setVisibility(View.GONE);
        }
        // Tracked on every call, whether the icon was shown or hidden.
        Analytics.trackEvent(pageTag, "disk.usage.tips.show");
    }

    public void onEventMainThread(DownloadInfo downloadInfo) {
        // Progress events that arrive before initAdapter has run are skipped by this null check.
        if (adapter != null) {
            adapter.updateDownloadInfo(downloadInfo);
        }
    }
}
