/*
 * Shows a home screen as a horizontally scrolling two-row grid and a strip of category tabs that
 * stays in step with it. Once the activity is created, four requests (banners, recommended albums,
 * home items, categories) are zipped into one Pool, and then each category's albums are fetched in
 * order. The results are flattened into one adapter list, with a label inserted before each
 * category's first album; the label positions are recorded in categoryPositions. Tapping a tab
 * scrolls to its recorded position, while scrolling by hand highlights the tab of the first
 * visible item. Both paths report to Analytics.
 */
package com.lorvevia.m3456.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvevia.ApiErrorHandler;
import com.lorvevia.m3456.R;
import com.lorvevia.RxSchedulers;
import com.lorvevia.m3456.api.AlbumAPI;
import com.lorvevia.m3456.api.ApiResponse;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.AlbumCategory;
import com.lorvevia.m3456.data.Banner;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.data.MainLabelObj;
import com.lorvevia.m3456.data.Pool;
import com.lorvevia.m3456.event.DataChangeEvent;
import com.lorvevia.m3456.ui.SpacingDecoration;
import com.lorvevia.m3456.ui.activity.SettingLandscapeActivity;
import com.lorvevia.m3456.ui.adapter.HomeAdapter;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.view.MainCategoryView;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppConfig;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.view.UnlockDialog;
import com.lorvevia.m3456.view.recyclerview.TitanRecyclerView;

import de.greenrobot.event.EventBus;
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

public class MainHomeFragment extends UIBaseFragment implements View.OnClickListener {
    /**
     * Tapping this opens the parental unlock dialog, and the settings screen only opens after that
     * dialog's listener runs.
     */
    private LinearLayout settingLayout;
    /**
     * Holds one MainCategoryView per tab. The fixed "推荐" tab always comes first, and
     * highlightCategory casts every child to MainCategoryView.
     */
    private LinearLayout categoryLayout;
    private TitanRecyclerView recyclerView;
    private ImageView backTopView;   //回到顶部按钮
    /**
     * Kept so populateAdapter can pass it the label list after the data is built.
     */
    private SpacingDecoration itemDecoration;
    private GridLayoutManager gridLayoutManager;
    private HomeAdapter adapter;

    /**
     * Holds the tab name that highlightCategory last matched. It is compared by text, so the names
     * in labels, albums and tabs must match exactly.
     */
    private String currentCategory;                   //当前选中的分类
    /**
     * True after a tab tap or back-to-top tap and false once the user drags. It decides which
     * Analytics event highlightCategory sends.
     */
    private boolean scrollFromCategory;              //标识滑动是分类点击触发还是滑动触发
    private boolean pendingScroll = false;           //目标位置还不可见
    /**
     * Read in onScrolled to finish a scroll when pendingScroll is set.
     */
    private int targetPosition = 0;                  //滑动的目标位置
    /**
     * Maps a category id to the adapter position of its label. addCategoryViews seeds every id
     * with -1, and populateAdapter replaces -1 with the index of that category's first label.
     */
    private ArrayMap<Integer, Integer> categoryPositions = new ArrayMap<>();

