/*
 * Drives a search screen with a text field, a horizontally scrolling two-row result grid, and
 * panels of hot keywords and past searches that are shown when there are no results. A search
 * starts from the keyboard's search action, the action button, or a tap on a hot or history word.
 * Each of these clears the adapter, resets videosExhausted and calls doSearch, which saves the
 * keyword to history and calls searchAlbumsAndVideos. A new search (empty adapter) requests albums
 * and the first video page side by side, and scrolling near the end requests further video pages
 * with the stored keyword. The flags isLoading, videoRequestPending and videosExhausted gate
 * paging, and SearchResultState reports a result view once both requests of a new search have
 * answered.
 */
package com.lorvevia.m3456.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.m3456.R;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.SearchAPI;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.SearchKeyWords;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.event.DataChangeEvent;
import com.lorvevia.m3456.ui.adapter.SearchResultAdapter;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.app.ui.phone.activity.ConsoleActivity;
import com.lorvevia.m3456.ui.view.SearchHistoryLandscapeView;
import com.lorvevia.m3456.ui.view.SearchHotLandscapeView;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.view.recyclerview.SpacingItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Views are bound in onCreateView, so every method that touches them, including the async
 * callbacks started from setupRecyclerView, relies on that binding having happened first.
 */
public class MainSearchFragment extends UIBaseFragment {

    @BindView(R.id.search_input)
    EditText mSearchName;
    @BindView(R.id.rv_main)
    RecyclerView mRvSearchVideoList;
    @BindView(R.id.search_action)
    TextView btnAction;
    @BindView(R.id.search_history)
    SearchHistoryLandscapeView searchHistoryView;
    @BindView(R.id.search_hotwords)
    SearchHotLandscapeView searchHotView;

    private Boolean resultsShown = false;

    /**
     * Creates the fragment with no arguments; all of its state is set up in onCreateView.
     */
    public static MainSearchFragment newInstance() {
        MainSearchFragment f = new MainSearchFragment();

        return f;
    }

    private SearchResultAdapter adapter;
    private GridLayoutManager layoutManager;
    private List<String> hotKeywords;
    /**
     * Entries from the last loadSearchHistory split; it stays empty while no history is stored.
     */
    private String[] searchHistory = new String[0];
    /**
     * Spacing decoration whose header count is set to the adapter's header count each time results
     * arrive.
     */
    SpacingItemDecoration itemDecoration;

    //search result state:
    private SearchResultState searchResultState;

