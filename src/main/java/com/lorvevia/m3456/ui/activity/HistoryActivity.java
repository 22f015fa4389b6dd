/*
 * Lists the locally stored watch history in the same sideways two-row grid the album layout uses,
 * with a delete button that clears it after a confirm dialog. History is read synchronously from
 * WatchHistory. When it is empty, or right after a clear, an empty hint goes into the adapter and
 * up to six recommended videos are fetched from the home-items API and shown. The grid's span
 * lookup lets view type 1 fill both rows.
 */
package com.lorvevia.m3456.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.data.VideoHistory;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.m3456.ui.adapter.CategoryVideoAdapter;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ToastUtils;
import com.lorvevia.m3456.util.WatchHistory;
import com.lorvevia.m3456.view.MessageDialog;
import com.lorvevia.m3456.view.recyclerview.SpacingItemDecoration;
import com.lorvevia.m3456.ui.view.EmptyHintView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HistoryActivity extends BaseActivity {

    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent i = new Intent(context, HistoryActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(i);
    }

    private RecyclerView recyclerView;
    private ImageView backButton;
    private ImageView deleteButton;

    private CategoryVideoAdapter adapter;
    private GridLayoutManager layoutManager;

    private TextView titleView;

    private String pageTag = "HISTORY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_landscape_album);

        bindViews();

        initViews();

        Analytics.trackEvent(pageTag, "view");
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.recyclerview);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        deleteButton = findViewById(R.id.btn_delete);

        // The shared layout's delete button is made visible for this screen.
        deleteButton.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        setBackButton(true);

        titleView.setText("历史记录");

        recyclerView.setHasFixedSize(true);

        int spacing = AppUtils.dpToPx(16);

        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing, spacing, 0, false, 0));
        recyclerView.setItemAnimator(null);

        layoutManager = new GridLayoutManager(activity, 2, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must exist before the span lookup below is installed, since getSpanSize asks
        // it for view types.
        setupAdapter();

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes both spans
                if (adapter.getItemViewType(position) == 1) {
                    return 2;
                }
                // Every other view type fills one of the two rows, so two items stack in each
                // column.
                return 1;
            }
        });

        loadHistory();


        backButton.setOnClickListener(HistoryBackClickListener.create(this));
        deleteButton.setOnClickListener(HistoryClearClickListener.create(this));
    }

    /**
     * The back button closes the screen.
     */
    void onBackClick(View v) {
        finish();
    }

    /**
     * Click dispatch of the delete button: asks before clearing the history.
     */
    static void onClearClick(HistoryActivity activity, View v) {
        activity.confirmClear();
    }

    private void confirmClear() {
        // The click is logged before the user chooses; a confirmed clear is logged separately in
        // onClearConfirmed.
        Analytics.trackEvent(pageTag, "clean.click");
        new MessageDialog.Builder()
                .setTitle("提示")
                .setMessage("确定清空历史记录吗？")
                .setOkMessage("清空")
                .setCancelMessage("取消")
                .setLayoutId(R.layout.dialog_content)
                .setTouchCancelOutside(true)
                .setOkListener(HistoryClearConfirmListener.create(this))
                .setCancelListener(HistoryClearCancelListener.create())
                .create(activity)
                .show();
    }

    /**
     * Clears stored history before the adapter, then adds the empty hint and fetches
     * recommendations, reaching the same state loadHistory gives when there is no history.
     */
    void onClearConfirmed(View v) {
        Analytics.trackEvent(pageTag, "clean.confirm");
        WatchHistory.clearHistory();
        adapter.clearData();
        showEmptyHint();
        loadRecommendations();
    }

    /**
     * Cancelling the clear dialog changes nothing; the dialog closes itself.
     */
    static void ignoreClick(View v) {
    }

    /**
     * Unlike the album screen, this adapter gets no sort key, category or album.
     */
    private void setupAdapter() {
        adapter = new CategoryVideoAdapter(activity);
        adapter.setColumnCount(4);
        adapter.setSubtitle(pageTag);

        recyclerView.setAdapter(adapter);
    }

    private void loadHistory() {
        // Keeps WatchHistory's order, adding each entry's videoModel as it is.
        List<VideoHistory> history = WatchHistory.getHistory();
        List<VideoModel> data = new ArrayList<>();


        for (VideoHistory item : history) {
            data.add(item.videoModel);
        }

        if (data.size() > 0) {
            showVideos(data);
        } else {
            showEmptyHint();
            loadRecommendations();
        }
    }

    private void showEmptyHint() {
        EmptyHintView emptyHintView = new EmptyHintView(this);
        adapter.applyFullWidthParams(emptyHintView);
    }

    private void loadRecommendations() {
        // Fetches home items under the home-item A/B group; a failure only shows a toast and
        // changes no list.
        RetrofitAdapter.getInstance().create(VideoAPI.class).homeItems(1, ABTestManager.getInstance().getGroupOrDefault(ABTestManager.homeItemTest), 0, 999).enqueue(new BaseApiListener<HomeItem[]>() {
            @Override
            protected void onApiSuccess(HomeItem[] data) {
                handleItems(data);
            }

            protected void handleItems(HomeItem[] data) {
                // A null or empty reply leaves the screen as it is, with just the empty hint.
                if (data == null || data.length == 0) {
                    return;
                }
                List<VideoModel> randomlessItems = new ArrayList<>(6);
                // With more than six items, up to six visible videos are drawn at random. With six
                // or fewer, every item that has a video is used in order.
                if(data.length > 6){
                    // Each visible video at most once; fewer than six when fewer are visible.
                    List<HomeItem> shuffled = new ArrayList<>(Arrays.asList(data));
                    Collections.shuffle(shuffled);
                    for (HomeItem tempItem : shuffled) {
                        // Skips items with no video, videos whose isShow is false, and videos
                        // already picked; contains compares them by equals. Example: 10 items
                        // where 3 lack a video and 2 are hidden yield 5.
                        if(tempItem.getVideo() == null|| randomlessItems.contains(tempItem.getVideo())||!tempItem.getVideo().isShow()) continue;
                        randomlessItems.add(tempItem.getVideo());
                        if (randomlessItems.size() == 6) break;
                    }
                }else{
                    // Example: 5 items, one without a video, give 4 videos in data order.
                    for(HomeItem item : data)
                        if(item.getVideo() != null) randomlessItems.add(item.getVideo());
                }

                // Tells the adapter there is nothing more to load, then sets section index 105,
                // before the data goes in.
                adapter.setHasMore(false);
                adapter.setSectionIndex(105);
                showVideos(randomlessItems);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                ToastUtils.showApiError(error);
            }
        });
    }

    /**
     * Replaces the adapter data and makes the list visible.
     */
    private void showVideos(List<VideoModel> videos) {

        recyclerView.setVisibility(View.VISIBLE);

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
     * A TextHolder event closes the screen like the back key.
     */
    public void onEventMainThread(TextHolder holder) {
        onBackPressed();
    }

    /**
     * Download progress reaches the adapter once it exists.
     */
    public void onEventMainThread(DownloadInfo downloadInfo) {
        if (adapter != null) {
            adapter.updateDownloadInfo(downloadInfo);
        }
    }
}