    /**
     * Holds both network subscriptions so onDestroy can cancel them before their callbacks touch
     * views.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static MainHomeFragment newInstance() {
        return new MainHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_home, container, false);
        initViews(view);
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

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    private void initViews(View view) {
        settingLayout = (LinearLayout) view.findViewById(R.id.ll_setting);
        settingLayout.setOnClickListener(this);

        categoryLayout = (LinearLayout) view.findViewById(R.id.ll_category);

        backTopView = (ImageView) view.findViewById(R.id.iv_back_top);
        backTopView.setOnClickListener(this);

        recyclerView = (TitanRecyclerView) view.findViewById(R.id.rv_main);
        recyclerView.setItemAnimator(null);
        // Horizontal with two spans, so items fill two rows and the list scrolls sideways.
        gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 1 and any item of view type 6 take both rows; every other item
                // takes one cell. Positions 0 and 1 are fixed here, whatever populateAdapter put
                // there.
                return (position == 0 || position == 1 || (adapter != null &&
                        adapter.getItemViewType(position) == 6)) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration = new SpacingDecoration(
                AppUtils.dpToPx(8), AppUtils.dpToPx(16), AppUtils.dpToPx(8)));
        adapter = new HomeAdapter<>(context, "HOME");
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                try {
                    // The cast is valid because GridLayoutManager extends LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (pendingScroll) {
                        pendingScroll = false;
                        // This is the child index of the target among the laid-out views. For
                        // example, with the target at 30 and the first visible item at 25, n is 5.
                        // The flag is cleared first so the scrollBy below does not start another
                        // round.
                        int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                        if (n >= 0 && n < recyclerView.getChildCount()) {
                            // 获取要置顶的项左边离RecyclerView左边的距离
                            int top = recyclerView.getChildAt(n).getLeft();
                            // 最后的移动
                            recyclerView.scrollBy(top, 0);
                        }
                    }

                    // The first visible item picks the tab. A label uses its own name; position 0
                    // or a HomeItem uses "推荐"; an album uses its stamped category name. Any other
                    // type leaves the highlight as it is.
                    int itemPosition = layoutManager.findFirstVisibleItemPosition();
                    Object current = adapter.getDataList().get(itemPosition);
                    if (current instanceof MainLabelObj) {
                        MainLabelObj mainLabelObj = (MainLabelObj) current;
                        highlightCategory(mainLabelObj.name);
                    } else if (itemPosition == 0 || current instanceof HomeItem) {
                        highlightCategory("推荐");
                    } else if (current instanceof Album) {
                        Album album = (Album) current;
                        highlightCategory(album.getCategoryName());
                    }

                    // The back-to-top button shows once the first visible item is at index 18 or
                    // later.
                    backTopView.setVisibility(itemPosition >= 18 ? View.VISIBLE : View.INVISIBLE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A user drag marks any later tab change as a slide rather than a tap.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollFromCategory = false;
                }
            }
        });
    }

    private void loadData() {
        // zip emits once, when all four sources have produced a value. A source whose response
        // fails its filter completes empty, and zip then finishes without calling
        // loadCategoryAlbums, so no tabs or list are built. Errors go to ApiErrorHandler and are
        // logged.
        Disposable disposable = Flowable.zip(loadBanners(), loadRecommendAlbums(), loadHomeItems(), loadCategories(),
                new Function4<List<Banner>, List<Album>, List<HomeItem>, List<AlbumCategory>, Pool>() {
                    @Override
                    public Pool apply(List<Banner> banners, List<Album> recommendAlbums, List<HomeItem> homeItems,
                                   List<AlbumCategory> categories) throws Exception {
                        // Copies each result list into the new Pool's containers.
                        Pool pool = new Pool();
                        pool.bannerData.bannerList.addAll(banners);
                        pool.recommendData.recommendAlbumList.addAll(recommendAlbums);
                        pool.homeItems.addAll(homeItems);
                        pool.categories.addAll(categories);
                        return pool;
                    }
                }).compose(RxSchedulers.flowableSchedulers()).subscribe(new Consumer<Pool>() {
            @Override
            public void accept(Pool pool) throws Exception {
                // The category albums are fetched in a second step because each request needs an
                // id from the category list.
                loadCategoryAlbums(pool);
            }
        }, new ApiErrorHandler<Throwable>() {
            @Override
            public void onErrorMessage(String error) {
                Log.e("MainHomeFragment", error);
            }
        });
        disposables.add(disposable);
    }

    private Flowable<List<Banner>> loadBanners() {
        // Keeps only a successful, non-null response. Its array is then filtered to non-null
        // banners whose isShow is true, collected into one list, and turned back into a Flowable
        // so it fits the zip.
        return RetrofitAdapter.getRxInstance().create(ConfigAPI.class).reqBanners()
                .filter(new Predicate<ApiResponse<Banner[]>>() {
                    @Override
                    public boolean test(ApiResponse<Banner[]> response) throws Exception {
                        return response != null && response.isSuccess() && response.getData() != null;
                    }
                }).flatMap(new Function<ApiResponse<Banner[]>, Publisher<List<Banner>>>() {

                    @Override
                    public Publisher<List<Banner>> apply(ApiResponse<Banner[]> response) throws Exception {
                        return Flowable.fromArray(response.getData()).filter(new Predicate<Banner>() {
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
                            public void accept(List<Banner> item, Banner banner) throws Exception {
                                item.add(banner);
                            }
                        }).toFlowable();
                    }
                });
    }

    private Flowable<List<Album>> loadRecommendAlbums() {
        // Same filter-and-collect shape as loadBanners. It passes the RECOMMEND_ALBUMS config
        // value and the arguments 0 and 99, and keeps albums whose isShow is true.
        return RetrofitAdapter.getRxInstance().create(AlbumAPI.class).reqRecommendAlbums(
                AppConfig.getInstance().getValue(AppConfig.RECOMMEND_ALBUMS), 0, 99)
                .filter(new Predicate<ApiResponse<Album[]>>() {
                    @Override
                    public boolean test(ApiResponse<Album[]> response) throws Exception {
                        return response != null && response.isSuccess() && response.getData() != null;
                    }
                }).flatMap(new Function<ApiResponse<Album[]>, Publisher<List<Album>>>() {

                    @Override
                    public Publisher<List<Album>> apply(ApiResponse<Album[]> response) throws Exception {
                        return Flowable.fromArray(response.getData()).filter(new Predicate<Album>() {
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
                            public void accept(List<Album> item, Album homeItem) throws Exception {
                                item.add(homeItem);
                            }
                        }).toFlowable();
                    }
                });
    }

    private Flowable<List<HomeItem>> loadHomeItems() {
        // A home item is kept if its album or its video exists and is marked to show. An item with
        // neither is dropped.
        return RetrofitAdapter.getRxInstance().create(VideoAPI.class).reqHomeItems(1,
                AppConfig.getInstance().getValue(AppConfig.HOME_ITEMS), 0, 999)
                .filter(new Predicate<ApiResponse<HomeItem[]>>() {
                    @Override
                    public boolean test(ApiResponse<HomeItem[]> response) throws Exception {
                        return response != null && response.isSuccess() && response.getData() != null;
                    }
                }).flatMap(new Function<ApiResponse<HomeItem[]>, Publisher<List<HomeItem>>>() {

                    @Override
                    public Publisher<List<HomeItem>> apply(ApiResponse<HomeItem[]> response) throws Exception {
                        return Flowable.fromArray(response.getData()).filter(new Predicate<HomeItem>() {
                            @Override
                            public boolean test(HomeItem homeItem) throws Exception {
                                return homeItem != null && ((homeItem.getAlbum() != null && homeItem.getAlbum().isShow()) ||
                                        (homeItem.getVideo() != null && homeItem.getVideo().isShow()));
                            }
                        }).collect(new Callable<List<HomeItem>>() {
                            @Override
                            public List<HomeItem> call() throws Exception {
                                return new ArrayList<>();
                            }
                        }, new BiConsumer<List<HomeItem>, HomeItem>() {
                            @Override
                            public void accept(List<HomeItem> item, HomeItem homeItem) throws Exception {
                                item.add(homeItem);
                            }
                        }).toFlowable();
                    }
                });
    }

    private Flowable<List<AlbumCategory>> loadCategories() {
        // Unlike the other loaders, this one does no per-item filtering: the array is wrapped
        // as-is by Arrays.asList. Every element therefore becomes a tab and is queried in
        // loadCategoryAlbums.
        return RetrofitAdapter.getRxInstance().create(AlbumAPI.class).getHomeCategories(AppConfig.getInstance().getValue(
                AppConfig.CATEGORIES), 0, 100, 0)
                .filter(new Predicate<ApiResponse<AlbumCategory[]>>() {
                    @Override
                    public boolean test(ApiResponse<AlbumCategory[]> response) throws Exception {
                        return response != null && response.isSuccess() && response.getData() != null;
                    }
                }).flatMap(new Function<ApiResponse<AlbumCategory[]>, Publisher<List<AlbumCategory>>>() {
                    @Override
                    public Publisher<List<AlbumCategory>> apply(ApiResponse<AlbumCategory[]> rsp) throws Exception {
                        return Flowable.just(Arrays.asList(rsp.getData()));
                    }
                });
    }

    private void loadCategoryAlbums(final Pool pool) {
        // concatMap requests one category at a time and keeps category order, so the flat list
        // keeps each category's albums together. populateAdapter relies on that grouping to insert
        // one label per category.
        Disposable disposable = Flowable.fromIterable(pool.categories).concatMap(
                new Function<AlbumCategory, Publisher<List<Album>>>() {
                    @Override
                    public Publisher<List<Album>> apply(final AlbumCategory category) throws Exception {
                        // Each category's request is sent with the CATEGORIES config value, the
                        // category id, 0 and 999. A response that fails the filter adds no albums
                        // for that category.
                        return RetrofitAdapter.getRxInstance().create(AlbumAPI.class)
                                .reqAlbumByCategoryId(category.getId(), AppConfig.getInstance().getValue(AppConfig.CATEGORIES), 0, 999)
                                .filter(new Predicate<ApiResponse<Album[]>>() {
                                    @Override
                                    public boolean test(ApiResponse<Album[]> rsp) throws Exception {
                                        return rsp != null && rsp.isSuccess() && rsp.getData() != null;
                                    }
                                }).flatMap(
                                        new Function<ApiResponse<Album[]>, Publisher<ApiResponse<Album[]>>>() {
                                            @Override
                                            public Publisher<ApiResponse<Album[]>> apply(ApiResponse<Album[]> response) throws Exception {
                                                // Tags every non-null album with its category's id
                                                // and name and with its index in the raw array. The
                                                // index is taken before the isShow filter, so hidden
                                                // albums leave gaps; for example, with item 1 hidden
                                                // the kept indexes are 0 and 2.
                                                int length = response.getData().length;
                                                for (int i = 0; i < length; i++) {
                                                    Album album = response.getData()[i];
                                                    if (album != null) {
                                                        album.setAlbum_category_id(category.getId());
                                                        album.setCategoryName(category.getName());
                                                        album.setIndexInCategoryAlbumList(i);
                                                    }
                                                }
                                                return Flowable.just(response);
                                            }

                                        }).flatMap(
                                        new Function<ApiResponse<Album[]>, Publisher<List<Album>>>() {
                                            @Override
                                            public Publisher<List<Album>> apply(ApiResponse<Album[]> response) throws Exception {
                                                return Flowable.fromArray(response.getData()).filter(new Predicate<Album>() {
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
                                                    public void accept(List<Album> item, Album album) throws Exception {
                                                        item.add(album);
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
            @Override
            public void accept(List<Album> item, List<Album> albums) throws Exception {
                item.addAll(albums);
            }
        }).compose(RxSchedulers.singleSchedulers()).subscribe(new Consumer<List<Album>>() {
            @Override
            public void accept(List<Album> albums) throws Exception {
                // addCategoryViews must run before populateAdapter, because it seeds
                // categoryPositions with -1 for each id, and populateAdapter only inserts labels
                // for ids that are present and still -1.
                pool.categoryAlbums.addAll(albums);

                addCategoryViews(pool.categories);
                populateAdapter(pool);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                Log.e("MainHomeFragment", e.getMessage());
            }
        });
        disposables.add(disposable);
    }

    /**
     * Builds the tab strip: a fixed "推荐" tab first, then one tab per category. Each tab's click
     * scrolls the grid. Every category id is registered in categoryPositions as -1 until
     * populateAdapter fills in its position.
     */
    private void addCategoryViews(List<AlbumCategory> categoryList) {
        // 分类View
        LinearLayout.LayoutParams categoryLayoutParams;
        MainCategoryView categoryView;
        // Width 0 with weight 1 gives every tab an equal share of the strip. The single params
        // object is shared by all tabs.
        categoryLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        categoryLayoutParams.weight = 1.0f;

        categoryView = new MainCategoryView(context);
        categoryView.setIconAndName(R.drawable.ic_dudu_park_recommend, "推荐");
        categoryView.setLayoutParams(categoryLayoutParams);
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recommend tab always scrolls to position 0 and logs its click here directly.
                // Category tabs instead log through highlightCategory when the scroll changes the
                // selection.
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    scrollToCategory(gridLayoutManager, recyclerView, 0);
                    scrollFromCategory = true;
                    Analytics.trackEvent("HOME", "category.click", "推荐", 1);
                }
            }
        });
        categoryLayout.addView(categoryView);

        for (final AlbumCategory category : categoryList) {
            categoryView = new MainCategoryView(context);
            categoryView.setCategory(category);
            categoryView.setLayoutParams(categoryLayoutParams);
            categoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null && adapter.getDataList() != null) {
                        // The value stays -1 when no visible album of that category arrived, and
                        // then the tap does nothing. The lookup unboxes an Integer and relies on
                        // every tab's id having been put into the map below.
                        int position = categoryPositions.get(category.getId());
                        if (position != -1) {
                            scrollFromCategory = true;
                            scrollToCategory(gridLayoutManager, recyclerView, position);   //位置的滑动
                        }
                    }
                }
            });
            categoryLayout.addView(categoryView);
            // If two categories share an id, they share this single entry, so only the first one
            // gets a label.
            categoryPositions.put(category.getId(), -1);
        }
        highlightCategory("推荐");
    }

    /**
     * Builds the flat adapter list in this order: recommend block (only if it has albums), banner
     * block, home items, then the category albums with a label before each category's first album.
     * For example, with recommend, banner and three home items, the first label lands at index 5
     * and its first album at 6.
     */
    private void populateAdapter(Pool pool) {
        List<Object> data = new ArrayList<>();
        if (pool.recommendData != null && !pool.recommendData.recommendAlbumList.isEmpty()) {
            data.add(pool.recommendData);
        }

        if (pool.bannerData != null) {
            data.add(pool.bannerData);
        }
        data.addAll(pool.homeItems);

        // Collects the same label objects that go into the data list, so the decoration can locate
        // each label by its stored position.
        List<MainLabelObj> labels = new ArrayList<>();
        int size = pool.categoryAlbums.size();
        for (int i = 0; i < size; i++) {
            Album album = pool.categoryAlbums.get(i);
            int categoryId = album.getAlbum_category_id();
            // This is true only for the first album of each category, because the put below
            // replaces -1 with a real position. An album whose id has no tab gets no label.
            if (categoryPositions.containsKey(categoryId) && categoryPositions.get(categoryId) == -1) {
                int position = data.size();
                categoryPositions.put(categoryId, position);

                MainLabelObj label = new MainLabelObj();
                label.name = album.getCategoryName();
                label.position = position;
                labels.add(label);
                data.add(label);
            }
            data.add(album);
        }
        adapter.setDataList(data);
        itemDecoration.setLabels(labels);
    }

    private void highlightCategory(String categoryName) {
        // Only acts when the name changes, so repeated scroll callbacks over the same category
        // send no duplicate events. If no tab matches, all tabs are deselected and currentCategory
        // keeps its old value.
        if (!TextUtils.equals(currentCategory, categoryName)) {
            for (int i = 0; i < categoryLayout.getChildCount(); i++) {
                MainCategoryView categoryView = (MainCategoryView) categoryLayout.getChildAt(i);
                if (TextUtils.equals(categoryView.getCategoryName(), categoryName)) {
                    categoryView.setSelected(true);
                    currentCategory = categoryView.getCategoryName();
                } else {
                    categoryView.setSelected(false);
                }
            }
            // The event name records whether the change came from a tap or from dragging;
            // onScrollStateChanged clears the flag on drag.
            if (scrollFromCategory) {
                Analytics.trackEvent("HOME", "category.click", currentCategory, 1);
            } else {
                Analytics.trackEvent("HOME", "slide.to.category", currentCategory, 1);
            }
        }
    }

    //将指定的position移动到可见区
    private void scrollToCategory(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        // Chooses how to reach the target based on the current visible range, and stores the
        // target for onScrolled. Any exception, such as a missing child view, is caught and
        // ignored.
        try {
            targetPosition = position;
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();

            // Example with items 10 to 20 visible: a target of 4 uses scrollToPosition; a target
            // of 15 scrolls by the left edge of child 5; a target of 30 scrolls it into view and
            // sets pendingScroll so onScrolled can move it to the start.
            if (position <= firstItem) {
                // 目标项位于第一个可见项之前，直接滚动到该位置
                recyclerView.scrollToPosition(position);
            } else if (position <= lastItem) {
                // 目标项在第一项和最后一项之间
                int top = recyclerView.getChildAt(position - firstItem).getLeft();
                recyclerView.scrollBy(top, 0);
            } else {
                // 目标项位于最后一个可见项之后，先滚动到该位置
                recyclerView.scrollToPosition(position);
                // 由OnScrollListener在目标项可见后再将其移到最前
                pendingScroll = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * greenrobot EventBus delivers DataChangeEvent to this method on the main thread. It only does
     * so while the fragment is registered, between onStart and onStop, so events sent while it is
     * stopped are missed.
     */
    public void onEventMainThread(DataChangeEvent event) {
        if (adapter != null) {
            adapter.onDataChange(event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The settings screen is behind the unlock dialog; only its confirm listener starts
            // the activity.
            case R.id.ll_setting:
                Analytics.trackEvent("HOME", "setting.click");
                new UnlockDialog(context, "请确认您是家长", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, SettingLandscapeActivity.class));
                    }
                }).show();
                break;
            case R.id.iv_back_top:
                // The 500 ms delay means reportBackToTop reads currentCategory when the posted
                // task runs, not at the moment of the tap.
                scrollToCategory(gridLayoutManager, recyclerView, 0);
                new Handler().postDelayed(() -> reportBackToTop(), 500);
                break;
        }
    }

    void reportBackToTop() {
        // Sends the back-to-top event labelled "in." followed by the current category name.
        Analytics.trackEvent("HOME", "back.to.top", "in." + currentCategory, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight, so its callbacks do not run against a destroyed
        // fragment.
        disposables.dispose();
    }
}