    //no more videos to load for the current keyword
    private boolean videosExhausted = false;
    /**
     * True from the start of a search or page request until the last outstanding callback clears
     * it; while true, scrolling starts no further page.
     */
    private boolean isLoading = false;
    //keyword of the results currently in the adapter
    private String searchedKeyword;
    /**
     * True while a video page request is in flight; the album callbacks copy it into isLoading, so
     * an album answer that arrives first does not end the loading state early.
     */
    private boolean videoRequestPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_search, container, false);
        ButterKnife.bind(this, view);
        setupRecyclerView();
        setupListeners();
        hideSectionsIfNeeded();
        Analytics.trackPage("SEARCH");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the soft keyboard when the fragment is hidden; the mContext check guards
     * hideKeyboard, which needs a context to reach the input service.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden && mContext != null) {
            hideKeyboard();
        }
    }

    /**
     * Also starts the hot keyword fetch and reads the stored history, because both fill panels
     * next to the list; the adapter is created only once and is reused if the view is rebuilt.
     */
    private void setupRecyclerView() {
        loadKeywords();
        loadSearchHistory();

        if (adapter == null) {
            adapter = new SearchResultAdapter(mContext);
            mSearchName.setHint(R.string.search_video_input_hint);
        }

        // Two spans on a horizontal grid give two rows that scroll sideways; an item of view type
        // 1 spans both rows and so fills a whole column.
        layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // items of view type 1 take both rows
                return type == 1 ? 2 : 1;
            }
        });

        // 设置item进行的内嵌边距
        int paddingPixel = AppUtils.dpToPx(16);

        itemDecoration = new SpacingItemDecoration(paddingPixel, paddingPixel, 0, false, 0);

        mRvSearchVideoList.addItemDecoration(itemDecoration);
        mRvSearchVideoList.setLayoutManager(layoutManager);
        // With no item animator, items appear at once when pages are appended or the list is
        // cleared.
        mRvSearchVideoList.setItemAnimator(null);
        // Hidden until results arrive; showResultList makes it visible.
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
                if (adapter.getItemCount() == 0) {
                    return;
                }
                // Paging trigger: with 40 items, a last visible position of 38 or more while
                // scrolling right (dx > 0) asks for the next video page of searchedKeyword, and
                // because the adapter is not empty the album search is skipped.
                int lastVisibilePosition = layoutManager.findLastVisibleItemPosition();
                int totalCount = layoutManager.getItemCount();
                // No request is made while one is in flight, or after an empty video page has
                // marked the keyword exhausted.
                if (videosExhausted || isLoading) {
                    return;
                }
                if (lastVisibilePosition >= totalCount - 2  && dx > 0) {
                    searchAlbumsAndVideos(searchedKeyword);
                }
            }
        });
    }

    private void loadSearchHistory() {
        // History is stored as one string with entries joined by "--"; with no stored value the
        // history panel is hidden and searchHistory keeps its previous entries.
        String historyString = AppSettings.getInstance(mContext).getSearchHistory();
        if (historyString == null) {
            searchHistoryView.setVisibility(View.GONE);
        } else {
            searchHistory = historyString.split("--");
            searchHistoryView.setHistory(Arrays.asList(searchHistory));
        }
    }

    private void hideSectionsIfNeeded() {
        // Offline, neither panel is shown, whatever history is stored.
        if (AppUtils.isOffline(mContext)) {
            searchHistoryView.setVisibility(View.GONE);
            searchHotView.setVisibility(View.GONE);
        }
    }

    //get hot keywords for search
    private void loadKeywords() {
        fetchSearchKeywords();
    }

    private void fetchSearchKeywords() {
        VideoAPI api = RetrofitAdapter.getInstance().create(VideoAPI.class);
        // Hot words fill the hot panel on success; on failure both the hot and history panels are
        // hidden, even if history is stored.
        api.getSearchKeywords().enqueue(new BaseApiListener<SearchKeyWords>() {
            @Override
            protected void onApiSuccess(SearchKeyWords result) {
                handleKeywords(result);
            }

            protected void handleKeywords(SearchKeyWords keywords) {
                hotKeywords = Arrays.asList(keywords.getKeywords());
                bindHotWords();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                hideHotAndHistory();
            }
        });
    }

    private void doSearch() {
        hideKeyboard();
        String value = mSearchName.getText().toString();
        // The text "console" opens ConsoleActivity instead of searching. Text containing "%" is
        // rejected with a toast, and empty text does nothing. Paging reuses the keyword of the
        // results shown and does not run these checks.
        if (value.equals("console")) {
            startActivity(new Intent(mContext, ConsoleActivity.class));
        } else if (value.contains("%")) {
            Toast.makeText(mContext, "请勿输入特殊字符", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(value)) {
            saveSearchHistory(value);
            searchAlbumsAndVideos(value);
        }
    }

    /**
     * A call with an empty adapter is a new search: it records the keyword in searchedKeyword,
     * starts a fresh SearchResultState and requests albums, and every call then requests one video
     * page. The callbacks can arrive in either order, so each side works out whether it is the
     * last one before clearing isLoading.
     */
    private void searchAlbumsAndVideos(String value) {
        isLoading = true;
        //only search album when we do a new search
        if (adapter.getItemCount() == 0) {
            searchResultState = new SearchResultState();
            searchedKeyword = value;
            SearchAPI searchAPI = RetrofitAdapter.getInstance().create(SearchAPI.class);

            searchAPI.searchAlbumByKeyword(value,0,4).enqueue(new BaseApiListener<Album[]>() {
                @Override
                protected void onApiSuccess(Album[] albums) {
                    handleAlbums(albums);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    try{
                        // Loading stays true if the video page is still pending.
                        isLoading = videoRequestPending;
                        handleApiError(error);
                        itemDecoration.setHeaderCount(0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Falls back to the panels only if neither request has put anything in the
                    // adapter.
                    if (adapter.getItemCount() == 0) {
                        showHomePanels();
                    }
                }

                protected void handleAlbums(Album[] albums) {
                    isLoading = videoRequestPending;
                    List<Album> albumList = new ArrayList<>();
                    // The list is shown when the server returned any album, even if none passes
                    // isShow; albumFound then records false.
                    if (albums != null && albums.length > 0) {
                        for (Album album : albums) {
                            if (album.isShow()) {
                                albumList.add(album);
                            }
                        }
                        showResultList();
                        if (albumList.size() > 0) {
                            searchResultState.albumFound = true;
                        } else {
                            searchResultState.albumFound = false;
                        }
                        // Logs nothing until videoFound is also set, that is, until the video
                        // answer has come in.
                        searchResultState.reportResults();
                        adapter.setAlbums(albumList);

                        // The decoration's header count ends equal to adapter.getHeaderCount().
                        itemDecoration.setHeaderCount(albumList.size());
                        itemDecoration.setHeaderCount(adapter.getHeaderCount());

                        btnAction.setText("取消");
                        searchHistoryView.reset();
                    } else {
                        // With no albums, and if the video page has not filled the adapter either,
                        // the panels return with the no-result state.
                        itemDecoration.setHeaderCount(0);
                        searchResultState.albumFound = false;
                        searchResultState.reportResults();
                        if (adapter.getItemCount() == 0) {
                            searchHotView.setVisibility(View.VISIBLE);
                            searchHistoryView.setVisibility(View.VISIBLE);
                            searchHistoryView.showNoResult();
                        }
                    }
                }
            });
        }

        SearchAPI searchAPI = RetrofitAdapter.getInstance().create(SearchAPI.class);

        videoRequestPending = true;
        // The adapter's current video count is passed along with 20, so each paging call asks for
        // the videos after those already shown; after pages that added 20 and 18 visible videos,
        // the next request passes 38.
        searchAPI.searchVideoByKeyword(value,adapter.getVideoCount(),20).enqueue(new BaseApiListener<VideoModel[]>() {
            @Override
            protected void onApiSuccess(VideoModel[] videos) {
                handleVideos(videos);
            }
            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // Clears both flags so paging can be tried again on the next scroll.
                videoRequestPending = false;
                try{
                    isLoading = false;
                    handleApiError(error);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (adapter.getItemCount() == 0) {
                    showHomePanels();
                }
            }

            protected void handleVideos(VideoModel[] videos) {
                videoRequestPending = false;
                isLoading = false;
                List<VideoModel> videoList = new ArrayList<VideoModel>();
                if (videos != null && videos.length > 0) {
                    for (VideoModel video : videos) {
                        if (video.isShow()) {
                            videoList.add(video);
                        }
                    }
                    showResultList();
                    if (videoList.size() > 0) {
                        searchResultState.videoFound = true;
                    } else {
                        searchResultState.videoFound = false;
                    }
                    // Checked before addVideos, so the result report is attempted only for the
                    // first page of a keyword and not for later pages.
                    if (adapter.getVideoCount() == 0) {
                        searchResultState.reportResults();
                    }

                    adapter.addVideos(videoList);

                    itemDecoration.setHeaderCount(adapter.getHeaderCount());

                    btnAction.setText("取消");
                    searchHistoryView.reset();
                } else {
                    // An empty or null page ends paging for this keyword until a new search resets
                    // videosExhausted.
                    videosExhausted = true;
                    searchResultState.videoFound = false;
                    if (adapter.getVideoCount() == 0) {
                        searchResultState.reportResults();
                    }
                    if (adapter.getItemCount() == 0) {
                        searchHotView.setVisibility(View.VISIBLE);
                        searchHistoryView.setVisibility(View.VISIBLE);
                        searchHistoryView.showNoResult();
                    }
                }
            }
        });
    }

    /**
     * Switches from the panels to the result grid.
     */
    private void showResultList() {
        searchHistoryView.setVisibility(View.GONE);
        searchHotView.setVisibility(View.GONE);
        searchHistoryView.reset();
        mRvSearchVideoList.setVisibility(View.VISIBLE);
        resultsShown = true;
    }

    /**
     * Reverses showResultList; the history is reread so that a keyword saved by the last search
     * appears.
     */
    private void showHomePanels() {
        searchHistoryView.setVisibility(View.VISIBLE);
        searchHistoryView.setVisibility(View.VISIBLE);
        loadSearchHistory();
        searchHotView.setVisibility(View.VISIBLE);
        mRvSearchVideoList.setVisibility(View.GONE);
    }

    private void hideHotAndHistory() {
        searchHotView.setVisibility(View.GONE);
        searchHistoryView.setVisibility(View.GONE);
    }

    private void bindHotWords() {
        searchHotView.setKeywords(hotKeywords);
    }

    private void setupListeners() {
        // Only the keyboard's search action starts a search; every action returns true, so it is
        // consumed either way.
        mSearchName.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    if (adapter != null) {
                        adapter.clear();
                    }
                    videosExhausted = false;
                    doSearch();
                    Analytics.trackEvent("SEARCH", "search.click", mSearchName.getText().toString().trim(), 1L);
                    break;
                default:
                    break;
            }
            return true;
        });

        mSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label follows the field: 取消 for any text and 搜索 when empty, and emptying the
                // field also restores the panels and clears the results.
                if (!TextUtils.isEmpty(s.toString())) {
                    btnAction.setText("取消");
                } else {
                    btnAction.setText("搜索");
                    resetWhenEmpty();
                }
            }
        });

        // setText fires the text watcher first, which sets the 取消 label before doSearch reads the
        // field.
        searchHotView.setOnItemClickListener((text) -> {
            mSearchName.setText(text);
            if (adapter != null) {
                adapter.clear();
            }
            videosExhausted = false;
            doSearch();
        });

        // Same steps as a hot word tap.
        searchHistoryView.setOnItemClickListener((text) -> {
            mSearchName.setText(text);
            if (adapter != null) {
                adapter.clear();
            }
            videosExhausted = false;
            doSearch();
        });

        btnAction.setOnClickListener(v -> {
            // The button's action follows its current label rather than a separate flag; setting
            // the text to empty also triggers resetWhenEmpty through the watcher.
            if ("取消".equals(btnAction.getText())) {
                adapter.clear();
                mSearchName.setText("");
                searchHistoryView.reset();
                showHomePanels();
            } else {
                Analytics.trackEvent("SEARCH", "search.click", mSearchName.getText().toString().trim(), 1L);
                if (adapter != null) {
                    adapter.clear();
                }
                videosExhausted = false;
                doSearch();
            }
        });
    }

    /**
     * Entries are kept newest first and joined by "--", and a keyword already present is left
     * where it is. Trace: with nothing stored, "a" is saved as "a--"; then "b" gives "b--a--" and
     * "c" gives "c--b--a--". Split drops trailing empty strings, so that has three entries, and
     * for "d" only the final "--" is cut, giving "d--c--b--a". For "e" there are four entries, so
     * "--a" is cut, giving "e--d--c--b". From then on four entries are kept.
     */
    private void saveSearchHistory(String newKey) {
        String searchHistory = AppSettings.getInstance(mContext).getSearchHistory();
        if (searchHistory != null) {
            String[] historyArray =  searchHistory.split("--");
            boolean keyExist = false;
            for (String k : historyArray) {
                if (k.equals(newKey)) {
                    keyExist = true;
                    break;
                }
            }
            if (!keyExist) {
                if (historyArray.length >= 3) {
                    searchHistory = searchHistory.substring(0, searchHistory.lastIndexOf("--"));
                }
                //Insert a new word to history.
                searchHistory = newKey + "--" + searchHistory;
            }

        } else {
            searchHistory = new String(newKey + "--");
        }
        AppSettings.getInstance(mContext).setSearchHistory(searchHistory);
    }

    /**
     * Needs mContext and a bound mSearchName, whose window token identifies the keyboard to close.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchName.getWindowToken(), 0);
    }

    /**
     * Rechecks the field before resetting; if text remains, nothing changes.
     */
    private void resetWhenEmpty() {
        if (TextUtils.isEmpty(mSearchName.getText().toString())) {
            searchHistoryView.reset();
            searchHistoryView.setVisibility(View.VISIBLE);
            searchHotView.setVisibility(View.VISIBLE);
            loadSearchHistory();
            mRvSearchVideoList.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.clear();
            }
        }
    }

    /**
     * Called by EventBus on the main thread for each DataChangeEvent posted while the fragment is
     * registered; the adapter applies the change itself.
     */
    public void onEventMainThread(DataChangeEvent event) {
        if (adapter != null) {
            adapter.onDataChanged(event);
        }
    }

    /**
     * Per-search record of whether the album and video requests found visible items; null means
     * that request has not yet answered successfully.
     */
    class SearchResultState {
        Boolean albumFound;
        Boolean videoFound;

        /**
         * Logs the result page and a view event with the current field text only when both answers
         * are in and at least one found something; an album failure leaves albumFound null, so
         * that search is never reported.
         */
        private void reportResults() {
            if (albumFound != null && videoFound != null) {
                if (albumFound || videoFound) {
                    Analytics.trackPage("SEARCH.RESULT");
                    Analytics.trackEvent("SEARCH.RESULT", "view", mSearchName.getText().toString().trim(), 1L);
                }
            }
        }
    }

}
