/*
 * Runs a video search screen where a keyword is typed or picked from a hot or history panel, and
 * album and video results fill a RecyclerView that loads more videos as it nears its end. The
 * listener-driven entry points clear the adapter and noMoreResults, then call search, which saves
 * the keyword to history and hands it to searchVideos; the scroll listener calls searchVideos
 * again for later pages. The fields loading, noMoreResults and searchedKeyword are shared between
 * the request callbacks and the scroll listener. resultState gathers whether albums and videos
 * were found so the result analytics fire once both answers are in. Visibility switches between
 * the history and hot panels and the result list as searches succeed or fail and as the user goes
 * back, clears the field or deletes text.
 */
package com.lorvevia.app.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.SearchAPI;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.SearchKeyWords;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.phone.adapter.SearchResultAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.view.CustomScrollView;
import com.lorvevia.m3456.view.SearchHistoryView;
import com.lorvevia.m3456.view.SearchHotView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchVideoActivity extends BaseActivity {
    private View historyView;
    private View hotSearchView;
    private SearchHistoryView localHistoryView;
    private SearchHotView hotHistoryView;
    private EditText searchInput;
    private RecyclerView resultList;
    private ImageView networkErrorImage;
    private ProgressBar loadingBar;
    private TextView actionButton;
    private ImageView cleanAllButton;
    private CustomScrollView scrollView;

    /**
     * Hot keywords from the last successful fetch; showKeywords passes them to hotHistoryView.
     */
    private List<String> keywords;
    /**
     * Set when the result list is shown; onBackPressed uses it so the first back press returns to
     * the panels instead of closing the screen.
     */
    private Boolean resultsShown = false;
    /**
     * History split on the "--" separator; starts empty so it is never null before loadHistory
     * finds stored history.
     */
    private String[] historyKeywords = new String[0];
    private LayoutInflater inflater;
    private SearchResultAdapter resultAdapter;
    private LinearLayoutManager layoutManager;
    private RotateAnimation loadingAnimation;
    /**
     * Set by checkNetwork; while true, search does nothing and the clear and delete handlers leave
     * the history and hot panels hidden.
     */
    private boolean offline;
    /**
     * Set when a video page comes back empty; it stops the scroll listener from asking for more
     * until a new search resets it.
     */
    private boolean noMoreResults = false;
    /**
     * True while a video request is in flight, so the scroll listener cannot start a second page
     * request for the same offset.
     */
    private boolean loading = false;
    /**
     * Keyword of the results on screen, recorded only when a new search starts, so paging keeps
     * using it even if the field text changes.
     */
    private String searchedKeyword;
    /**
     * Replaced on each new search; later pages reuse the same instance.
     */
    private SearchResultState resultState;
    private final String pageName = "video.search";

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchVideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Any TextHolder event delivered here closes the screen; the holder's contents are not read.
     */
    public void onEventMainThread(TextHolder holder) {
        finish();
    }

    /**
     * Collects the two answers of one search. Each flag stays null until its callback runs, so
     * analytics wait for both.
     */
    class SearchResultState {
        Boolean hasAlbums;
        Boolean hasVideos;

        /**
         * Does nothing until both flags are set. If either is true it logs a result view; if both
         * are false it logs a no-result event carrying the trimmed field text. For example, albums
         * false and videos true log a view, while false and false log no.result.
         */
        private void trackResult() {
            if (hasAlbums != null && hasVideos != null) {
                if (hasAlbums || hasVideos) {
                    Analytics.trackPageView("video.search.result");
                    Analytics.trackEvent("video.search.result", "view");
                } else {
                    if (!hasAlbums && !hasVideos) {
                        Analytics.trackPageView("video.search.result");
                        Analytics.trackEventWithValue("video.search.result", "no.result", searchInput.getText().toString().trim(), 1L);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_search_video);
        bindViews();
        setupViews();
        bindListeners();
        // Posting the keyboard request defers it by 100 ms, so it runs after onCreate has returned
        // and the layout set up above is in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100);
        // Runs after setupViews has already started the hot keyword request, so when offline that
        // request's failure and this method both hide the panels.
        checkNetwork();
        Analytics.trackPageView(pageName);
        Analytics.trackEvent(pageName, "view");
    }

    private void bindViews() {
        historyView = findViewById(R.id.search_histotry);
        hotSearchView = findViewById(R.id.search_hot_search);
        localHistoryView = (SearchHistoryView) findViewById(R.id.local_history_record);
        hotHistoryView = (SearchHotView) findViewById(R.id.hot_history_record);
        cleanAllButton = (ImageView) findViewById(R.id.search_clean_all);
        searchInput = (EditText) findViewById(R.id.search_song_name);
        resultList = (RecyclerView) findViewById(R.id.search_songs_list);
        networkErrorImage = (ImageView) findViewById(R.id.img_network_error_default);
        loadingBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
        actionButton = (TextView) findViewById(R.id.btn_action);
        scrollView = (CustomScrollView) findViewById(R.id.scroll);
    }

    /**
     * Starts the hot keyword fetch, reads local history, builds the adapter and list, and then
     * runs an immediate search when the screen was opened through the router with a keyword.
     */
    private void setupViews() {
        inflater = LayoutInflater.from(this);
        loadHotKeywords();
        loadHistory();
        // The adapter and the hint are set only when no adapter exists yet.
        if (resultAdapter == null) {
            resultAdapter = new SearchResultAdapter();
            searchInput.setHint(R.string.search_video_input_hint);
        }
        layoutManager = new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        resultList.setVisibility(View.GONE);
        resultList.setAdapter(resultAdapter);

        // A spinner animation: one full turn per second about the view's centre, at constant speed
        // and repeating.
        loadingAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setRepeatCount(Integer.MAX_VALUE);

        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An empty adapter means no search has produced results, so there is nothing to
                // page.
                if (resultAdapter.getItemCount() == 0) return;
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                if (noMoreResults || loading) return;
                // load the next page when the list is scrolled near its end
                if (lastVisibleItemPosition >= totalItemCount - 2 && dy > 0) {
                    searchVideos(searchedKeyword);
                }
            }
        });

        // A search starts by itself only when the screen was opened through the router with a raw
        // URL and a non-empty keyword extra. The adapter is still empty here, so this search
        // starts from offset zero.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(Routers.KEY_RAW_URL))) {
            String keyword = getIntent().getStringExtra("keyword");
            if (!TextUtils.isEmpty(keyword)) {
                searchInput.setText(keyword);
                search();
            }
        }
    }

    /**
     * When no history is stored the history panel is hidden; otherwise the stored string is split
     * on "--", so "c--b--a--" becomes c, b and a, with the trailing empty part dropped by split.
     */
    private void loadHistory() {
        AppSettings setting = AppSettings.getInstance(activity);
        String keywords = setting.getSearchHistory();
        if (keywords == null) {
            historyView.setVisibility(View.GONE);
        } else {
            historyKeywords = keywords.split("--");
            localHistoryView.setKeywords(Arrays.asList(historyKeywords));
        }
    }

    /**
     * Checked once, at creation; later changes in connectivity do not update offline.
     */
    private void checkNetwork() {
        if (AppUtils.isOffline(activity)) {
            networkErrorImage.setVisibility(View.VISIBLE);
            offline = true;
            historyView.setVisibility(View.GONE);
            hotSearchView.setVisibility(View.GONE);
        } else {
            networkErrorImage.setVisibility(View.GONE);
            offline = false;
        }
    }

    private void loadHotKeywords() {
        fetchHotKeywords();
    }

    private void fetchHotKeywords() {
        // The response comes back as Object and is cast to SearchKeyWords in onApiSuccess.
        RetrofitAdapter.getInstance().create(VideoAPI.class).getSearchKeywords().enqueue(new BaseApiListener() {
            @Override
            protected void onApiSuccess(Object response) {
                handleKeywords((SearchKeyWords) response);
            }

            protected void handleKeywords(SearchKeyWords keywords) {
                SearchVideoActivity.this.keywords = Arrays.asList(keywords.getKeywords());
                showKeywords();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // A failed hot keyword fetch hides the loader, hot and history panels and shows
                // the error image.
                showNetworkError();
            }
        });
    }

    /**
     * Callers that start a new search clear the adapter and noMoreResults first, so offsets
     * restart at zero. The scroll listener pages with searchVideos and the keyword of the results
     * shown.
     */
    private void search() {
        hideKeyboard();
        String keywords = searchInput.getText().toString();
        // These checks run in order: this exact keyword opens ConsoleActivity, any text with "%"
        // only shows a toast, and a blank field or offline state does nothing.
        if (keywords.equals("console")) {
            startActivity(new Intent(this, ConsoleActivity.class));
        } else if (keywords.contains("%")) {
            Toast.makeText(this, "请勿输入特殊字符", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(keywords) && !offline) {
            // History is saved before the request, so a keyword is recorded even when its search
            // fails.
            saveHistory(keywords);
            searchVideos(keywords);
        }
    }

    /**
     * Albums and videos are requested in parallel. Each offset is the count of that kind already
     * in the adapter, and each page asks for 20. The video callback clears loading.
     */
    private void searchVideos(final String keywords) {

        loading = true;
        // An empty adapter marks a new search, so resultState and searchedKeyword are reset here,
        // and only a new search asks for albums.
        if (resultAdapter.getItemCount() == 0) {
            resultState = new SearchResultState();
            searchedKeyword = keywords;
            // fetch albums only for a new search
            RetrofitAdapter.getInstance().create(SearchAPI.class).searchAlbumByKeyword(keywords, resultAdapter.getAlbumCount(), 20).enqueue(new BaseApiListener<Album[]>() {
                @Override
                protected void onApiSuccess(Album[] response) {
                    handleAlbums(response);
                }

                protected void handleAlbums(Album[] albums) {
                    List<Album> realAlbums = new ArrayList<>();
                    // An empty album page records hasAlbums as false, and shows the not-found
                    // state only if no videos have arrived yet.
                    if (albums == null || albums.length <= 0) {
                        resultState.hasAlbums = false;
                        resultState.trackResult();
                        if (resultAdapter.getItemCount() == 0) {
                            localHistoryView.showNotFound();
                        }

                    } else {
                        realAlbums.addAll(Arrays.asList(albums));
                        showResultList();

                        // Always true inside this branch, because albums had at least one element.
                        if (realAlbums.size() > 0) {
                            resultState.hasAlbums = true;
                        } else {
                            resultState.hasAlbums = false;
                        }
                        resultState.trackResult();

                        resultAdapter.setAlbums(realAlbums);
                        actionButton.setText("取消");
                        actionButton.setTextColor(getResources().getColor(R.color.FONT_DARK));
                        localHistoryView.showResults();
                    }

                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    // Errors thrown while showing the error are caught here, so the fall back to
                    // history below still runs.
                    try {
                        showError(errorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The history panels come back only if nothing has been shown, so a failure
                    // does not hide results that the other request already delivered.
                    if (resultAdapter.getItemCount() == 0) {
                        showHistory();
                    }

                }
            });
        }
        // fetch the next page of videos for the current search
        RetrofitAdapter.getInstance().create(SearchAPI.class).searchVideoByKeyword(keywords, resultAdapter.getVideoCount(), 20).enqueue(new BaseApiListener<VideoModel[]>() {
            @Override
            protected void onApiSuccess(VideoModel[] response) {
                handleVideos(response);
            }

            protected void handleVideos(VideoModel[] videos) {
                // Cleared before anything else, so a later scroll can request another page even if
                // this one was empty.
                loading = false;
                List<VideoModel> realVideos = new ArrayList<>();

                // An empty page ends paging for this keyword. Analytics fire only when no videos
                // were shown before, that is, on the first page of a search.
                if (videos == null || videos.length <= 0) {
                    noMoreResults = true;
                    resultState.hasVideos = false;
                    if (resultAdapter.getVideoCount() == 0) {
                        resultState.trackResult();
                    }
                    if (resultAdapter.getItemCount() == 0) {
                        localHistoryView.showNotFound();
                    }

                } else {
                    realVideos.addAll(Arrays.asList(videos));
                    showResultList();

                    if (realVideos.size() > 0) {
                        resultState.hasVideos = true;
                    } else {
                        resultState.hasVideos = false;
                    }
                    // Checked before setVideos adds this page, so only the first page of a search
                    // is reported.
                    if (resultAdapter.getVideoCount() == 0) {
                        resultState.trackResult();
                    }

                    // Passes only this page; the adapter's video count afterwards sets the offset
                    // of the next request.
                    resultAdapter.setVideos(realVideos);
                    actionButton.setText("取消");
                    actionButton.setTextColor(getResources().getColor(R.color.FONT_DARK));
                    localHistoryView.showResults();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                try {
                    // loading is cleared inside the try, before showError, so a throwing error
                    // display does not leave paging blocked.
                    loading = false;
                    showError(errorMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultAdapter.getItemCount() == 0) {
                    showHistory();
                }
            }
        });
    }

    /**
     * Hides both panels, shows the list, and marks results as shown for onBackPressed.
     */
    private void showResultList() {
        historyView.setVisibility(View.GONE);
        hotSearchView.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        resultsShown = true;
    }

    /**
     * Brings the history and hot panels back, reloads the history from settings, and hides the
     * result list.
     */
    private void showHistory() {
        localHistoryView.setVisibility(View.VISIBLE);
        localHistoryView.showNotFound();
        historyView.setVisibility(View.VISIBLE);
        loadHistory();
        hotSearchView.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        loadingBar.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
        hotHistoryView.setVisibility(View.GONE);
        historyView.setVisibility(View.GONE);
        networkErrorImage.setVisibility(View.VISIBLE);
    }

    /**
     * Called once the hot keywords arrive: it hides the loader and its container and fills the hot
     * panel.
     */
    private void showKeywords() {
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        hotHistoryView.setKeywords(keywords);
    }

    private void bindListeners() {
        cleanAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text and hides the list. The panels, keyboard and resultsShown are
                // restored only when online, so offline the screen keeps the error image alone.
                searchInput.setText("");
                localHistoryView.showResults();
                resultList.setVisibility(View.GONE);
                if (!offline) {
                    historyView.setVisibility(View.VISIBLE);
                    loadHistory();
                    hotSearchView.setVisibility(View.VISIBLE);
                    resultsShown = false;
                    showKeyboard();
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, but returning true consumes every editor
                // action the field sends.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (null != resultAdapter) {
                            // Clearing the adapter before search makes searchVideos treat this as
                            // a new search, with offsets at zero and albums fetched again.
                            resultAdapter.clear();
                        }
                        noMoreResults = false;
                        search();
                        Analytics.trackEventWithValue(pageName, "input.keyword.submit", searchInput.getText().toString().trim(), 1L);
                        break;
                }
                return true;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button text is also its state: an empty field shows the label that
                // onActionClick treats as close, and any text shows the search label.
                if (TextUtils.isEmpty(s.toString())) {
                    actionButton.setText("取消");
                    actionButton.setTextColor(getResources().getColor(R.color.FONT_DARK));
                } else {
                    actionButton.setText("搜索");
                    actionButton.setTextColor(getResources().getColor(R.color.main_color));
                }
            }
        });
        // A hot keyword tap fills the field and runs the same reset-and-search sequence as the
        // keyboard action, then logs the keyword.
        hotHistoryView.setOnItemClickListener(new SearchHotView.OnItemClickListener() {
            @Override
            public void onKeywordClick(String keyword) {
                searchInput.setText(keyword);
                if (null != resultAdapter) {
                    resultAdapter.clear();
                }
                noMoreResults = false;
                search();
                Analytics.trackEventWithValue(pageName, "popular.keyword.click", keyword, 1L);
            }
        });
        localHistoryView.setOnItemClickListener(keyword -> searchKeyword(keyword));
        actionButton.setOnClickListener(v -> onActionClick(v));
        scrollView.setOnScrollChangedListener((x, y, oldX, oldY) -> onScrollChanged(x, y, oldX, oldY));
    }

    /**
     * Runs the reset-and-search sequence for a tapped history keyword and logs it under its own
     * event name.
     */
    final void searchKeyword(String keyword) {
        searchInput.setText(keyword);
        if (null != resultAdapter) {
            resultAdapter.clear();
        }
        noMoreResults = false;
        search();
        Analytics.trackEventWithValue(pageName, "latest.keyword.click", keyword, 1L);
    }

    /**
     * Compares the button's current text with the label set for an empty field or after results:
     * if it matches, the screen closes; otherwise a new search runs.
     */
    void onActionClick(View v) {
        if ("取消".equals(actionButton.getText())) {
            finish();
        } else {
            Analytics.trackEventWithValue(pageName, "input.keyword.submit", searchInput.getText().toString().trim(), 1L);
            if (null != resultAdapter) {
                resultAdapter.clear();
            }
            noMoreResults = false;
            search();
        }
    }

    /**
     * Any scroll of the outer scroll view hides the keyboard; the positions are not used.
     */
    final void onScrollChanged(int x, int y, int oldX, int oldY) {
        hideKeyboard();
    }

    /**
     * Adds a keyword to the front of the "--"-separated history unless it is already stored. For
     * example, "a" alone saves "a--", then "b" saves "b--a--", then "c" saves "c--b--a--". A
     * fourth keyword, "d", with three stored, removes only the trailing separator and saves
     * "d--c--b--a"; a later "e" removes "a" and saves "e--d--c--b".
     */
    private void saveHistory(String keyword) {
        AppSettings setting = AppSettings.getInstance(activity);
        String history = setting.getSearchHistory();
        if (history == null) {
            // The first entry carries a trailing separator, which split drops when reading it
            // back.
            history = new String(keyword + "--");
        } else {
            String[] keywords = history.split("--");
            boolean exist = false;
            for (String item : keywords) {
                if (item.equals(keyword)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                // Cuts the history at the last separator, which removes either the trailing
                // separator or the last keyword.
                if (keywords.length >= 3) {
                    int lastSplitIndex = history.lastIndexOf("--");
                    history = history.substring(0, lastSplitIndex);
                }
                history = keyword + "--" + history;
            }
        }
        setting.saveSearchHistory(history);
    }

    private void showKeyboard() {
        searchInput.requestFocus();
        // Focus is requested before showSoftInput, which needs the field focused to show the
        // keyboard for it.
        searchInput.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reads the key code from the event; keyCode holds the same value. Every key still reaches
        // the superclass.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DEL:
                handleEmptyInput();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void handleEmptyInput() {
        // Once deleting has emptied the field, the not-found state is reset, and when online the
        // panels come back with history reloaded; the result list is not hidden here.
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            localHistoryView.showResults();
            if (!offline) {
                historyView.setVisibility(View.VISIBLE);
                hotSearchView.setVisibility(View.VISIBLE);
                loadHistory();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press after results returns to the panels and clears the field; a press
        // with no results shown closes the screen.
        if (resultsShown) {
            resultsShown = false;
            localHistoryView.showResults();
            historyView.setVisibility(View.VISIBLE);
            loadHistory();
            hotSearchView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            searchInput.setText("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
