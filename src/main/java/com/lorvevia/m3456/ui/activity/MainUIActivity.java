/*
 * Builds a landscape home screen from several server lists and handles the exit flow. onCreate
 * sets up a horizontal two-row grid and starts loadHomeData. That method zips four requests into a
 * Pool, then loadCategoryAlbums fetches every category's albums in tab order and fills the tabs
 * and the adapter. Scrolling selects the tab that matches the first visible item. A tab click
 * calls scrollToIndex, which shares targetPosition and pendingScrollToTop with the scroll
 * listener. Two back presses within 2 seconds finish the activity, upload stored play and stats
 * records, and then end the process through exitApp.
 */
package com.lorvevia.m3456.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvevia.ApiErrorHandler;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.RxSchedulers;
import com.lorvevia.m3456.api.AlbumAPI;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.ApiResponse;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.DeviceAPI;
import com.lorvevia.m3456.api.MagnetAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.DistriutionEfficiency;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.AlbumCategory;
import com.lorvevia.m3456.data.Banner;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.data.PlayReport;
import com.lorvevia.m3456.data.PlayReportAudio;
import com.lorvevia.m3456.data.Pool;
import com.lorvevia.m3456.data.StayDuration;
import com.lorvevia.m3456.download.DownloadManager;
import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.ui.GridSpacingItemDecoration;
import com.lorvevia.m3456.ui.adapter.HomeAdapter;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.view.MainCategoryView;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.JsonUtils;
import com.lorvevia.m3456.util.SoundPlayer;
import com.lorvevia.m3456.util.StatsUploader;
import com.lorvevia.m3456.view.UnlockDialog;
import com.lorvevia.m3456.view.recyclerview.TitanRecyclerView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.functions.Predicate;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 横屏首页界面
 */
