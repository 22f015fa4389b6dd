/*
 * Shows the downloaded videos of one album and lets the user select and delete them. The album
 * arrives as a JSON extra written by start and is parsed in onCreate. Its related video ids filter
 * the download records read from the local database, newest update first, and the matches go to
 * the adapter. Edit mode runs on EventBus LabelCountUrl events tagged "DOWNLOAD": clicks post
 * them, and onEventMainThread updates the delete and select-all controls from the counts they
 * carry. A confirmed deletion that covers every item deletes the album and closes the screen.
 */
package com.lorvevia.app.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.holder.LabelCountUrl;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.phone.adapter.VideoListAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.JsonUtils;
import com.lorvevia.m3456.view.UnlockDialog;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DownloadVideoActivity extends BaseActivity {
    @BindView(R.id.tv_profile_delete)
    TextView mDeleteText;
    @BindView(R.id.tv_profile_select_all)
    TextView mSelectAllText;
    @BindView(R.id.rlayout_profile_edit_frame)
    View mEditFrame;
    @BindView(R.id.rv_profile_download_list)
    RecyclerView mRvDownloadList;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Created in initRecyclerView, which must run before loadDownloadedVideos uses it; it is still
     * null when onCreate finishes early on a missing extra, which is why finish checks it.
     */
    private VideoListAdapter adapter;
    @BindView(R.id.top_bar)
    View topbar;
    @BindView(R.id.setting)
    ImageView back;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.cache_clean)
    TextView cleanCacheText;
    /**
     * Parsed from the ALBUM extra; its related video ids decide which download records are listed,
     * and it is deleted once a confirmed deletion covers the whole list.
     */
    private Album album;
    /**
     * Used both as the analytics event key in onCreate and as the adapter's category.
     */
    private String videoAlbumKey = "downloaded.video.album";

    /**
     * Returns without starting anything on a null context or album. The album travels as a JSON
     * string, and onCreate finishes at once if that extra is empty. FLAG_ACTIVITY_NEW_TASK lets
     * callers pass a non-activity context.
     */
    public static void start(Context context, Album album) {
        if (context == null || album == null) {
            return;
        }

        Intent intent = new Intent(context, DownloadVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ALBUM", JsonUtils.toJson2(album));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        ButterKnife.bind(this);
        String albumJson = getIntent().getStringExtra("ALBUM");
        // A missing or empty extra closes the screen before the top bar, adapter or list are set
        // up.
        if (TextUtils.isEmpty(albumJson)) {
            finish();
            return;
        }
        album = JsonUtils.fromJson2(albumJson, Album.class);
        back.setImageResource(R.drawable.icon_common_back);
        topbar.setBackgroundColor(getResources().getColor(R.color.white));
        topTitle.setTextColor(getResources().getColor(R.color.main_color));
        cleanCacheText.setTextColor(getResources().getColor(R.color.main_color));
        Analytics.trackEvent(videoAlbumKey, "view");

        initRecyclerView();
        loadDownloadedVideos();
    }

    private void initRecyclerView() {
        // The group tag set next is the same "DOWNLOAD" string that this activity puts on every
        // LabelCountUrl it posts.
        adapter = new VideoListAdapter(activity, "我缓存的", 0, 102);
        adapter.setGroupTag("DOWNLOAD");
        adapter.setCategory(videoAlbumKey);
        adapter.setAlbum(album);

        mRvDownloadList.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mRvDownloadList.setAdapter(adapter);
    }

    private void loadDownloadedVideos() {
        // The empty view stays hidden even when nothing matches; an empty result simply leaves the
        // adapter without new items.
        emptyView.setVisibility(View.GONE);

        adapter.setMultiSelect(true);

        List<VideoModel> videos = new ArrayList<VideoModel>();

        // The ids are copied into a raw list and matched with contains, which compares by equals,
        // so an id matches only if it has the same boxed type and value as VideoModel.getId().
        ArrayList videoIds = album.getRelatedVideoIds();
        List keys = new ArrayList();
        for (int i = 0; i < videoIds.size(); i++) {
            keys.add(videoIds.get(i));
        }

        try {
            // Reads every download record, sorted by updateTime with ascending set to false, so
            // the most recently updated video comes first in the list.
            List<VideoDownloadInfo> infos = LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
                    .queryBuilder()
                    .orderBy("updateTime", false)
                    .query();

            // skip videos whose download source is 2
            for (VideoDownloadInfo info : infos) {
                VideoModel video = info.getViewModel();
                // Example: album ids [5, 9] and records for videos 9, 7 and 5 with sources 1, 1
                // and 2 give a list holding only video 9.
                if (keys.contains(video.getId()) && info.getSource() != 2) {
                    videos.add(video);
                }
            }
        } catch (SQLException e) {
            // A database failure is only logged; no videos are added and the adapter is left
            // untouched.
            e.printStackTrace();
        }

        // replaceItems runs only when at least one video matched, so an empty result leaves
        // whatever the adapter already held.
        if (videos != null && !videos.isEmpty()) {
            showVideos(videos);
        }
    }

    private void showVideos(List<VideoModel> videos) {
        adapter.replaceItems(videos);
    }

    @OnClick(R.id.cache_clean)
    public void onCleanCacheClick(View view) {
        AppUtils.disableViewShort(view);
        // The button's text doubles as the mode flag: while it shows the cancel string, edit mode
        // is on and a click leaves it; any other text enters it.
        if (cleanCacheText.getText().toString().equals(getString(R.string.cancle))) {
            exitEditMode();
            adapter.setEditing(false);
            EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_CANCEL", -1, "DOWNLOAD"));
        } else {
            enterEditMode();
            adapter.setEditing(true);
            EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_ENTER_EDIT", -1, "DOWNLOAD"));
        }
    }

    /**
     * Besides hiding the edit controls, this resets the delete and select-all labels and disables
     * delete, so the next entry into edit mode starts with no count shown.
     */
    private void exitEditMode() {
        mDeleteText.setVisibility(View.GONE);
        mSelectAllText.setVisibility(View.GONE);
        mEditFrame.setVisibility(View.GONE);
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        cleanCacheText.setText(R.string.edit);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        mDeleteText.setEnabled(false);
    }

    /**
     * Leaves the delete button's enabled state as it is; only ACTION_DELETE_VIDEO_SELECTED with a
     * non-zero count enables it.
     */
    private void enterEditMode() {
        mDeleteText.setVisibility(View.VISIBLE);
        mEditFrame.setVisibility(View.VISIBLE);
        mSelectAllText.setVisibility(View.VISIBLE);
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        cleanCacheText.setText(R.string.cancle);
    }

    /**
     * EventBus delivers each LabelCountUrl here on the main thread; labels not listed are ignored.
     * The count shapes the delete label: 0 shows the bare delete text, while 3 shows it followed
     * by "(3)".
     */
    public void onEventMainThread(LabelCountUrl labelCountUrl) {
        switch (labelCountUrl.label) {
            case "ACTION_DELETE_ENTER_EDIT"://进入编辑模式
                enterEditMode();
                break;
            case "ACTION_DELETE_CANCEL"://取消编辑模式
                exitEditMode();
                break;
            case "ACTION_DELETE_VIDEO_SELECTED"://uimode 选中了其中一个item 刷新文字数目及删除按钮的可点击状态
                mDeleteText.setText(labelCountUrl.count == 0 ? "删除" : "删除(" + labelCountUrl.count + ")");
                // A zero count greys the button and disables it; any other count uses the main
                // colour and enables it.
                mDeleteText.setTextColor(labelCountUrl.count == 0 ? getResources().getColor(R.color.gray_d5) : getResources().getColor(R.color.main_color));
                mDeleteText.setEnabled(labelCountUrl.count == 0 ? false : true);
                break;
            case "ACTION_DELETE_ALL_SELECTED"://全选
                // Flipping the select-all text makes the next selectAllClick post the cancel
                // action instead.
                mSelectAllText.setText(R.string.canle_all_selected);
                mDeleteText.setText(labelCountUrl.count == 0 ? "删除" : "删除(" + labelCountUrl.count + ")");
                break;
            // Both labels fall through to the same handling: restore the select-all text and
            // refresh the delete count.
            case "ACTION_DELETE_NOT_ALL_SELECTED"://取消全选
            case "ACTION_DELETE_CANCLE_ALL_SELECTED":
                mSelectAllText.setText(R.string.all_selected);
                mDeleteText.setText(labelCountUrl.count == 0 ? "删除" : "删除(" + labelCountUrl.count + ")");
                break;
            case "ACTION_DELETE_CONFIRM"://确认删除
                exitEditMode();
                break;
        }
    }

    @OnClick(R.id.tv_profile_select_all)
    public void selectAllClick() {
        // The action is chosen from the current text: while it reads the all-selected string a
        // click selects all, otherwise it cancels; the handler above then flips the text.
        EventBus.getDefault().post(new LabelCountUrl(getResources().getString(R.string.all_selected).equals(mSelectAllText.getText()) ? "ACTION_DELETE_ALL_SELECTED" : "ACTION_DELETE_CANCLE_ALL_SELECTED", -1, "DOWNLOAD"));
    }

    @OnClick(R.id.tv_profile_delete)
    public void onDeleteAllClick() {
        // The confirm event is posted before the all-selected check; when every item was selected
        // the album record is deleted and the screen closes, otherwise it stays open.
        UnlockDialog unlockDialog = new UnlockDialog(activity, "确认删除选中内容？", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_CONFIRM", -1, "DOWNLOAD"));
                if (adapter.isAllDataSelected()) {
                    album.delete();
                    finish();
                }
            }
        });
        unlockDialog.show();
    }

    @Override
    public void finish() {
        // Every exit path ends here: the top-bar back view, the default back key and the early
        // exit in onCreate. The adapter's items and its event-bus registration are released
        // through the adapter's own methods.
        super.finish();
        if (adapter != null) {
            adapter.clearItems();
            adapter.unregisterEventBus();
        }
    }

    @OnClick(R.id.setting)
    public void onBack(View view) {
        finish();
    }
}
