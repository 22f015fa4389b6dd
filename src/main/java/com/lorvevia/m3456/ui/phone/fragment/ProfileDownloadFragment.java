/*
 * Shows the user's downloaded videos, or a few remote recommendations when there are none.
 * onCreateView inflates the layout, configures a VideoListAdapter from the PARAM_TYPE argument and
 * loads local downloads from the database; refresh repeats that load. Whichever source is finally
 * displayed is recorded in dataSource and reported to the optional listener together with the
 * source value. Failures and empty remote results show the empty state without changing dataSource
 * or calling the listener.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.download.DownloadManager;
import com.lorvevia.m3456.download.DownloadTask;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.phone.adapter.VideoListAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

public class ProfileDownloadFragment extends UIBaseFragment {
    public static final String TAG = ProfileDownloadFragment.class.getSimpleName();
    private RecyclerView listView;
    private ImageView emptyImage;
    private TextView emptyReminder;
    private TextView recommendHint;

    private VideoListAdapter adapter;
    private DataSourceListener listener;
    /**
     * Read from PARAM_TYPE. A value of 0 selects the DOWNLOAD group and merges in-progress tasks;
     * any other value selects CACHE. It is also matched against each download record's source.
     */
    int source = 0;


    private DataSource dataSource = DataSource.LOCAL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView();
        setupList();
        loadLocalDownloads();
        return view;
    }

    @NonNull
    private View inflateView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_profile_download, null);
        recommendHint = (TextView) contentView.findViewById(R.id.tv_recommend_hint);
        listView = (RecyclerView) contentView.findViewById(R.id.rv_profile_download_list);
        emptyImage = (ImageView) contentView.findViewById(R.id.img_profile_list_empty);
        emptyReminder = (TextView) contentView.findViewById(R.id.tv_list_empty_reminder);
        return contentView;
    }

    private void setupList() {
        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // bundle. A missing key gives 0.
        source = getArguments().getInt("PARAM_TYPE", 0);
        Log.e(TAG,"" + source);
        VideoListAdapter videoListAdapter = new VideoListAdapter(mContext, "我缓存的", 0, 102);
        videoListAdapter.setPageId("mine");
        videoListAdapter.setFilter("downloaded");
        videoListAdapter.setSpanCount(3);
        videoListAdapter.alwaysShowFooter = true;
        if (source == 0) {
            videoListAdapter.setGroupTag("DOWNLOAD");
        } else {
            videoListAdapter.setGroupTag("CACHE");
        }
        adapter = videoListAdapter;

        emptyReminder.setText("还没有视频\n赶快去缓存哟~");

        listView.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
    }

    private void loadLocalDownloads() {
        adapter.setMultiSelect(true);

        List<VideoDownloadInfo> ditems = null;
        try {
            // Sorted descending by updateTime. On SQLException ditems stays null and the flow goes
            // to recommendations.
            ditems = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryBuilder().orderBy("updateTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final List<VideoModel> items = new ArrayList<>();

        // In-progress tasks are merged only inside this branch. An empty download table therefore
        // sends even source 0 straight to recommendations.
        if (ditems != null && !ditems.isEmpty()) {
            for (VideoDownloadInfo info : ditems) {
                // A record counts only if it is finished, isExist reports it present, and its
                // source matches this fragment's.
                if (info.is_finished() && info.isExist() && info.getSource() == source) {
                    items.add(info.getViewModel());
                }
            }

            if (source == 0) {
                //添加下载中的数据
                Queue<DownloadTask> tt = DownloadManager.getInstance().getQueue();
                if (tt != null && tt.size() > 0) {
                    for (DownloadTask downloadTask : tt) {
                        if (downloadTask.video != null && downloadTask.video instanceof VideoModel) {
                            // Each task is inserted at index 0, which reverses the queue order
                            // ahead of the finished records. For a queue A, B the list becomes B,
                            // A, then the records.
                            items.add(0, (VideoModel) downloadTask.video);
                        }
                    }
                }
            }

            if (items.size() > 0) {
                showList(items);
                adapter.setMode(102);
                dataSource = DataSource.LOCAL;
                if (listener != null) {
                    listener.onDataSourceChanged(source, dataSource);
                }
            } else {
                loadRemoteRecommendations();
            }
        } else {
            loadRemoteRecommendations();
        }
    }

    private void showList(List items) {
        adapter.replaceItems(items);
        listView.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        emptyReminder.setVisibility(View.GONE);
        recommendHint.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        emptyImage.setVisibility(View.VISIBLE);
        emptyReminder.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        recommendHint.setVisibility(View.GONE);
    }

    /**
     * Despite their names, hideLoading and showLoading only switch the adapter's editing mode off
     * and on.
     */
    public void hideLoading() {
        adapter.setEditing(false);
    }

    public void showLoading() {
        adapter.setEditing(true);
    }

    @Override
    public void refresh() {
        loadLocalDownloads();
        super.refresh();
    }

    private void loadRemoteRecommendations() {
        VideoAPI api = RetrofitAdapter.getInstance().create(VideoAPI.class);
        // Requests home items using the home-item A/B test group, or that test's default group.
        api.homeItems(1, ABTestManager.getInstance().getGroupOrDefault(ABTestManager.homeItemTest), 0, 999).enqueue(new BaseApiListener<HomeItem[]>() {
            @Override
            protected void onApiSuccess(HomeItem[] data) {
                showRemoteItems(data);
            }

            protected void showRemoteItems(HomeItem[] res) {
                // A null or empty response shows the empty state and leaves dataSource and the
                // listener untouched.
                if (res == null || res.length == 0) {
                    showEmptyState();
                    return;
                }
                int RECOMMEND_COUNT = 6;
                List<HomeItem> items = new ArrayList<>(RECOMMEND_COUNT);
                // With more than six results, indices are drawn at random until six entries
                // distinct by HomeItem.equals are collected. With six or fewer, all of them are
                // shown in response order.
                if (res.length > RECOMMEND_COUNT) {
                    while (true) { // pick randomly
                        int _idx = (int) (Math.random() * res.length);
                        if (!items.contains(res[_idx])) {
                            items.add(res[_idx]);
                            if (items.size() == RECOMMEND_COUNT) {
                                break;
                            }
                        }
                    }
                } else {
                    items.addAll(Arrays.asList(res));
                }
                // Multi-select and mode are set before showList here, which is the reverse of the
                // order on the local path.
                adapter.setMultiSelect(false);
                adapter.setMode(105);
                showList(items);
                recommendHint.setVisibility(View.VISIBLE);
                dataSource = DataSource.REMOTE;
                if (listener != null) {
                    listener.onDataSourceChanged(source, dataSource);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // On failure dataSource keeps its previous value.
                showEmptyState();
            }
        });
    }

    public int getSource() {
        return source;
    }

    /**
     * Returns the last source actually displayed, which stays LOCAL until remote recommendations
     * have been shown.
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    public void setListener(DataSourceListener listener) {
        this.listener = listener;
    }

    public enum DataSource {
        LOCAL, REMOTE
    }

    public interface DataSourceListener {
        void onDataSourceChanged(int type, DataSource dataSource);
    }
}
