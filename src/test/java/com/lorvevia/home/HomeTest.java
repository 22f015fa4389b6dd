/*
 * Checks the landscape home against the stub catalogue: the tab names, the six recommended album
 * names, the bound banners, and the grid's data of 12 home items followed by category albums in
 * tab order. It also checks that a category tab scrolls the grid so that category starts in the
 * first visible column, and that back-to-top returns to position 0. A category added without
 * albums gets a tab but no grid entries.
 */
package com.lorvevia.home;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.ui.activity.MainUIActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final int[] RECOMMENDED = {R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6};
    private static final int[] BANNERS = {R.id.iv_banner_big, R.id.iv_banner_left, R.id.iv_banner_right};

    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void theHomeShowsTheServersBannersAlbumsHomeItemsAndATabPerCategory() throws Exception {
        MainUIActivity home = Home.open();

        assertEquals(Arrays.asList("推荐", "儿歌", "动画", "故事"), Home.tabNames(home));
        List<String> recommended = new ArrayList<>();
        for (int id : RECOMMENDED) {
            recommended.add(((TextView) home.findViewById(id).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(Arrays.asList("快乐儿歌", "数字儿歌", "动物儿歌", "小熊动画", "恐龙动画", "汽车动画"), recommended);
        for (int id : BANNERS) {
            // Only checks that each banner has a click listener; where the clicks lead is covered
            // in BannerTest.
            assertTrue("banner bound", home.findViewById(id).hasOnClickListeners());
        }
        // the grid: the 12 home items, then every category's albums in the tabs' order
        List<?> data = Home.adapter(home).getData();
        // Twelve HomeItem entries plus ten albums across the three categories.
        assertEquals(12 + 10, data.size());
        for (int i = 0; i < 12; i++) {
            assertTrue(data.get(i) instanceof HomeItem);
        }
        List<String> sections = new ArrayList<>();
        // Categories are collected in first-seen order, so the result gives the order in which the
        // album sections start.
        for (Object item : data.subList(12, data.size())) {
            String category = ((Album) item).getCategoryName();
            if (!sections.contains(category)) {
                sections.add(category);
            }
        }
        assertEquals(Arrays.asList("儿歌", "动画", "故事"), sections);
    }

    @Test
    public void aCategoryTabScrollsTheGridToThatCategoryAndBackToTopReturns() throws Exception {
        MainUIActivity home = Home.open();
        GridLayoutManager layout = (GridLayoutManager) Home.grid(home).getLayoutManager();

        Home.tab(home, "故事").performClick();
        Home.settle();

        // 2 header columns, 12 home items, 3 albums of 儿歌 and 4 of 动画 come before 故事: its first
        // album, at 21, is in the grid's first visible column
        assertEquals("睡前故事", ((Album) Home.adapter(home).getData().get(12 + 7)).getName());
        View first = layout.findViewByPosition(2 + 12 + 7);
        assertNotNull(first);
        // Comparing left edges with the first visible item lets the album sit anywhere down that
        // column.
        assertEquals(layout.findViewByPosition(layout.findFirstVisibleItemPosition()).getLeft(), first.getLeft());
        assertTrue(Home.tabSelected(home, "故事"));

        View backToTop = home.findViewById(R.id.iv_back_top);
        assertEquals(View.VISIBLE, backToTop.getVisibility());
        backToTop.performClick();
        Home.settle();
        assertEquals(0, layout.findFirstVisibleItemPosition());
        // Returning to the top also moves the selection back to the 推荐 tab, and the back-to-top
        // button hides as INVISIBLE, not GONE.
        assertTrue(Home.tabSelected(home, "推荐"));
        assertEquals(View.INVISIBLE, backToTop.getVisibility());
    }

    @Test
    public void aCategoryWithoutAlbumsGetsATabThatLeavesTheGridWhereItIs() throws Exception {
        JsonObject empty = new JsonObject();
        empty.addProperty("id", 4);
        empty.addProperty("name", "音乐");
        empty.addProperty("icon_url", "stub:/img/cat_4.png");
        empty.addProperty("display_count", 6);
        empty.addProperty("album_count", 0);
        empty.addProperty("copyright_sensitive", 0);
        JsonArray categories = StubServer.catalogue().getAsJsonArray("album_categories");
        categories.add(empty);
        // The extra category with album_count 0 is served on top of the catalogue's list before
        // the home opens.
        StubServer.start().put("album_categories", categories);
        try {
            MainUIActivity home = Home.open();
            GridLayoutManager layout = (GridLayoutManager) Home.grid(home).getLayoutManager();
            assertEquals(Arrays.asList("推荐", "儿歌", "动画", "故事", "音乐"), Home.tabNames(home));
            // The grid's data stays at 22 entries, so the empty category adds a tab but no albums.
            assertEquals(12 + 10, Home.adapter(home).getData().size());

            Home.tab(home, "音乐").performClick();
            Home.settle();
            // With nothing to scroll to, the grid stays at position 0 and the selection stays on
            // 推荐.
            assertEquals(0, layout.findFirstVisibleItemPosition());
            assertTrue(Home.tabSelected(home, "推荐"));
            assertFalse(Home.tabSelected(home, "音乐"));
        } finally {
            // The finally puts the catalogue's categories back on the stub server even when an
            // assertion fails, so later tests get the original categories.
            Home.restore("album_categories");
        }
    }
}
