/*
 * Lists one album's comments in pages of 20 and lets the user post a new comment. onCreate finds
 * the views, reads the album id, requests the first page, and then asks for the user's own
 * comment, which goes on top if the list lacks it. Later pages are requested as the user scrolls
 * near the end. The loading flag keeps one page request in flight, and noMoreData stops requests
 * after a short or empty page. A successful post, reported back through request code 101, fetches
 * the own comment again.
 */
package com.lorvevia.app.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.R;
import com.lorvevia.m3456.api.AlbumAPI;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.Comment;
import com.lorvevia.m3456.data.User;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.phone.adapter.CommentAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.m3456.util.AppUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 某个专辑的评论列表
 */
public class CommentListActivity extends BaseActivity {

	private RecyclerView recyclerView;
	private ImageView errorImage;
	private ProgressBar loadingBar;
	private View postButton;

	private CommentAdapter adapter;
	private LinearLayoutManager layoutManager;

	/**
	 * Set once a page returns fewer than 20 comments or none; nothing resets it, so paging ends
	 * for the life of the activity.
	 */
	private boolean noMoreData = false;
	/**
	 * True while a page request is pending; the scroll listener skips loading while it is set.
	 */
	private boolean loading = false;
	private int albumId;
	/**
	 * Offset for the next page: the total number of comments received so far, including any the
	 * adapter hides.
	 */
	private int loadedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		ButterKnife.bind(this);
		findViews();
		initList();
		loadMyComment();
	}

	private void findViews() {
		recyclerView = (RecyclerView) findViewById(R.id.rview_phone_playlist_list);
		errorImage = (ImageView) findViewById(R.id.img_network_error_default);
		loadingBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
		postButton = findViewById(R.id.btn_post_comment);
	}

	private void initList() {
		// A missing extra gives -1, and any negative id closes the screen.
		albumId = getIntent().getIntExtra("ALBUM_ID", -1);
		if (albumId < 0) {
			finish();
		} else {
			setBackButton(true);
			setTitleText("评价");

			recyclerView.setHasFixedSize(true);
			layoutManager = new WrapContentLinearLayoutManager(activity,
					LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
			adapter = new CommentAdapter(this);
			recyclerView.setAdapter(adapter);

			loadComments(); // 加载第一页
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					if (adapter.getSize() == 0) { // 如果现在没数据，就不处理了
						return;
					}
					int position = layoutManager.findLastVisibleItemPosition();
					int count = layoutManager.getItemCount();
					if (noMoreData || loading) {
						return;
					}
					// Loads when the last visible row reaches two rows before the end, after
					// subtracting hidden items, and only while scrolling down. For example, 20
					// items with 3 hidden give a threshold of 15, so reaching row 15 requests the
					// next page.
					if (position >= count - 2 - adapter.countHidden() && dy > 0) {
						loadComments();
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code passed by onPostClick.
		if (requestCode == 101 &&
				Activity.RESULT_OK == resultCode) {
			// 发表评论成功, 重新读取我的评论
			loadMyComment();
		}
	}

	@OnClick(R.id.btn_post_comment)
	public void onPostClick(View btn) {
		AppUtils.disableViewShort(btn);
		Intent intent = new Intent(this, PostCommentActivity.class);
		intent.putExtra("ALBUM_ID", albumId);
		startActivityForResult(intent, 101);
	}

	private void loadComments() {
		// Set before the request is queued, so scroll events during the request do not start a
		// second page.
		loading = true;
		RetrofitAdapter.getInstance().create(AlbumAPI.class)
				.getAlbumComment(albumId, loadedCount, 20).enqueue(new BaseApiListener() {
					@Override
					protected void onApiSuccess(Object data) {
						handleComments((Comment[]) data);
					}

					protected void handleComments(Comment[] comments) {
						loading = false;
						if (comments == null || comments.length == 0) {
							noMoreData = true;
						}
						// Only a full page of 20 leaves paging open. For example, pages of 20, 20
						// and then 7 make loadedCount 47 and set noMoreData.
						if (comments != null && comments.length > 0) {
							if (comments.length < 20) {
								noMoreData = true;
							}
							loadedCount += comments.length;
							List<Comment> list = Arrays.asList(comments);
							// The first page replaces the adapter's items. If the own comment was
							// inserted first, the size is not zero, so even the first page goes
							// through appendComments.
							if (adapter.getSize() == 0) {
								showComments(list);
							} else {
								appendComments(list);
							}
							if (!noMoreData && adapter.countShown() < 10) {
								// 显示的数据太少、无法滚动触底时继续读取
								loadComments();
							}
						} else {
							// An empty answer shows the empty state only when nothing is listed
							// yet, so earlier pages stay visible.
							if (adapter.getSize() == 0) {
								showEmptyState();
							}
						}
					}

					@Override
					protected void onApiFailure(ApiErrorMessage error) {
						// The flag is cleared so a later scroll can retry; the empty state
						// replaces the spinner only when the list is empty.
						loading = false;
						showError(error);
						if (adapter.getSize() == 0) {
							showEmptyState();
						}
					}
				});
	}

	private void loadMyComment() {
		RetrofitAdapter.getInstance().create(AlbumAPI.class).getMyComment(albumId)
				.enqueue(new BaseApiListener() {
					@Override
					protected void onApiSuccess(Object data) {
						handleComment((Comment) data);
					}

					protected void handleComment(Comment result) {
						// A null result leaves the list untouched.
						if (result != null) {
							result.setOwner(User.getCurrent());
							// contains relies on Comment's equality to tell whether the own
							// comment already arrived with a page.
							if (!adapter.getItems().contains(result)) {
								// 只有列表中没有我的评论才需要插入（很有可能列表中已经有我的评论）
								adapter.getItems().add(0, result);
								adapter.notifyItemInserted(0);
								// The list may be hidden behind the empty state (no comments yet).
								recyclerView.setVisibility(View.VISIBLE);
								errorImage.setVisibility(View.GONE);
								loadingBar.setVisibility(View.GONE);
								((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
							}
						}
					}

					@Override
					protected void onApiFailure(ApiErrorMessage error) {
						// 读取不到我的评论也不显示错误了
					}
				});
	}

	/**
	 * Used for the first page; when the adapter shows none of the comments, the empty state is
	 * shown instead of an empty list.
	 */
	private void showComments(List<Comment> comments) {
		adapter.replaceItems(comments);
		if (adapter.countShown() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			errorImage.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			((ViewGroup)loadingBar.getParent()).setVisibility(View.GONE);
		} else {
			showEmptyState();
		}
	}

	/**
	 * Adds a later page through addUnique, then applies the same visibility rule as showComments.
	 */
	private void appendComments(List<Comment> comments) {
		adapter.addUnique(comments);
		if (adapter.countShown() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			errorImage.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			((ViewGroup)loadingBar.getParent()).setVisibility(View.GONE);
		} else {
			showEmptyState();
		}
	}

	/**
	 * Hides the list along with the spinner and its parent, so only the error image remains.
	 */
	private void showEmptyState() {
		errorImage.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		((ViewGroup)loadingBar.getParent()).setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
	}
}
