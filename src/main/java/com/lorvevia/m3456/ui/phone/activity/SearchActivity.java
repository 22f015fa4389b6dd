/*
 * Runs the audio search screen: a text box, tappable chips for recent and popular keywords, and a
 * paged result list. A search submitted by the button, the keyboard's search action or a chip tap
 * clears the adapter and then goes through performSearch, which saves the words to history and
 * calls searchAudios for the first page. Scrolling near the end calls searchAudios again with the
 * stored words to append more pages. The loading, noMoreResults and searchSerial fields keep one
 * page request in flight and drop stale replies. Back first leaves the results view and only then
 * closes the screen.
 */
package com.lorvevia.m3456.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lorvevia.app.ui.phone.activity.ConsoleActivity;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.OldAPI;
import com.lorvevia.m3456.api.RecordListener;
import com.lorvevia.m3456.api.RetrofitAdapterForOldAPI;
import com.lorvevia.m3456.data.AudioRecord;
import com.lorvevia.m3456.data.RecommendVideoHotWords;
import com.lorvevia.m3456.event.BackPressEvent;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.m3456.ui.phone.adapter.AudioFavouriteAdapter;
import com.lorvevia.m3456.ui.phone.adapter.VideoFavouriteAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.view.ReflowContainerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private EditText searchInput;
    private View historyView;
    private View hotSearchView;
    private ReflowContainerView localHistoryContainer;
    private ReflowContainerView hotHistoryContainer;
    private ImageView cleanAllButton;
    private RecyclerView songsList;
    private ImageView refreshSongButton;
    private View notFoundView;
    private TextView refreshOtherView;
    private Boolean showingResults = false;
    private LayoutInflater inflater;
    private String[] keywords = {"Welcome", "ok", "i known", "IT工程师", "恋爱ing", "挣钱ing", "努力ing", "I thick i can"};
    private List<String> popularKeywords;
    private RotateAnimation refreshAnimation;
    private LinearLayoutManager layoutManager;
    private BaseListAdapter adapter;
    private ImageView networkErrorImage;
    private ProgressBar loadingProgress;
    private boolean networkError;
    private int page;
    private boolean noMoreResults = false;
    private boolean loading = false;
    private int searchSerial;
    private String searchedWords;
    private String statsPage = "audio.search";

    /**
     * Launches this screen and passes the given type as the "PARAMS_VIDEO_OR_AUDIO" extra.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("PARAMS_VIDEO_OR_AUDIO", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_search);
        // BaseActivity.onCreate has usually registered this already; registering twice throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        setupList();
        bindListeners();

        // Asks for the soft keyboard 100 ms after onCreate posts this task, once the views above
        // are set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100);

        // When offline, this sets networkError, which makes performSearch ignore submissions.
        updateNetworkState();
        Analytics.trackPage(getStatsPage());
        Analytics.trackEvent(getStatsPage(), "view");
    }

    private void initViews() {
        historyView = findViewById(R.id.search_histotry);
        hotSearchView = findViewById(R.id.search_hot_search);
        localHistoryContainer = (ReflowContainerView) findViewById(R.id.local_history_record);
        hotHistoryContainer = (ReflowContainerView) findViewById(R.id.hot_history_record);
        cleanAllButton = (ImageView) findViewById(R.id.search_clean_all);
        searchInput = (EditText) findViewById(R.id.search_song_name);
        songsList = (RecyclerView) findViewById(R.id.search_songs_list);
        refreshSongButton = (ImageView) findViewById(R.id.search_refresh_song);
        notFoundView = findViewById(R.id.search_not_found);
        refreshOtherView = (TextView) findViewById(R.id.search_refresh_other);
        networkErrorImage = (ImageView) findViewById(R.id.img_network_error_default);
        loadingProgress = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
    }

    private void setupList() {
        inflater = LayoutInflater.from(this);

        refreshPopularKeywords();
        loadHistory();
        // The adapter and hint set here give the screen its audio search setup.
        adapter = new AudioFavouriteAdapter(context);
        ((AudioFavouriteAdapter) adapter).setPageName(getResultStatsPage());
        searchInput.setHint(R.string.search_audio_input_hint);
        if (adapter == null) {
            adapter = new VideoFavouriteAdapter(context,0);
            ((VideoFavouriteAdapter)adapter).setPageName(getResultStatsPage());
            ((VideoFavouriteAdapter)adapter).setItemType(2);
            searchInput.setHint(R.string.search_video_input_hint);
        }
        layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        songsList.setLayoutManager(layoutManager);
        songsList.setVisibility(View.GONE);
        songsList.setAdapter(adapter);

        // One full turn every 1000 ms around the view's centre, repeated, for the refresh icon
        // while popular keywords load. The click handlers start it, and showPopularKeywords or
        // showNetworkError stop it.
        refreshAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setDuration(1000);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setRepeatCount(Integer.MAX_VALUE);

        songsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing has been searched yet, or the list was just cleared, so there is no page
                // to extend.
                if(adapter.getItemCount()==0){
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                if (noMoreResults || loading){
                    return;
                }
                // Load the next page once the list is scrolled close to its end
                final int LOAD_MORE_OFFSET = 2;
                // With 20 items loaded, itemCount is 20, so a downward scroll (dy > 0) that shows
                // position 18 or later asks for the next page.
                if (lastVisibleItem >= itemCount - LOAD_MORE_OFFSET && dy > 0) {
                    searchAudios(searchedWords);
                }
            }
        });

        // Runs a search on launch only when the activity was opened through the router and a
        // non-empty "keyword" extra was passed.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(Routers.KEY_RAW_URL))) {
            String words = getIntent().getStringExtra("keyword");
            if (!TextUtils.isEmpty(words)) {
                searchInput.setText(words);
                performSearch();
            }
        }
    }

    /**
     * Rebuilds the recent-keyword chips from the stored "--"-joined string. It reuses the keywords
     * field to hold the split words.
     */
    private void loadHistory() {
        String searchHistory = AppSettings.getInstance(context).getSearchHistory();
        // With no stored history, the container is left as it is and only the section is hidden.
        if (searchHistory == null) {
            historyView.setVisibility(View.GONE);
        } else {
            keywords = searchHistory.split("--");
            this.localHistoryContainer.removeAllViews();
            // saveHistory appends new words at the end, so walking backwards puts the newest
            // first. For "a--b--", split drops the trailing empty string and yields [a, b], so the
            // chip for b comes first.
            for (int i = keywords.length - 1; i >= 0; i--) {
                String word = keywords[i];
                View view = createKeywordView(word, "latest.keyword.click");
                this.localHistoryContainer.addView(view);
            }
        }
    }

    private void updateNetworkState() {
        if (AppUtils.isOffline(context)) {
            networkErrorImage.setVisibility(View.VISIBLE);
            networkError = true;
            historyView.setVisibility(View.GONE);
            hotSearchView.setVisibility(View.GONE);
        } else {
            networkErrorImage.setVisibility(View.GONE);
            networkError = false;
        }
    }

    private void refreshPopularKeywords() {
        fetchPopularKeywords();
    }

    /**
     * 获取热门关键词
     */
    private void fetchPopularKeywords() {
        // page is the offset into the recommendation list and 15 is the batch size, so each
        // successful refresh shows the next 15 keywords.
        RetrofitAdapterForOldAPI.getInstance()
                .create(OldAPI.class)
                .requestRecommendAudioKeywords(page, 15)
                .enqueue(new RecordListener() {
                    @Override
                    protected void onApiSuccess(Object data) {
                        RecommendVideoHotWords popularWords = (RecommendVideoHotWords) data;
                        handleRecommendWords(popularWords);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        // Any failure hides the popular section and shows the network error image
                        // instead.
                        showNetworkError();
                    }

                    protected void handleRecommendWords(RecommendVideoHotWords words) {
                        // A missing reply leaves page and the shown chips unchanged.
                        if (words == null || words.getKeywords() == null) {
                            return;
                        }
                        page += 15;
                        popularKeywords = Arrays.asList(words.getKeywords());
                        showPopularKeywords();
                    }
                });
    }

    /**
     * Searches the text in the input. The scroll listener pages with searchAudios and the words
     * of the results shown.
     */
    private void performSearch() {
        // The keyboard is hidden before any branch, including the rejected ones.
        hideKeyboard();

        String words = searchInput.getText().toString();

        // Typing "console" opens the console screen instead of searching
        if (words.equals("console")) {
            Intent intent = new Intent(this, ConsoleActivity.class);
            startActivity(intent);
        } else if (words.contains("%")) {
            Toast.makeText(this, "请勿输入特殊字符", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(words) && !networkError) {
            saveHistory(words);
            searchAudios(words);
        }
    }

    /**
     * Requests 20 results starting at the adapter's current item count. This is offset 0 after a
     * caller has cleared the adapter, or the number already loaded when paging.
     */
    private void searchAudios(String words) {
        // Setting this flag makes the scroll listener ignore further scrolls until a reply or
        // failure clears it.
        loading = true;
        // searchedWords is fixed only for the first page, so later pages keep using the original
        // words even if the input text has since changed.
        if (adapter.getItemCount() == 0) {
            searchedWords = words;
        }
        // Each call gets a new serial number. A reply whose serial no longer matches is ignored,
        // so a slower earlier request cannot overwrite a newer search.
        final int serial = ++searchSerial;
        RetrofitAdapterForOldAPI.getInstance().create(OldAPI.class)
                .requestAudiosByKeyWord(words, adapter.getItemCount(), 20).enqueue(new RecordListener() {
            @Override
            protected void onApiSuccess(Object data) {
                if (serial != searchSerial) {
                    return;
                }
                AudioRecord audios = (AudioRecord) data;
                handleAudioRecord(audios);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                if (serial != searchSerial) {
                    return;
                }
                loading = false;
                showError(errorMessage);
            }

            protected void handleAudioRecord(AudioRecord audios) {
                try {
                    loading = false;
                    if (audios == null || audios.getAudios() == null || audios.getAudios().length == 0) {
                        // A null or empty reply counts as the end of the results. "Not found" is
                        // shown only if nothing has been loaded yet.
                        noMoreResults = true;
                        if(adapter.getItemCount()==0) {
                            showNoResult();
                        }
                        return;
                    }
                    // The returned array is copied into a list before it is handed to the adapter.
                    List list = new ArrayList<>();
                    list.addAll(Arrays.asList(audios.getAudios()));
                    // A page shorter than the requested 20 is taken as the last one. For example,
                    // 13 results stop further paging, while exactly 20 allow one more request that
                    // may come back empty.
                    if (list.size() < 20) {
                        noMoreResults = true;
                    }

                    // An empty adapter means this is the first page, so the result view is shown.
                    // Otherwise the page is appended.
                    if(adapter.getItemCount()==0) {
                        showResults(list);
                    }else{
                        appendResults(list);
                    }
                } catch (Exception e) {
                    // Any exception clears the loading flag so the scroll listener can request
                    // pages again.
                    loading = false;
                }
            }
        });
    }

    /**
     * Throws on an empty list; handleAudioRecord shows "not found" for an empty first page instead.
     */
    private void showResults(List list) throws Exception {
        // Swaps the history and popular sections for the list and starts it at the top.
        // showingResults tells onBackPressed to return to the keyword view instead of closing.
        if (list.size() == 0) throw new Exception("videos size is zero");
        notFoundView.setVisibility(View.GONE);
        historyView.setVisibility(View.GONE);
        hotSearchView.setVisibility(View.GONE);
        songsList.setVisibility(View.VISIBLE);
        songsList.scrollToPosition(0);
        adapter.setData(list);
        showingResults = true;
        Analytics.trackPage(getResultStatsPage());
        Analytics.trackEvent(getResultStatsPage(), "view");
    }
    private void appendResults(List list){
        adapter.addData(list);
    }
    private void showNoResult() {
        // Shows "not found" together with freshly reloaded history and the popular keywords, so
        // the user can pick another word.
        notFoundView.setVisibility(View.VISIBLE);
        historyView.setVisibility(View.VISIBLE);
        loadHistory();
        hotSearchView.setVisibility(View.VISIBLE);
        songsList.setVisibility(View.GONE);
        Analytics.trackEvent(getResultStatsPage(), "no.result", searchInput.getText().toString().trim(), 1L);
    }

    private void showNetworkError() {
        // Hides both the progress bar and its parent container, which showPopularKeywords also
        // hides on success.
        loadingProgress.setVisibility(View.GONE);
        ((ViewGroup) loadingProgress.getParent()).setVisibility(View.GONE);
        hotHistoryContainer.setVisibility(View.GONE);
        historyView.setVisibility(View.GONE);
        refreshSongButton.clearAnimation();
        networkErrorImage.setVisibility(View.VISIBLE);
    }

    private void showPopularKeywords() {
        ((ViewGroup) loadingProgress.getParent()).setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        refreshSongButton.clearAnimation();

        hotHistoryContainer.setVisibility(View.VISIBLE);
        // Old chips are removed first, so each refresh replaces the list instead of adding to it.
        hotHistoryContainer.removeAllViews();
        for (final String word : popularKeywords) {
            View view = createKeywordView(word, "popular.keyword.click");
            hotHistoryContainer.addView(view);
        }
    }

    private void bindListeners() {
        setBackVisible(true);
        // Clearing the adapter and noMoreResults before performSearch makes searchAudios treat the
        // request as a new first page at offset 0. Without this, the results would be appended to
        // the previous search.
        setRightButton("搜索", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.trackEvent(getStatsPage(), "input.keyword.submit",searchInput.getText().toString().trim(), 1L);
                if(adapter!=null) {
                    adapter.clearData();
                }
                noMoreResults = false;
                performSearch();
            }
        });

        cleanAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the screen to the keyword view. While offline, only the input, "not
                // found" and list are cleared, and showingResults stays unchanged.
                searchInput.setText("");
                notFoundView.setVisibility(View.GONE);
                songsList.setVisibility(View.GONE);
                if (!networkError) {
                    historyView.setVisibility(View.VISIBLE);
                    loadHistory();
                    hotSearchView.setVisibility(View.VISIBLE);
                    showingResults = false;
                }
            }

        });

        // Both the icon and the text link restart the spinner and load the next batch of popular
        // keywords. Only the text link also records a switch event.
        refreshSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshSongButton.clearAnimation();
                refreshSongButton.startAnimation(refreshAnimation);
                refreshPopularKeywords();
            }
        });

        refreshOtherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshSongButton.clearAnimation();
                refreshSongButton.startAnimation(refreshAnimation);
                refreshPopularKeywords();
                Analytics.trackEvent(getStatsPage(), "popular.keyword.switch");
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // The keyboard's search action runs the same fresh-search steps as the search
                    // button. The listener returns true for every action, so the editor does not
                    // run its default handling.
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (adapter != null) {
                            adapter.clearData();
                        }
                        noMoreResults = false;
                        performSearch();
                        Analytics.trackEvent(getStatsPage(), "input.keyword.submit",searchInput.getText().toString().trim(), 1L);
                }
                return true;
            }
        });
    }

    // History is kept as keywords joined by "--"; once six are stored the oldest is dropped
    private void saveHistory(String word) {
        // An existing word stays where it is, so searching it again does not move it to the newest
        // position.
        boolean toWrite = true;
        String searchHistory = AppSettings.getInstance(context).getSearchHistory();
        if (searchHistory != null) {
            String[] keys = searchHistory.split("--");
            for (String key : keys) {
                if (key.equals(word)) {
                    toWrite = false;
                    break;
                }
            }
            if (toWrite) {
                // Dropping everything up to and including the first "--" removes the oldest word.
                // For example, "a--b--c--d--e--f--" plus g becomes "b--c--d--e--f--g--".
                if (keys.length >= 6)
                    searchHistory = searchHistory.substring(searchHistory.indexOf("--") + 2);
                searchHistory += word + "--";
            }
        } else {
            searchHistory = new String(word + "--");
        }

        AppSettings.getInstance(context).setSearchHistory(searchHistory);
    }

    /**
     * Builds one keyword chip. eventName tells the analytics which section was tapped.
     */
    private View createKeywordView(final String word, final String eventName) {
        View view = inflater.inflate(R.layout.item_search_textview, null);
        TextView textView = (TextView) view.findViewById(R.id.item_search_content);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a chip fills the input and runs a fresh search with the same reset steps
                // as the search button.
                searchInput.setText(word);
                if (adapter != null) {
                    adapter.clearData();
                }
                noMoreResults = false;
                performSearch();
                Analytics.trackEvent(getStatsPage(),eventName,word,1L);
            }
        });
        textView.setText(word);
        return view;
    }


    private void showKeyboard() {
        searchInput.requestFocus();
        searchInput.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the delete key is handled here, and the key still goes to the default handling
        // afterwards.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DEL:
                onInputCleared();
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * When deleting leaves the input empty, "not found" is hidden. If online, the history and
     * popular sections are shown again. The result list's visibility is left unchanged.
     */
    private void onInputCleared() {
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            notFoundView.setVisibility(View.GONE);
            if (!networkError) {
                historyView.setVisibility(View.VISIBLE);
                hotSearchView.setVisibility(View.VISIBLE);
                loadHistory();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves the results and returns to the keyword view with the input
        // cleared. Only a back press with no results shown closes the activity.
        if (showingResults) {
            showingResults = false;
            notFoundView.setVisibility(View.GONE);
            historyView.setVisibility(View.VISIBLE);
            loadHistory();
            hotSearchView.setVisibility(View.VISIBLE);
            songsList.setVisibility(View.GONE);

            searchInput.setText("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the event bus stops delivering to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread whenever a BackPressEvent is posted, and the screen
     * closes.
     */
    public void onEventMainThread(BackPressEvent event) {
        finish();
    }

    /**
     * Page names for analytics: statsPage for the keyword view, and a separate fixed name for the
     * result list and its adapter.
     */
    private String getStatsPage(){
        return statsPage;
    }
    private String getResultStatsPage(){
        return "audio.search.result";
    }
}
