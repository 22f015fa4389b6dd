/*
 * Runs a landscape search screen. Typed, hot or history keywords go through performSearch into
 * searchByKeyword, whose callbacks fill SearchResultAdapter and switch between the result grid and
 * the hot/history panels. Shared fields (showingResults, loading, videoListEnded, searchedKeyword,
 * resultState) link those callbacks, the scroll listener that pages further videos, and the back
 * and cancel handling. Each new search must clear the adapter and reset videoListEnded before
 * performSearch, because an empty adapter is what makes searchByKeyword start a fresh
 * SearchResultState and album request. Search history is kept in AppSettings as one "--"-joined
 * string.
 */
package com.lorvevia.m3456.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.R;
import com.lorvevia.AppSettings;
import com.lorvevia.app.ui.phone.activity.ConsoleActivity;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.SearchAPI;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.SearchKeyWords;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.m3456.ui.adapter.SearchResultAdapter;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.view.SearchHistoryLandscapeView;
import com.lorvevia.m3456.ui.view.SearchHotLandscapeView;
import com.lorvevia.m3456.view.recyclerview.SpacingItemDecoration;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchLandscapeActivity extends BaseActivity {

    /**
     * Uses a plain explicit intent with no routed URL, so the automatic keyword search at the end
     * of initViews does not run.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchLandscapeActivity.class));
    }

    @BindView(R.id.back)
    View mBack;
    @BindView(R.id.rv_main)
    RecyclerView mRvSearchVideoList;
    @BindView(R.id.search_input)
    EditText mSearchName;
    @BindView(R.id.search_history)
    SearchHistoryLandscapeView searchHistoryView;

    @BindView(R.id.search_hotwords)
    SearchHotLandscapeView searchHotView;

    @BindView(R.id.search_action)
    TextView btnAction;

    /**
     * Set only by showSearchResults and cleared by the back handling and the cancel action. It decides whether back
     * leaves the results or the screen.
     */
    private Boolean showingResults = false;

    private SearchResultAdapter adapter;
    private SearchResultState resultState;
    private GridLayoutManager layoutManager;

    private LayoutInflater inflater;
    /**
     * Starts as an empty array so it is never null before loadHistory splits the stored string.
     */
    private String[] historyItems = new String[0];
    /**
     * Stays null until the hot-keyword request succeeds.
     */
    private List<String> keywords;

    /**
     * Kept as a field so the result callbacks can update its header count from the adapter after
     * each batch.
     */
    SpacingItemDecoration itemDecoration;

    /**
     * Set when a video page comes back null or empty; the scroll listener then stops paging until
     * a new search resets it.
     */
    private boolean videoListEnded = false;
    /**
     * True while a video request is in flight, so scrolling cannot start a second page request for
     * the same offset.
     */
    private boolean loading = false;
    /**
     * Keyword of the latest request, reused by the scroll listener for the following pages.
     */
    private String searchedKeyword;

    private final String pageTag = "SEARCH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape_search);
        // Binding must come first, because initViews and bindListeners use the @BindView fields.
        ButterKnife.bind(this);

        initViews();
        bindListeners();

        // Runs after initViews, so when offline it hides the panels whatever loadHistory set.
        updateSearchPanels();

        Analytics.trackPageView(pageTag);
        Analytics.trackEvent(pageTag, "view");

    }

    private void initViews() {

        inflater = LayoutInflater.from(this);

        loadKeywords();
        loadHistory();

        // The adapter is null on the first pass, so the hint is set once together with it.
        if (adapter == null) {
            adapter = new SearchResultAdapter(this);
            mSearchName.setHint(R.string.search_video_input_hint);
        }

        // spanCount 2 with HORIZONTAL gives two rows that scroll sideways, which is why the paging
        // check below tests dx and not dy.
        layoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 take both rows. For example, a type-1 item at position 0
                // fills the first column, and the next two items share the second column.
                return adapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });
        itemDecoration = new SpacingItemDecoration(AppUtils.dpToPx(16), AppUtils.dpToPx(16), 0, false, 0);
        mRvSearchVideoList.addItemDecoration(itemDecoration);
        mRvSearchVideoList.setLayoutManager(layoutManager);
        // Stays hidden until showSearchResults makes it visible.
        mRvSearchVideoList.setVisibility(View.GONE);
        mRvSearchVideoList.setAdapter(adapter);

        mRvSearchVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing is paged before a first batch has been added.
                if (adapter.getItemCount() == 0) {
                    return;
                }

                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                if (videoListEnded || loading) {
                    return;
                }

                //可扩展最大滑动范围
                final int seek = 2;
                // Loads the next page when the last visible item is within 2 of the end while
                // scrolling forward. For example, with 20 items, reaching position 18 with dx > 0
                // requests videos from offset adapter.getVideoCount().
                if (lastVisibleItemPosition >= totalItemCount - seek && dx > 0) {
                    searchByKeyword(searchedKeyword);
                }
            }

        });

        // Only a launch through the router, with its raw URL extra, reads the "keyword" extra and
        // searches at once.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(Routers.KEY_RAW_URL))) {
            String keyword = getIntent().getStringExtra("keyword");
            if (!TextUtils.isEmpty(keyword)) {
                mSearchName.setText(keyword);
                performSearch();
            }
        }

    }

    private void loadHistory() {
        String history = AppSettings.getInstance(activity).getSearchHistory();

        if (history == null) {
            searchHistoryView.setVisibility(View.GONE);
        } else {
            // saveSearchHistory writes a trailing "--", and String.split drops trailing empty
            // strings, so "b--a--" gives ["b","a"].
            historyItems = history.split("--");
            searchHistoryView.setKeywords(Arrays.asList(historyItems));
        }
    }

    private void updateSearchPanels() {
        // Only hides; when online, visibility is left as the other calls set it.
        if (AppUtils.isOffline(activity)) {
            searchHistoryView.setVisibility(View.GONE);
            searchHotView.setVisibility(View.GONE);
        }
    }

    private void loadKeywords() {
        requestKeywords();
    }

    private void requestKeywords() {
        // On failure both panels are hidden; on success the hot words are shown.
        RetrofitAdapter.getInstance().create(VideoAPI.class)
                .getSearchKeywords().enqueue(new BaseApiListener<SearchKeyWords>() {
            @Override
            protected void onApiSuccess(SearchKeyWords keyWords) {
                onKeywordsLoaded(keyWords);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                hideSearchPanels();
            }
        });
    }

    private void onKeywordsLoaded(SearchKeyWords keyWords) {
        keywords = Arrays.asList(keyWords.getKeywords());
        showHotKeywords();
    }

    /**
     * "console" opens ConsoleActivity with no search and no history entry. Any "%" only shows a
     * toast. Empty text does nothing. Otherwise the keyword is saved to history before the search
     * request.
     */
    private void performSearch() {
        hideKeyboard();
        String keyword = mSearchName.getText().toString();

        // 控制台快捷方式
        if (keyword.equals("console")) {
            startActivity(new Intent(this, ConsoleActivity.class));
        } else if (keyword.contains("%")) {
            Toast.makeText(this, "请勿输入特殊字符", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            saveSearchHistory(keyword);
            searchByKeyword(keyword);
        }
    }


    /**
     * An empty adapter marks a new search: a new SearchResultState and one request for up to 4
     * albums at offset 0. Every call then requests 20 videos from adapter.getVideoCount(), so
     * after 20 videos the next page asks for offset 20.
     */
    private void searchByKeyword(String keyword) {

        searchedKeyword = keyword;
        loading = true;

        if (adapter.getItemCount() == 0) {
            resultState = new SearchResultState();

            RetrofitAdapter.getInstance().create(SearchAPI.class)
                    .searchAlbumByKeyword(keyword, 0, 4)
                    .enqueue(new BaseApiListener<Album[]>() {
                        @Override
                        protected void onApiSuccess(Album[] albums) {
                            onAlbumsLoaded(albums);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            try {
                                SearchLandscapeActivity.this.handleApiError(errorMessage);
                                // With no albums, no items are counted as headers by the
                                // decoration.
                                itemDecoration.setHeaderCount(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Falls back to the hot/history panels only if nothing at all has been
                            // loaded.
                            if (adapter.getItemCount() == 0) {
                                showSearchHome();
                            }

                        }

                    });

        }

        RetrofitAdapter.getInstance().create(SearchAPI.class)
                .searchVideoByKeyword(keyword, adapter.getVideoCount(), 20)
                .enqueue(new BaseApiListener<VideoModel[]>() {
                    @Override
                    protected void onApiSuccess(VideoModel[] videos) {
                        onVideosLoaded(videos);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        try {
                            // Clearing loading before handleApiError means an exception thrown
                            // there cannot leave paging blocked.
                            loading = false;
                            SearchLandscapeActivity.this.handleApiError(errorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (adapter.getItemCount() == 0) {
                            showSearchHome();
                        }
                    }
                });


    }

    /**
     * Keeps only albums whose isShow() is true. A non-empty response switches to the result grid
     * even when every album is filtered out, and albumFound is then false. This callback calls
     * logSearchResult each time, and that logs only once videoFound has also been set.
     */
    private void onAlbumsLoaded(Album[] albums) {
        List<Album> list = new ArrayList<>();
        if (albums != null && albums.length > 0) {
            for (Album album : albums) {
                if (album.isShow()) {
                    list.add(album);
                }
            }
            showSearchResults();
            if (list.size() > 0) {
                resultState.albumFound = true;
            } else {
                resultState.albumFound = false;
            }
            resultState.logSearchResult();
            adapter.setAlbums(list);
            itemDecoration.setHeaderCount(list.size());
            // The header count is read back from the adapter after setAlbums has replaced its
            // albums.
            itemDecoration.setHeaderCount(adapter.getHeaderCount());
            btnAction.setText("取消");
            searchHistoryView.showResults();
        } else {
            itemDecoration.setHeaderCount(0);
            resultState.albumFound = false;
            resultState.logSearchResult();
            // The no-result panels appear only if the video request has not added anything either.
            if (adapter.getItemCount() == 0) {
                searchHotView.setVisibility(View.VISIBLE);
                searchHistoryView.setVisibility(View.VISIBLE);
                searchHistoryView.showNoResult();
            }
        }
    }

    private void onVideosLoaded(VideoModel[] videos) {
        // Cleared first so paging can resume whatever the response holds.
        loading = false;
        List<VideoModel> list = new ArrayList<>();
        if (videos != null && videos.length > 0) {
            for (VideoModel video : videos) {
                if (video.isShow()) {
                    list.add(video);
                }
            }
            showSearchResults();
            if (list.size() > 0) {
                resultState.videoFound = true;
            } else {
                resultState.videoFound = false;
            }
            // Logs only on the first page, while the adapter holds no videos, so later pages do
            // not log the search again.
            if (adapter.getVideoCount() == 0) {
                resultState.logSearchResult();
            }
            adapter.addVideos(list);
            itemDecoration.setHeaderCount(adapter.getHeaderCount());
            btnAction.setText("取消");
            searchHistoryView.showResults();
        } else {
            // A null or empty page ends paging for this keyword.
            videoListEnded = true;
            resultState.videoFound = false;
            if (adapter.getVideoCount() == 0) {
                resultState.logSearchResult();
            }
            if (adapter.getItemCount() == 0) {
                searchHotView.setVisibility(View.VISIBLE);
                searchHistoryView.setVisibility(View.VISIBLE);
                searchHistoryView.showNoResult();
            }
        }
    }


    private void showSearchResults() {
        searchHistoryView.setVisibility(View.GONE);
        searchHotView.setVisibility(View.GONE);
        searchHistoryView.showResults();
        mRvSearchVideoList.setVisibility(View.VISIBLE);
        // From here, back returns to the panels instead of closing the screen.
        showingResults = true;
    }

    private void showSearchHome() {
        searchHistoryView.setVisibility(View.VISIBLE);
        searchHistoryView.setVisibility(View.VISIBLE);
        // Reloads history so a keyword saved just now appears.
        loadHistory();
        searchHotView.setVisibility(View.VISIBLE);
        mRvSearchVideoList.setVisibility(View.GONE);
    }

    private void hideSearchPanels() {
        searchHotView.setVisibility(View.GONE);
        searchHistoryView.setVisibility(View.GONE);
    }

    private void showHotKeywords() {
        searchHotView.setKeywords(keywords);
    }


    private void onBackClick(View view) {
        // Finishes directly, without the results check in onBackPressed.
        finish();
    }

    /**
     * Click dispatch of the back button.
     */
    static void dispatchBackClick(SearchLandscapeActivity activity, View view) {
        activity.onBackClick(view);
    }

    private void bindListeners() {
        mBack.setOnClickListener(SearchBackClickListener.create(this));
        mSearchName.setOnEditorActionListener(this::onEditorAction);
        mSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label doubles as state: onActionClick reads "取消" to cancel and anything else
                // to search.
                if (TextUtils.isEmpty(s.toString())) {
                    btnAction.setText("取消");
                } else {
                    btnAction.setText("搜索");
                }
            }
        });
        searchHotView.setOnItemClickListener(this::onHotWordClick);
        searchHistoryView.setOnItemClickListener(this::onHistoryWordClick);
        btnAction.setOnClickListener(SearchClickListener.create(this));
    }

    final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action searches. Returning true for every action consumes the
        // editor's default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                if (adapter != null) {
                    adapter.clearItems();
                }
                videoListEnded = false;
                performSearch();
                Analytics.trackEventWithValue(pageTag, "search.click", mSearchName.getText().toString().trim(), 1L);
                break;
            default:
                break;
        }
        return true;
    }

    final void onHotWordClick(String keyword) {
        // setText fires the text watcher, which sets the button to the search label before the
        // fresh search runs.
        mSearchName.setText(keyword);
        if (adapter != null) {
            adapter.clearItems();
        }
        videoListEnded = false;
        performSearch();
    }

    final void onHistoryWordClick(String keyword) {
        // Same reset-then-search sequence as a hot-word click.
        mSearchName.setText(keyword);
        if (adapter != null) {
            adapter.clearItems();
        }
        videoListEnded = false;
        performSearch();
    }


    void onActionClick(View v) {
        // Result callbacks set the label to "取消", so once results arrive the button cancels even
        // while the box holds text. Cancel clears results and input and shows the panels again.
        if ("取消".equals(btnAction.getText())) {
            adapter.clearItems();
            mSearchName.setText("");
            searchHistoryView.showResults();
            showSearchHome();
            showingResults = false;
        } else {
            Analytics.trackEventWithValue(pageTag, "search.click", mSearchName.getText().toString().trim(), 1L);
            if (adapter != null) {
                adapter.clearItems();
            }
            videoListEnded = false;
            performSearch();
        }

    }

    /**
     * Places the new keyword first and leaves the stored string unchanged for a duplicate. For
     * example, "c--b--a--" plus "d": three items, so text from the last "--" is cut, giving
     * "c--b--a" and then "d--c--b--a". After that, "e" gives "e--d--c--b".
     */
    private void saveSearchHistory(String keyword) {
        String newHistory;
        String history = AppSettings.getInstance(activity).getSearchHistory();

        if (history != null) {
            String[] items = history.split("--");
            boolean contain = false;
            for (String item : items) {
                if (item.equals(keyword)) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                if (items.length >= 3) {
                    history = history.substring(0, history.lastIndexOf("--"));
                }
                newHistory = keyword + "--" + history;
            } else {
                newHistory = history;
            }
        } else {
            // The first entry is the keyword followed by "--".
            newHistory = new String(keyword + "--");
        }
        AppSettings.getInstance(activity).setSearchHistory(newHistory);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchName.getWindowToken(), 0);
    }

    /**
     * 按键抬起时的操作，如删除事件
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reads the event's own key code; the super call keeps default key handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DEL:  // 按键删除
                onDeleteWhenEmpty();
                break;
            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    private void onDeleteWhenEmpty() {
        // 用户已完全删除搜索词，没有结果了。
        if (TextUtils.isEmpty(mSearchName.getText().toString())) {
            searchHistoryView.showResults();
            searchHistoryView.setVisibility(View.VISIBLE);
            searchHotView.setVisibility(View.VISIBLE);
            loadHistory();
            mRvSearchVideoList.setVisibility(View.GONE);
            // Emptying the adapter makes the next search start again with the album request.
            if (adapter != null) {
                adapter.clearItems();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From results, back shows the panels and clears the input, which also sets the cancel
        // label. Otherwise it closes the screen.
        if (showingResults) {
            showingResults = false;
            searchHistoryView.showResults();
            searchHistoryView.setVisibility(View.VISIBLE);
            loadHistory();
            searchHotView.setVisibility(View.VISIBLE);
            mRvSearchVideoList.setVisibility(View.GONE);
            mSearchName.setText("");
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Per-search flags, where null means that callback has not reported yet. It is an inner class
     * because logging reads mSearchName.
     */
    class SearchResultState {
        Boolean albumFound;
        Boolean videoFound;

        private void logSearchResult() {
            // Logs when both flags are known and at least one is true. Albums false with videos
            // true logs; both false never logs.
            if ((albumFound != null && videoFound != null) && (albumFound || videoFound)) {
                Analytics.trackPageView("SEARCH.RESULT");
                Analytics.trackEventWithValue("SEARCH.RESULT", "view", mSearchName.getText().toString().trim(), 1L);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any TextHolder event delivered here closes the screen.
     */
    public void onEventMainThread(TextHolder clearprogress) {
        finish();
    }

    public void onEventMainThread(DownloadInfo info) {
        // Download updates that arrive before the adapter exists are dropped.
        if (adapter != null) {
            adapter.updateDownloadInfo(info);
        }
    }

}
