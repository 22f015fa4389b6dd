/*
 * Plays a video from the home and checks that the history page lists it first. Clearing the
 * history through the confirmation dialog then shows the empty hint followed by six distinct
 * recommendations, and a newly opened history page still shows the hint. Screens.home wipes
 * downloads and history first, so the played video is the only history entry that can appear.
 */
package com.lorvevia.download;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.m3456.ui.activity.HistoryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class WatchHistoryTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void aPlayedVideoIsInTheHistoryUntilItIsCleared() throws Exception {
        Activity home = Screens.home();
        Screens.tile(home.findViewById(R.id.rv_main), "快乐儿歌 第5集").itemView.performClick();
        Activity player = Screens.open(Screens.nextStarted());
        assertEquals(VideoPlayerActivityV5.class, player.getClass());
        // Finishing the player and letting frames run returns control to the home, so the next tap
        // starts the history page from there.
        player.finish();
        Screens.frames();

        Screens.tapHomeButton(home, R.id.tv_history);
        Activity history = Screens.open(Screens.nextStarted());
        assertEquals(HistoryActivity.class, history.getClass());
        RecyclerView list = history.findViewById(R.id.recyclerview);
        assertEquals("快乐儿歌 第5集", Screens.titles(list).get(0));

        history.findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.text(confirm.getWindow().getDecorView(), "确定清空历史记录吗？"));
        // The dialog is found by its text instead of an id: the prompt proves it is the clear
        // dialog, and tapping the view labelled 清空 confirms the clearing.
        Screens.text(confirm.getWindow().getDecorView(), "清空").performClick();
        Screens.frames();
        assertNotNull("the empty hint", Screens.text(list, "这里还是空的，\n先看看推荐的视频吧"));
        // six different recommended videos follow the hint
        assertTrue(AppRunner.waitFor(() -> Screens.titles(list).size() == 6, 10));
        List<String> recommended = Screens.titles(list);
        // Putting the titles in a HashSet and counting them checks that the six recommendations
        // are all different, not one video repeated.
        assertEquals(6, new HashSet<>(recommended).size());

        // A fresh history page must show the hint too, so the clearing reached the stored history
        // and not just the open list.
        Screens.tapHomeButton(home, R.id.tv_history);
        Activity reopened = Screens.open(Screens.nextStarted());
        RecyclerView again = reopened.findViewById(R.id.recyclerview);
        Screens.frames();
        assertNotNull(Screens.text(again, "这里还是空的，\n先看看推荐的视频吧"));
    }
}
