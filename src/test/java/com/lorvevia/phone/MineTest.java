/*
 * Drives the mine tab of the phone home: downloading a video from an album page, finding it on the
 * downloads page, deleting it behind the parental gate, the empty state, and rebuilding tab views.
 * Downloads are checked in the local database through finishedRow, which counts a row only once it
 * is marked finished, and on disk through the row's local path. rowOf turns a shown title back
 * into its RecyclerView holder so tests can press the row's own icons. ButterKnife clicks are
 * re-enabled before each test, since a tap can leave them off.
 */
package com.lorvevia.phone;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.MainActivity;
import com.lorvevia.app.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.ui.phone.fragment.ProfileFragment;
import com.lorvevia.m3456.ui.phone.fragment.VideoFragementV3;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.VideoListHolder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Not kept in a field: these tests check the app's own state, not what it posts.
        StubServer.start();
    }

    @Before
    public void butterKnifeClicks() throws Exception {
        Phone.enableButterKnifeClicks();
    }

    private static VideoDownloadInfo finishedRow(int videoId) {
        // An unknown id gives null and a row still downloading also counts as absent, so callers
        // can poll until this is non-null.
        VideoDownloadInfo row = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
        return row != null && row.is_finished() ? row : null;
    }

    /** Downloads the video by its icon on the album page, as the album of the 故事 tab opens it. */
    private static VideoDownloadInfo downloadFromAlbumPage(MainActivity home, String album, String video, int videoId) throws Exception {
        Phone.tapText(home, "故事");
        Phone.tapText(home, album);
        // Tapping an album starts VideoAlbumActivity; it is taken from the started intents and
        // opened by hand.
        VideoAlbumActivity page = Phone.open(Phone.nextStarted(), VideoAlbumActivity.class);
        assertTrue(AppRunner.waitFor(() -> Phone.shows(page, video), 10));
        // Clicks the download icon of the row that shows the video, not the row itself.
        rowOf(Phone.find(page, video)).downloadImage.performClick();
        // Up to 15 for the file to finish; the row is read again below since the poll does not
        // keep it.
        assertTrue("the download finishes", AppRunner.waitFor(() -> finishedRow(videoId) != null, 15));
        return finishedRow(videoId);
    }

    private static VideoListHolder rowOf(View name) {
        View v = name;
        // Climbs from the title to the view that is a direct child of the RecyclerView, the only
        // view getChildViewHolder accepts, so the title must lie inside a RecyclerView row.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return (VideoListHolder) ((RecyclerView) v.getParent()).getChildViewHolder(v);
    }

    /** The "mine" tab, on its page of the videos the user downloaded. */
    private static void openDownloads(MainActivity home) throws Exception {
        Phone.tapText(home, "我的");
        // Checks both presence and isShown, since the pager can exist before the tab switch makes
        // it visible.
        assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.pager_profile_container) != null
                && home.findViewById(R.id.pager_profile_container).isShown(), 10));
        View pager = home.findViewById(R.id.pager_profile_container);
        // The tab bar is a sibling of the pager, found through their shared parent; tab 1 is the
        // downloads page.
        SmartTabLayout tabs = ((View) pager.getParent()).findViewById(R.id.smart_top_bar);
        tabs.getTabAt(1).performClick();
    }

    @Test
    public void mineListsADownloadedVideoAndDeletesItBehindTheParentalGate() throws Exception {
        MainActivity home = Phone.openHome();
        VideoDownloadInfo row = downloadFromAlbumPage(home, "睡前故事", "睡前故事 第1集", 156);
        // The path is kept so that after the delete the file itself, not only the database row,
        // can be checked.
        File file = new File(row.getVideo_local_path());
        assertTrue(file.exists());

        openDownloads(home);
        assertTrue(AppRunner.waitFor(() -> Phone.shows(home, "睡前故事 第1集"), 10));
        // Edit mode puts a selection box in each row; waiting for chooseIcon makes the tap below
        // toggle the row's selection.
        Phone.tapText(home, "编辑");
        assertTrue("the rows show their selection box", AppRunner.waitFor(() -> {
            View name = Phone.find(home, "睡前故事 第1集");
            return name != null && rowOf(name).chooseIcon.getVisibility() == View.VISIBLE;
        }, 5));
        Phone.tap(Phone.find(home, "睡前故事 第1集"));
        TextView delete = home.findViewById(R.id.tv_profile_delete);
        // Delete is enabled only once a row is selected.
        assertTrue(AppRunner.waitFor(delete::isEnabled, 5));
        delete.performClick();
        // Delete asks the parental gate first; answerGate reads a × b from the dialog and keys in
        // the product.
        Phone.answerGate();

        assertTrue(AppRunner.waitFor(() -> !Phone.shows(home, "睡前故事 第1集"), 10));
        assertNull(LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(156));
        assertFalse(file.exists());
        // After deleting, edit mode is left and the button shows its edit label again.
        assertEquals("编辑", ((TextView) home.findViewById(R.id.tv_profile_edit)).getText().toString());
    }

    @Test
    public void withNothingDownloadedMineRecommendsVideosAndCannotBeEdited() throws Exception {
        MainActivity home = Phone.openHome();
        openDownloads(home);
        View pager = home.findViewById(R.id.pager_profile_container);
        View edit = home.findViewById(R.id.tv_profile_edit);
        // With nothing downloaded the pager shows the auto-cache hint and the edit button is not
        // clickable; both are polled together.
        assertTrue(AppRunner.waitFor(() -> Phone.find(pager, "开启边看边缓存，看过的视频会自动保存") != null
                && !edit.isClickable(), 10));
        // Recommended videos fill the empty page; any visible text starting with one of these
        // album names counts.
        assertTrue(AppRunner.visibleTexts(home).stream().anyMatch(t -> t.startsWith("快乐儿歌") || t.startsWith("数字儿歌")
                || t.startsWith("动物儿歌") || t.startsWith("小熊动画")));
    }

    /** The tabs' views rebuilt (detached and attached again): their pagers show their pages again. */
    @Test
    public void theHomeAndMineTabsShowTheirPagesAgainWhenTheirViewsAreRebuilt() throws Exception {
        MainActivity home = Phone.openHome();
        Phone.tapText(home, "故事");
        assertTrue(AppRunner.waitFor(() -> Phone.shows(home, "睡前故事"), 10));
        openDownloads(home);
        FragmentManager fragments = home.getSupportFragmentManager();
        // Each commitNow runs its transaction at once, so each tab's view is destroyed and
        // recreated before the checks below.
        for (Fragment tab : fragments.getFragments()) {
            if (tab instanceof ProfileFragment || tab instanceof VideoFragementV3) {
                fragments.beginTransaction().detach(tab).commitNow();
                fragments.beginTransaction().attach(tab).commitNow();
            }
        }

        // The rebuilt profile tab must show its pager page again, then the video tab button and
        // the story tab must show albums again.
        openDownloads(home);
        View pager = home.findViewById(R.id.pager_profile_container);
        assertTrue(AppRunner.waitFor(() -> Phone.find(pager, "开启边看边缓存，看过的视频会自动保存") != null, 10));
        home.findViewById(R.id.btn_phone_main_video).performClick();
        Phone.tapText(home, "故事");
        assertTrue(AppRunner.waitFor(() -> Phone.shows(home, "睡前故事"), 10));
    }
}
