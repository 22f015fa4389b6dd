/*
 * Lists downloaded albums from the local database, newest first, and drives a multi-select delete
 * mode through EventBus. onCreateView inflates and binds the views, configures the adapter, loads
 * the albums and registers for events; onResume and refresh reload them. Button clicks post
 * LabelCountUrl events with group "DOWNLOAD" and count -1. onEventMainThread reacts to those
 * labels, whoever posts them, by updating the edit, select-all and delete buttons. Deleting and
 * opening settings both go through an UnlockDialog whose callback does the work.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.holder.LabelCountUrl;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.view.UnlockDialog;
import com.lorvevia.app.ui.phone.activity.SettingActivity;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.phone.adapter.AlbumAdapter2;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProfileDownloadAlbumFragment extends UIBaseFragment {

    @BindView(R.id.rv_profile_download_list)
    RecyclerView mRvDownloadList;
    @BindView(R.id.img_profile_list_empty)
    ImageView mEmptyImage;
    @BindView(R.id.tv_list_empty_reminder)
    TextView mEmptyReminderText;

    @BindView(R.id.tv_profile_delete)
    TextView mDeleteText;
    @BindView(R.id.tv_profile_select_all)
    TextView mSelectAllText;
    @BindView(R.id.cache_clean)
    TextView cleanCacheText;

    @BindView(R.id.rlayout_profile_edit_frame)
    View mEditFrame;
    @BindView(R.id.top_bar)
    View topBar;

    private AlbumAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView();
        setupViews();
        loadAlbums();
        // The fragment instance can outlive its view, so onCreateView may run again while it is
        // still registered, and EventBus refuses a second registration. Unregistering happens only
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @NonNull
    private View inflateView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_download_album, null);
        ButterKnife.bind(this, view);
        topBar.setVisibility(View.GONE);
        return view;
    }

    private void setupViews() {
        adapter = new AlbumAdapter2(getActivity());
        adapter.setCategory("mine.video.album");

        mEmptyReminderText.setText("还没有视频\n赶快去缓存哟~");

        mRvDownloadList.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvDownloadList.setAdapter(adapter);
    }

    private void loadAlbums() {
        adapter.setMultiSelect(true);

        List<Album> albums = null;
        try {
            // ORMLite's orderBy with false sorts descending, so the most recently updated album
            // comes first.
            albums = LocalDatabaseHelper.getHelper().getAlbumDAO().queryBuilder().orderBy("updateTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // A database error is treated as having no albums, which ends in the empty state.
            albums = new ArrayList<>();
        }
        final List<Album> items = new ArrayList<>();
        for (Album album : albums) {
            // Only albums with at least one related video are kept. A stored album that counts
            // zero videos is dropped.
            if (album.getRelatedVideoCounts() > 0) {
                // skip albums without any video
                items.add(album);
            }
        }

        if (items == null || items.isEmpty()) {
            showEmptyState();
        } else {
            showAlbums(items);
        }
    }

    private void showAlbums(List<Album> items) {
        adapter.replaceItems(items);
        mRvDownloadList.setVisibility(View.VISIBLE);
        mEmptyImage.setVisibility(View.GONE);
        mEmptyReminderText.setVisibility(View.GONE);
    }


    private void showEmptyState() {
        mEmptyImage.setVisibility(View.VISIBLE);
        mEmptyReminderText.setVisibility(View.VISIBLE);
        mRvDownloadList.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // loadAlbums needs the adapter built in setupViews, so a refresh before the view exists
        // only reaches super.refresh.
        if (adapter != null) {
            loadAlbums();
        }
        super.refresh();
    }


    @OnClick(R.id.cache_clean)
    public void onCleanCacheClick(View view) {
        AppUtils.disableViewShort(view);
        // The button's text serves as the edit-mode flag. enterEditMode sets it to the cancel
        // string, so a match means edit mode is on and this click leaves it.
        if (cleanCacheText.getText().toString().equals(getString(R.string.cancle))) {
            exitEditMode();
            // This fragment is itself registered, so each posted event comes back to
            // onEventMainThread, which reapplies the same mode change.
            EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_CANCEL", -1, "DOWNLOAD"));
        } else {
            enterEditMode();
            EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_ENTER_EDIT", -1, "DOWNLOAD"));
        }
    }

    /**
     * Disables and greys the delete button. Only an ACTION_DELETE_VIDEO_SELECTED event with a
     * non-zero count enables it again.
     */
    private void exitEditMode() {
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        cleanCacheText.setText(R.string.edit);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        mDeleteText.setEnabled(false);
        adapter.setEditing(false);
    }

    /**
     * Unlike exitEditMode, this leaves the delete button's enabled state unchanged and only greys
     * it.
     */
    private void enterEditMode() {
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        cleanCacheText.setText(R.string.cancle);
        adapter.setEditing(true);
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. The count builds the
     * delete label: 3 gives the label with (3) appended, and 0 gives the bare label. Unlisted
     * labels are ignored.
     */
    public void onEventMainThread(LabelCountUrl urls) {
        switch (urls.label) {
            case "ACTION_DELETE_ENTER_EDIT":
                enterEditMode();
                break;
            case "ACTION_DELETE_ALL_SELECTED":
                mSelectAllText.setText(R.string.canle_all_selected);
                mDeleteText.setText(urls.count == 0 ? "删除" : "删除(" + urls.count + ")");
                break;

            case "ACTION_DELETE_NOT_ALL_SELECTED":
            case "ACTION_DELETE_CANCLE_ALL_SELECTED":
                mSelectAllText.setText(R.string.all_selected);
                mDeleteText.setText(urls.count == 0 ? "删除" : "删除(" + urls.count + ")");
                break;

            case "ACTION_DELETE_VIDEO_SELECTED":
                mDeleteText.setText(urls.count == 0 ? "删除" : "删除(" + urls.count + ")");
                // A count of zero greys and disables delete; any other count colours and enables
                // it.
                mDeleteText.setTextColor(urls.count == 0 ? getResources().getColor(R.color.gray_d5) : getResources().getColor(R.color.main_color));
                mDeleteText.setEnabled(urls.count != 0);
                break;

            case "ACTION_DELETE_CONFIRM":
                exitEditMode();
                break;

            case "ACTION_DELETE_CANCEL":
                exitEditMode();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(adapter);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // toggles select-all / deselect-all
    @OnClick(R.id.tv_profile_select_all)
    public void selectAllClick() {
        // Picks the event from the button's current text. While it shows the all-selected label, a
        // select-all is requested; otherwise a cancel is requested. The ALL_SELECTED case above
        // then flips the text, so clicks alternate.
        EventBus.getDefault().post(new LabelCountUrl(getResources().getString(R.string.all_selected).equals(mSelectAllText.getText())
                ? "ACTION_DELETE_ALL_SELECTED" : "ACTION_DELETE_CANCLE_ALL_SELECTED", -1, "DOWNLOAD"));
    }

    static void confirmDelete(View view) {
        EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_CONFIRM", -1, "DOWNLOAD"));
    }

    @OnClick(R.id.tv_profile_delete)
    public void onDeleteAllClick() {
        // confirmDelete is given to the dialog as its callback, so nothing is posted until the
        // dialog invokes it.
        UnlockDialog dialog = new UnlockDialog(mContext, "确认删除选中内容？", null, ProfileDownloadAlbumFragment::confirmDelete);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAlbums();
    }

    @OnClick(R.id.setting)
    public void settingClick(View view) {
        AppUtils.disableViewShort(view);
        // Settings open only through the dialog's openSetting callback, never directly from this
        // click.
        showParentGate();
    }

    final void openSetting(View view) {
        SettingActivity.start(mContext);
    }

    private void showParentGate() {
        final UnlockDialog dialog = new UnlockDialog(mContext, "请确认您是家长", null, this::openSetting);
        dialog.show();
    }
}
