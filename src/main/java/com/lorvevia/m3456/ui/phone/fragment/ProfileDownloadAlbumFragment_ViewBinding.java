/*
 * Connects ProfileDownloadAlbumFragment to its layout. The constructor fills each @BindView field
 * by id and attaches debouncing click listeners that forward to the fragment's @OnClick methods.
 * Three views are both a field and a click target, while the settings view is only a click target.
 * The click views are kept in fields so unbind can detach their listeners and drop the fragment
 * reference; a second unbind throws.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class ProfileDownloadAlbumFragment_ViewBinding implements Unbinder {

    private ProfileDownloadAlbumFragment target;

    private View deleteView; // 删除
    private View selectAllView; // 全选
    private View cleanCacheView;  // 编辑
    private View settingView; // 设置

    @UiThread
    public ProfileDownloadAlbumFragment_ViewBinding(final ProfileDownloadAlbumFragment target, View source) {
        this.target = target;

        target.mRvDownloadList = Utils.findRequiredViewAsType(source, R.id.rv_profile_download_list, "field 'mRvDownloadList'", RecyclerView.class);
        target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.img_profile_list_empty, "field 'mEmptyImage'", ImageView.class);
        target.mEmptyReminderText = Utils.findRequiredViewAsType(source, R.id.tv_list_empty_reminder, "field 'mEmptyReminderText'", TextView.class);

        // findRequiredView fails with an exception carrying this description if the id is missing,
        // and castView then checks that the view is a TextView.
        View view = Utils.findRequiredView(source, R.id.tv_profile_delete, "field 'mDeleteText' and method 'onDeleteAllClick'");
        target.mDeleteText = Utils.castView(view, R.id.tv_profile_delete, "field 'mDeleteText'", TextView.class);
        deleteView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has
        // moved past the current one, so a rapid double tap reaches onDeleteAllClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteAllClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_profile_select_all, "field 'mSelectAllText' and method 'selectAllClick'");
        target.mSelectAllText = Utils.castView(view, R.id.tv_profile_select_all, "field 'mSelectAllText'", TextView.class);
        selectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectAllClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.cache_clean, "field 'cleanCacheText' and method 'onCleanCacheClick'");
        target.cleanCacheText = Utils.castView(view, R.id.cache_clean, "field 'cleanCacheText'", TextView.class);
        cleanCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This listener and the settings one pass the clicked view on, because their
                // handlers briefly disable it.
                target.onCleanCacheClick(v);
            }
        });

        // The edit frame and top bar get neither a type cast nor a click listener.
        target.mEditFrame = Utils.findRequiredView(source, R.id.rlayout_profile_edit_frame, "field 'mEditFrame'");
        target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");

        // The fragment has no field for the settings view, so this is its only stored reference
        // for unbind.
        settingView = Utils.findRequiredView(source, R.id.setting, "method 'settingClick'");
        settingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileDownloadAlbumFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRvDownloadList = null;
        target.mEmptyImage = null;
        target.mEmptyReminderText = null;
        target.mDeleteText = null;
        target.mSelectAllText = null;
        target.cleanCacheText = null;
        target.mEditFrame = null;
        target.topBar = null;

        // Removing the listeners stops the views from holding the anonymous classes, and through
        // them the fragment, once unbinding is done.
        deleteView.setOnClickListener(null);
        deleteView = null;
        selectAllView.setOnClickListener(null);
        selectAllView = null;

        cleanCacheView.setOnClickListener(null);
        cleanCacheView = null;

        settingView.setOnClickListener(null);
        settingView = null;
    }
}