public class MainUIActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout settingLayout;
    private LinearLayout categoryLayout;
    private ImageView backTopView;
    private TitanRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private HomeAdapter adapter;
    /**
     * Maps a category id to the adapter position of that category's first visible album.
     * addCategoryTabs seeds every id with -1, and setHomeData replaces the -1 once the albums are
     * known.
     */
    private ArrayMap<Integer, Integer> categoryPositions = new ArrayMap<>();
    /**
     * Holds both loading subscriptions so onDestroy can dispose them, which stops their callbacks
     * from reaching views after the activity is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Name of the selected tab. selectCategory compares against it to skip repeated selections,
     * and analytics events use it as their label. It is null until the first selection.
     */
    private String currentCategory;
    
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, MainUIActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if an instance is already in the task, the activities
        // above it are cleared instead of stacking a second home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * Set to true by a tab click and cleared when the user starts dragging. selectCategory reads
     * it to report a tab change as either a click or a slide.
     */
    private boolean categoryClickPending;
    /**
     * Milliseconds of the last back press that showed the exit hint. Starting at 0 makes the first
     * press always show the hint.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ui);
        Analytics.trackEvent("HOME", "view");
        // initViews must run before loadHomeData, because the load callbacks write into adapter,
        // categoryLayout and categoryPositions, which are created here.
        initViews();
        loadHomeData();
        SoundPlayer.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        settingLayout = findViewById(R.id.ll_setting);
        settingLayout.setOnClickListener(this);
        categoryLayout = findViewById(R.id.ll_category);
        backTopView = findViewById(R.id.iv_back_top);
        backTopView.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_main);
        // Two spans on a horizontal grid put two items in each column, so content items stack two
        // high and scroll sideways.
        layoutManager =  new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 1 take both spans and fill a column each. Every later item takes
                // one span and shares its column with a neighbour.
                return position == 0 || position == 1 ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(AppUtils.dpToPx(16),
                AppUtils.dpToPx(16),
                AppUtils.dpToPx(13)));
        // With no item animator, adapter updates redraw in place without animations.
        recyclerView.setItemAnimator(null);
        adapter = new HomeAdapter<>(this, "HOME");
        recyclerView.setAdapter(adapter);
        //RecyclerView监听屏幕滑动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // The cast holds because GridLayoutManager extends LinearLayoutManager. Any
                    // exception in this listener, such as when the list is empty and the first
                    // position is -1, is ignored by the catch below.
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // scrollToIndex sets this flag when the target lay beyond the last visible
                    // item. scrollToPosition only brings that item into view, so this follow-up
                    // scrolls by its left edge to line it up at the start. Example: target 40 with
                    // first visible 35 gives child 5, and the list scrolls by that child's left.
                    if (pendingScrollToTop) {
                        pendingScrollToTop = false;
                        int pos = targetPosition -
                                manager.findFirstVisibleItemPosition();
                        // The child index must fall inside the attached children, otherwise
                        // getChildAt would return null.
                        if (pos >= 0 && pos < recyclerView.getChildCount()) {
                            recyclerView.scrollBy(recyclerView.getChildAt(pos).getLeft(), 0);
                        }
                    }
                    int first = manager.findFirstVisibleItemPosition();
                    Object data = adapter.getData().get(first);
                    // Home items sit before the category albums in the data, so a visible home
                    // item selects the "推荐" tab. An album selects the tab whose name
                    // loadCategoryAlbums stamped on it.
                    if (data instanceof HomeItem) {
                        selectCategory("推荐");
                    } else if (data instanceof Album) {
                        selectCategory(((Album) data).getCategoryName());
                    }
                    // The back-to-top button appears only once the first visible position reaches
                    // 18.
                    backTopView.setVisibility(first >= 18 ? View.VISIBLE : View.INVISIBLE);
                } catch (Exception e) {}
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag means the user is now moving the list by hand, so later tab changes are
                // reported as slides rather than as the tab click.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    categoryClickPending = false;
                }
            }
        });
    }

    /**
     * Flowable.zip waits for one list from each of the four requests before building a Pool. Each
     * request filters out failed or empty responses, so if any of them emits nothing, zip emits no
     * Pool and the screen stays unfilled. Errors from any request reach ApiErrorHandler, which
     * logs the message.
     */
    private void loadHomeData() {
        Disposable disposable = Flowable.zip(
                requestBanners(),
                requestRecommendAlbums(),
                requestHomeItems(),
                requestHomeCategories(),
                new Function4<List<Banner>, List<Album>, List<HomeItem>, List<AlbumCategory>, Pool>() {
                    @Override
                    public Pool apply(List<Banner> banners, List<Album> recommendAlbums, List<HomeItem> homeItems, List<AlbumCategory> categories) throws Exception {
                        Pool pool = new Pool();
                        pool.banners.addAll(banners);
                        pool.homeItems.addAll(homeItems);
                        pool.categories.addAll(categories);
                        pool.recommendAlbums.addAll(recommendAlbums);
                        return pool;
                    }
                })
                .compose(RxSchedulers.mainThread())
                .subscribe(new Consumer<Pool>() {
                    @Override
                    public void accept(Pool pool) throws Exception {
                        // The Pool is not shown yet. Its category albums are fetched first, and
                        // loadCategoryAlbums then displays everything at once.
                        loadCategoryAlbums(pool);
                    }
                }, new ApiErrorHandler<Throwable>() {
                    @Override
                    public void onErrorMessage(String s) {
                        Log.e("MainUIActivity", s);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Keeps only successful responses that carry data, drops null and hidden banners, and collects
     * the rest into a single list. A data array with no visible banners gives an empty list, not a
     * missing one.
     */
    private Flowable<List<Banner>> requestBanners() {
        return RetrofitAdapter.getRxInstance()
                .create(ConfigAPI.class)
                .reqBanners()
                .filter(new Predicate<ApiResponse<Banner[]>>() {
                    @Override
                    public boolean test(ApiResponse<Banner[]> bannerApiResponse) throws Exception {
                        return bannerApiResponse != null &&
                                bannerApiResponse.isSuccess() &&
                                bannerApiResponse.getData() != null;
                    }
                })
                .flatMap(new Function<ApiResponse<Banner[]>, Publisher<List<Banner>>>() {
                    @Override
                    public Publisher<List<Banner>> apply(ApiResponse<Banner[]> apiResponse) throws Exception {
                        return Flowable
                                .fromArray(apiResponse.getData())
                                .filter(new Predicate<Banner>() {
                                    @Override
                                    public boolean test(Banner banner) throws Exception {
                                        return banner != null && banner.isShow();
                                    }
                                }).collect(new Callable<List<Banner>>() {
                                    @Override
                                    public List<Banner> call() throws Exception {
                                        return new ArrayList<>();
                                    }
                                }, new BiConsumer<List<Banner>, Banner>() {
                                    @Override
                                    public void accept(List<Banner> banners, Banner banner) throws Exception {
                                        banners.add(banner);
                                    }
                                }).toFlowable();
                    }
                });
    }

    /**
     * Uses the same filter-and-collect pipeline as requestBanners, applied to recommended albums.
     * The group passed first comes from ABTestManager's homeRecommendedAlbumTest, with the default
     * when none is assigned.
     */
    private Flowable<List<Album>> requestRecommendAlbums() {
        return RetrofitAdapter.getRxInstance()
                .create(AlbumAPI.class)
                .reqRecommendAlbums(ABTestManager.getInstance().getGroupOrDefault(ABTestManager.homeRecommendedAlbumTest), 0, 99)
                .filter(new Predicate<ApiResponse<Album[]>>() {
                    @Override
                    public boolean test(ApiResponse<Album[]> albumApiResponse) throws Exception {
                        return albumApiResponse != null &&
                                albumApiResponse.isSuccess() &&
                                albumApiResponse.getData() != null;
                    }
                })
                .flatMap(new Function<ApiResponse<Album[]>, Publisher<List<Album>>>() {
                    @Override
                    public Publisher<List<Album>> apply(ApiResponse<Album[]> albumApiResponse) throws Exception {
                        return Flowable
                                .fromArray(albumApiResponse.getData())
                                .filter(new Predicate<Album>() {
                                    @Override
                                    public boolean test(Album album) throws Exception {
                                        return album != null && album.isShow();
                                    }
                                }).collect(new Callable<List<Album>>() {
                                    @Override
                                    public List<Album> call() throws Exception {
                                        return new ArrayList<>();
                                    }
                                }, new BiConsumer<List<Album>, Album>() {
                                    @Override
                                    public void accept(List<Album> albums, Album album) throws Exception {
                                        albums.add(album);
                                    }
                                }).toFlowable();
                    }
                });
    }

    /**
     * A home item is kept only when its album or its video exists and is marked to show. An item
     * whose album is hidden still passes if its video is shown.
     */
    private Flowable<List<HomeItem>> requestHomeItems() {
        return RetrofitAdapter.getRxInstance()
                .create(VideoAPI.class)
                .reqHomeItems(1,
                        ABTestManager.getInstance().getGroupOrDefault(ABTestManager.homeItemTest),
                        0, 999)
                .filter(new Predicate<ApiResponse<HomeItem[]>>() {
                    @Override
                    public boolean test(ApiResponse<HomeItem[]> homeItemApiResponse) throws Exception {
                        return homeItemApiResponse != null &&
                                homeItemApiResponse.isSuccess() &&
                                homeItemApiResponse.getData() != null;
                    }
                })
                .flatMap(new Function<ApiResponse<HomeItem[]>, Publisher<List<HomeItem>>>() {
                    @Override
                    public Publisher<List<HomeItem>> apply(ApiResponse<HomeItem[]> homeItemApiResponse) throws Exception {
                        return Flowable
                                .fromArray(homeItemApiResponse.getData())
                                .filter(new Predicate<HomeItem>() {
                                    @Override
                                    public boolean test(HomeItem homeItem) throws Exception {
                                        return homeItem != null &&
                                                ((homeItem.getAlbum() != null &&
                                                        homeItem.getAlbum().isShow()) ||
                                                        (homeItem.getVideo() != null &&
                                                                homeItem.getVideo().isShow()));
                                    }
                                }).collect(new Callable<List<HomeItem>>() {
                                    @Override
                                    public List<HomeItem> call() throws Exception {
                                        return new ArrayList<>();
                                    }
                                }, new BiConsumer<List<HomeItem>, HomeItem>() {
                                    @Override
                                    public void accept(List<HomeItem> homeItems, HomeItem homeItem) throws Exception {
                                        homeItems.add(homeItem);
                                    }
                                }).toFlowable();
                    }
                });
    }

    /**
     * Unlike the other requests, categories are neither null-checked nor filtered by visibility.
     * The data array is wrapped as one list in server order, and that order becomes the tab order.
     */
    private Flowable<List<AlbumCategory>> requestHomeCategories() {
        return RetrofitAdapter.getRxInstance()
                .create(AlbumAPI.class)
                .getHomeCategories(ABTestManager.getInstance().getGroupOrDefault(ABTestManager.albumCategoryTest), 0,100, 0)
                .filter(new Predicate<ApiResponse<AlbumCategory[]>>() {
                    @Override
                    public boolean test(ApiResponse<AlbumCategory[]> homeItemApiResponse) throws Exception {
                        return homeItemApiResponse != null &&
                                homeItemApiResponse.isSuccess() &&
                                homeItemApiResponse.getData() != null;
                    }
                })
                .flatMap(new Function<ApiResponse<AlbumCategory[]>, Publisher<List<AlbumCategory>>>() {
                    @Override
                    public Publisher<List<AlbumCategory>> apply(ApiResponse<AlbumCategory[]> homeItemApiResponse) throws Exception {
                        return Flowable.just(Arrays.asList(homeItemApiResponse.getData()));
                    }
                });
    }

    /**
     * Requests the albums of every category in pool.categories and flattens them into one list
     * that keeps the category order. A category whose response fails the success filter adds no
     * albums. An error from any request ends the whole chain, which logs the error and shows
     * nothing.
     */
    private void loadCategoryAlbums(final Pool pool) {
        Disposable disposable = Flowable
                .fromIterable(pool.categories)
                // All categories are requested at once, and their albums are kept in the tabs'
                // order whatever order the replies come in.
                .concatMapEager(new Function<AlbumCategory, Publisher<List<Album>>>() {
                    @Override
                    public Publisher<List<Album>> apply(final AlbumCategory category) throws Exception {
                        return RetrofitAdapter.getRxInstance()
                                .create(AlbumAPI.class)
                                .reqAlbumByCategoryId(category.getId(),
                                        ABTestManager.getInstance().getGroupOrDefault(ABTestManager.albumCategoryTest),
                                        0, 999)
                                .filter(new Predicate<ApiResponse<Album[]>>() {
                                    @Override
                                    public boolean test(ApiResponse<Album[]> albumApiResponse) throws Exception {
                                        return albumApiResponse != null &&
                                                albumApiResponse.isSuccess() &&
                                                albumApiResponse.getData() != null;
                                    }
                                }).flatMap(new Function<ApiResponse<Album[]>, Publisher<ApiResponse<Album[]>>>() {
                                    @Override
                                    public Publisher<ApiResponse<Album[]>> apply(ApiResponse<Album[]> response) throws Exception {
                                        // Each album is stamped with its category id, its category
                                        // name and its index in the raw response array. Because
                                        // this runs before hidden albums are dropped, the index
                                        // counts hidden ones too. Example: raw [hidden A, B] gives
                                        // B index 1.
                                        int size = response.getData().length;
                                        for (int i = 0; i < size; i++) {
                                            Album album = response.getData()[i];
                                            if (album != null) {
                                                album.setAlbum_category_id(category.getId());
                                                album.setCategoryName(category.getName());
                                                album.setIndexInCategoryAlbumList(i);
                                            }
                                        }
                                        return Flowable.just(response);
                                    }
                                }).flatMap(new Function<ApiResponse<Album[]>, Publisher<List<Album>>>() {
                                    @Override
                                    public Publisher<List<Album>> apply(ApiResponse<Album[]> albumApiResponse) throws Exception {
                                        return Flowable
                                                .fromArray(albumApiResponse.getData())
                                                .filter(new Predicate<Album>() {
                                                    @Override
                                                    public boolean test(Album album) throws Exception {
                                                        return album != null && album.isShow();
                                                    }
                                                }).collect(new Callable<List<Album>>() {
                                                    @Override
                                                    public List<Album> call() throws Exception {
                                                        return new ArrayList<>();
                                                    }
                                                }, new BiConsumer<List<Album>, Album>() {
                                                    @Override
                                                    public void accept(List<Album> list, Album album) throws Exception {
                                                        list.add(album);
                                                    }
                                                }).toFlowable();
                                    }
                                });
                    }
                }).collect(new Callable<List<Album>>() {
                    @Override
                    public List<Album> call() throws Exception {
                        return new ArrayList<>();
                    }
                }, new BiConsumer<List<Album>, List<Album>>() {
                    // Joins each category's list onto the running list, so the result holds
                    // category 1's albums, then category 2's, and so on.
                    @Override
                    public void accept(List<Album> list, List<Album> albums) throws Exception {
                        list.addAll(albums);
                    }
                }).compose(RxSchedulers.io()).subscribe(new Consumer<List<Album>>() {
                    @Override
                    public void accept(List<Album> albums) throws Exception {
                        pool.categoryAlbums.addAll(albums);

                        // Tabs must be added before setHomeData runs. addCategoryTabs puts each
                        // category id into categoryPositions with -1, and setHomeData only fills
                        // ids that are already present.
                        addCategoryTabs(pool.categories);
                        showRecommendAlbums(pool.recommendAlbums);
                        showBanners(pool.banners);
                        setHomeData(pool.homeItems, pool.categoryAlbums);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("MainUIActivity", throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    private void addCategoryTabs(List<AlbumCategory> categories) {
        // A width of 0 with weight 1, shared by every tab, splits the row's width evenly among all
        // tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;

        // The "推荐" tab has no categoryPositions entry. Clicking it scrolls to position 2, the
        // first item after the two full-column headers.
        MainCategoryView recommend = new MainCategoryView(this);
        recommend.setIconAndName(R.drawable.ic_dudu_park_recommend, "推荐");
        recommend.setLayoutParams(params);
        recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    scrollToIndex(layoutManager, recyclerView, 2);
                    categoryClickPending = true;
                    Analytics.trackEventWithValue("HOME", "category.click", "推荐", 1L);
                }
            }
        });
        categoryLayout.addView(recommend);

        for (final AlbumCategory category : categories) {
            MainCategoryView mainCategoryView = new MainCategoryView(this);
            mainCategoryView.setCategory(category);
            mainCategoryView.setLayoutParams(params);
            mainCategoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter == null ||
                            adapter.getData() == null) {
                        return;
                    }
                    // A category with no visible albums keeps -1 here, so clicking its tab does
                    // nothing.
                    Integer position = categoryPositions.get(category.getId());
                    if (position != -1) {
                        scrollToIndex(layoutManager, recyclerView, position);
                        categoryClickPending = true;
                    }
                }
            });
            categoryLayout.addView(mainCategoryView);
            // -1 marks the category as not yet placed in the adapter. setHomeData later writes the
            // real position.
            categoryPositions.put(category.getId(), -1);
        }
        // Because currentCategory is still null, this first selection passes the equality check.
        // It is logged as "slide.to.category" since no click is pending.
        selectCategory("推荐");
    }

    private void showRecommendAlbums(List<Album> recommendAlbums) {
        // For an empty or missing list the adapter call is skipped, so the adapter keeps whatever
        // it held before.
        if (recommendAlbums == null || recommendAlbums.isEmpty()) {
            return;
        }
        adapter.setRecommendAlbums(recommendAlbums);
    }

    private void showBanners(List<Banner> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }
        adapter.setBanners(banners);
    }

    /**
     * Records each category's first album position, then hands the adapter home items followed by
     * category albums. The position is 2 headers plus the home-item count plus the album's index
     * in categoryAlbums. Example: with 5 home items and a category whose first album is at index
     * 3, the tab maps to 2 + 3 + 5 = 10. The -1 check keeps only the first album of each category.
     */
    private void setHomeData(List<HomeItem> homeItems, List<Album> categoryAlbums) {
        int size = categoryAlbums.size();
        for (int i = 0; i < size; i++) {
            int id = categoryAlbums.get(i).getAlbum_category_id();
            if (categoryPositions.containsKey(id) &&
                    categoryPositions.get(id) == -1) {
                // 前两项为整行头部，分类专辑的下标从2开始计算
                categoryPositions.put(id, 2 + i + homeItems.size());
            }
        }
        List<Object> result = new ArrayList<>();
        result.addAll(homeItems);
        result.addAll(categoryAlbums);
        adapter.setData(result);
    }

    private void selectCategory(String categoryName) {
        // Returns early when the name has not changed, so the selection loop and its analytics
        // event run only when the tab actually changes.
        if (TextUtils.equals(currentCategory, categoryName)) {
            return;
        }
        for(int i=0;i<categoryLayout.getChildCount();i++) {
            // The cast relies on categoryLayout holding only MainCategoryView children, which are
            // the only views addCategoryTabs adds.
            MainCategoryView child = (MainCategoryView) categoryLayout.getChildAt(i);
            if (TextUtils.equals(child.getCategoryName(), categoryName)) {
                child.setSelected(true);
                // If no tab has this name, every tab is deselected and currentCategory keeps its
                // previous value.
                currentCategory = child.getCategoryName();
            } else{
                child.setSelected(false);
            }
        }
        // A pending click reports the change as a tab click. Otherwise the change came from
        // scrolling and is reported as a slide.
        if (categoryClickPending) {
            Analytics.trackEventWithValue("HOME", "category.click", currentCategory, 1L);
        } else {
            Analytics.trackEventWithValue("HOME", "slide.to.category", currentCategory, 1L);
        }
    }

    /**
     * Target of the last scrollToIndex call, read by the scroll listener when pendingScrollToTop
     * is set.
     */
    private int targetPosition;
    private boolean pendingScrollToTop;
    /**
     * @param n 要跳转的位置
     */
    private void scrollToIndex(LinearLayoutManager layoutManager, RecyclerView recyclerView, int n) {
        try {
            /*
            如果要跳转的位置在第一个可见位置之前
            就用scrollToPosition直接跳转
             */
            targetPosition = n;
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (n <= firstItem) {
                recyclerView.scrollToPosition(n);
            } else if (n <= lastVisibleItem) {
                // The child index is the distance from the first visible position, because the
                // attached children start at that position.
                View childAt = recyclerView.getChildAt(n - firstItem);//获取跳转位置的view
                recyclerView.scrollBy(childAt.getLeft(), 0);//横向移动到该view的左边缘
            } else {
                recyclerView.scrollToPosition(n);
                //跳转后会回调onScrolled()
                pendingScrollToTop = true;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Passes download progress to the adapter. It does nothing until initViews has created the
     * adapter.
     */
    public void onEventMainThread(DownloadInfo info) {
        if (adapter != null) {
            adapter.updateDownloadInfo(info);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting: {
                Analytics.trackEvent("HOME", "setting.click");
                // Settings are opened only from the dialog's confirm listener. Dismissing the
                // dialog leaves the home screen as it was.
                UnlockDialog unlockDialog = new UnlockDialog(this,
                        "请确认您是家长", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainUIActivity.this, SettingLandscapeActivity.class));
                    }
                });
                unlockDialog.show();
            }
            break;
            case R.id.iv_back_top: {
                scrollToIndex(layoutManager, recyclerView, 0);
                // The event is sent 500 ms later, so it reads currentCategory after the scroll's
                // onScrolled callbacks have had time to update the selected tab.
                new Handler().postDelayed(this::reportBackToTop, 500);
            }
            break;
            default: {}
        }

    }

    void reportBackToTop() {
        // The label is "in." followed by the tab selected at send time. If no tab has been
        // selected yet, it reads "in.null".
        Analytics.trackEventWithValue("HOME", "back.to.top", "in." + currentCategory, 1L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any loads still running, so their callbacks no longer touch views
        // after destroy.
        disposables.dispose();
    }

    @Override
    public void onBackPressed() {
        long cur_time = System.currentTimeMillis();
        // A press more than 2 seconds after the last hinted press shows the hint again and
        // restarts the window. Example: a press at 10000 ms shows the hint, a press at 11500 ms is
        // 1500 ms later and exits, and a press at 13000 ms would have shown the hint again.
        if ((cur_time - lastBackPressTime) > 2000L) {
            lastBackPressTime = cur_time;
            AppUtils.showToast(context, getString(R.string.exit_hint), Toast.LENGTH_SHORT);
        } else {
            uploadReportsAndExit();
        }
    }

    /**
     * Finishes the activity, then starts an asynchronous upload for each non-empty stored record
     * group. Each successful upload clears its stored group and schedules an exit 1 s later.
     * needWaitUploadAction becomes true when anything was sent, and only when nothing was sent
     * does the app exit right away. Whichever scheduled exit runs first ends the process for all
     * pending uploads, unless exitApp holds off for downloads.
     */
    private void uploadReportsAndExit() {
        finish();
        boolean needWaitUploadAction = false;
        // 1.上传播放视频
        List<PlayReport> reports = AppSettings.getInstance(this).getPlayReports();
        // When checkReports rejects the stored play reports, they are cleared and the app exits at
        // once, before the audio, duration, magnet and stats uploads are even started.
        if (!PlayReport.checkReports(reports)) {
            AppSettings.getInstance(getApplication()).clearPlayReports();
            exitApp();
            return;
        }
        if (reports != null && reports.size() > 0) {
            needWaitUploadAction = true;
            List<PlayReport> chPlayReports = new ArrayList<>();
            for (PlayReport report: reports) {
                // Only reports that pass their own filter() are serialized. The stored list is
                // cleared as a whole after a successful upload.
                if (report.filter()) {
                    chPlayReports.add(report);
                }
            }
            String result = JsonUtils.toJson2(chPlayReports);
            RetrofitAdapter.getInstance()
                    .create(DeviceAPI.class)
                    .uploadPlayRecord(result)
                    .enqueue(new BaseApiListener() {
                        @Override
                        protected void onApiSuccess(Object data) {
                            onUploadSuccess((Void) data);
                        }
                        protected void onUploadSuccess(Void result) {
                            AppSettings.getInstance(AppContext.getApplication()).clearPlayReports();
                            // The exit runnable is posted 1 s after the stored play reports are
                            // cleared.
                            new Handler().postDelayed(PlayReportExitRunnable.create(MainUIActivity.this), 1000);
                        }
                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {
                            // 上传失败
                            System.exit(0);
                        }
                    });
        }
        // 2.上传播放电台
        List<PlayReportAudio> reportsAudio = AppSettings.getInstance(this)
                .getPlayReportsAudio();
        if (reportsAudio != null && reportsAudio.size() > 0) {
            needWaitUploadAction = true;
            List<PlayReportAudio> reportAudio = new ArrayList<>();
            for (PlayReportAudio report : reportsAudio) {
                // Uses the same filter-then-upload flow as the video reports, but on the audio
                // store, which is cleared separately on success.
                if (report.filter()) {
                    reportAudio.add(report);
                }
            }
            String result = JsonUtils.toJson2(reportAudio);
            RetrofitAdapter.getInstance()
                    .create(DeviceAPI.class)
                    .uploadPlayRecordAudio(result)
                    .enqueue(new BaseApiListener() {
                        @Override
                        protected void onApiSuccess(Object data) {
                            onUploadSuccess((Void) data);
                        }
                        protected void onUploadSuccess(Void result) {
                            AppSettings.getInstance(AppContext.getApplication()).clearPlayReportsAudio();
                            new Handler().postDelayed(AudioReportExitRunnable.create(MainUIActivity.this), 1000);
                        }
                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {
                            // 上传失败
                            System.exit(0);
                        }
                    });
        }
        
        // 3.上传播放时长
        List<StayDuration> stayDurations = AppSettings.getInstance(this).getStayDurations();
        if (stayDurations != null && stayDurations.size() > 0) {
            needWaitUploadAction = true;
            ArrayList<DistriutionEfficiency> distributionEfficiencies = new ArrayList<>();
            for (StayDuration stayDuration : stayDurations) {
                // Each stored duration becomes one DistriutionEfficiency entry, so this list is as
                // long as stayDurations and the size check below holds whenever any are stored.
                DistriutionEfficiency efficiency = stayDuration.getDistriutionEfficiency();
                distributionEfficiencies.add(efficiency);
            }
            if (distributionEfficiencies.size() > 0) {
                Log.e("####", "distriutionEfficiencies");
                Log.e("####", JsonUtils.toJson2(distributionEfficiencies));
                RetrofitAdapter.getInstance()
                        .create(VideoAPI.class)
                        .uploadStat(JsonUtils.toJson2(distributionEfficiencies))
                        .enqueue(new BaseApiListener<Void>() {
                            @Override
                            protected void onApiSuccess(Void data) {
                                onUploadSuccess(data);
                            }

                            protected void onUploadSuccess(Void result) {
                                AppSettings.getInstance(AppContext.getApplication()).clearStayDurations();
                                new Handler().postDelayed(StayDurationExitRunnable.create(MainUIActivity.this), 1000);
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage message) {
                                // Failed durations are cleared only when a Wi-Fi or mobile
                                // connection exists. When offline, they stay stored for the next
                                // exit. The exit is scheduled either way.
                                if (AppUtils.isWifiConnected(AppContext.getApplication()) ||
                                        AppUtils.isMobileConnected(AppContext.getApplication())) {
                                    AppSettings.getInstance(AppContext.getApplication())
                                            .clearStayDurations();
                                }
                                new Handler().postDelayed(MainUIActivity.this::exitApp, 1000);
                            }
                        });
            }
        }
        // 4.上传磁贴统计
        List magnetStats =
                AppSettings.getInstance(AppContext.getApplication()).getMagnetStats();
        // Magnet stats are sent as stored, with no per-item filtering. On failure they are kept
        // only when there is no Wi-Fi or mobile connection.
        if (magnetStats != null && magnetStats.size() > 0) {
            needWaitUploadAction = true;
            RetrofitAdapter.getInstance()
                    .create(MagnetAPI.class)
                    .stat(JsonUtils.toJson2(magnetStats))
                    .enqueue(new BaseApiListener<Void>() {
                        @Override
                        protected void onApiSuccess(Void data) {
                            onUploadSuccess(data);
                        }

                        // Success here clears the stats and schedules exitApp.
                        protected void onUploadSuccess(Void result) {
                            AppSettings.getInstance(AppContext.getApplication()).clearMagnetStats();
                            new Handler().postDelayed(MainUIActivity.this::exitApp, 1000);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {
                            if (AppUtils.isWifiConnected(AppContext.getApplication()) ||
                                    AppUtils.isMobileConnected(AppContext.getApplication())) {
                                AppSettings.getInstance(AppContext.getApplication())
                                        .clearMagnetStats();
                            }
                            new Handler().postDelayed(MainUIActivity.this::exitApp, 1000);
                        }
                    });
        }
        // A true result counts as a pending upload, so the exit below is taken after it instead.
        if(StatsUploader.uploadStats()){
            needWaitUploadAction = true;
            new Handler().postDelayed(this::exitApp, 1000);
        }
        
        
        // Reached without an exit already scheduled only when every store was empty and
        // uploadStats returned false, so the process ends right away.
        if (!needWaitUploadAction) {
            exitApp();
        }
    }
    
    /**
     * When Wi-Fi is connected and the download queue still has tasks, the process is left running
     * so downloads can finish, even though the activity is already finished. Otherwise the
     * analytics agent is told the process is ending and System.exit(0) stops it.
     */
    void exitApp() {
        if (AppUtils.isWifiConnected(AppContext.getApplication()) &&
                !DownloadManager.getInstance().isQueueEmpty()) {
            Log.e("####", "有未完成的缓存任务,继续下载");
        } else {
            Log.e("####", "关闭App");
            MobclickAgent.onKillProcess(AppContext.getApplication());
            System.exit(0);
        }
    }
}
