/*
 * Shows two invitation tabs, one for sending an invite and one for entering an invite code, in a
 * pager linked to a tab bar. It also plays an invitation sound once it has loaded. The sound is
 * stopped and released when the activity is destroyed.
 */
package com.lorvevia.app.ui.phone.activity;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lorvevia.R;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.phone.fragment.VipAcceptInvitationFragment;
import com.lorvevia.m3456.ui.phone.fragment.VipSendInvitationFragment;
import com.lorvevia.m3456.view.SupportViewPagerFixed;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class VipInviteActivity extends BaseActivity {

    private SupportViewPagerFixed viewPager;

    private FragmentPagerItemAdapter pagerAdapter;

    private SmartTabLayout tabLayout;

    private SoundPool soundPool;

    private int soundId;

    private int streamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_invite);
        setTitleText("邀请好友送VIP特权");
        setBackButton(true);

        viewPager = (SupportViewPagerFixed) findViewById(R.id.vp_vip_invite);
        tabLayout = (SmartTabLayout) findViewById(R.id.smart_top_bar);

        // Tab order sets page order: sending an invite is page 0 and entering a code is page 1.
        FragmentPagerItems.Creator pages = FragmentPagerItems.with(this);
        pages.add("邀请好友", VipSendInvitationFragment.class);
        pages.add("输入邀请码", VipAcceptInvitationFragment.class);
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages.create());
        pagerAdapter = adapter;
        viewPager.setAdapter(adapter);

        tabLayout.setViewPager(viewPager);
        // Every callback of this listener is empty, so changing pages has no extra effect.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadSound();
    }

    /**
     * One stream on the music stream; playback starts from the load-complete listener, because
     * load is asynchronous. Any failure is printed and the screen stays silent.
     */
    private void loadSound() {
        try {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(getApplicationContext(), R.raw.invitation, 1);
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> playSound(pool, sampleId, status));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays soundId once at full volume with no loop; sampleId and status are ignored, and the
     * stream id is stored so onDestroy can stop it.
     */
    final void playSound(SoundPool soundPool, int sampleId, int status) {
        streamId = soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * Unlike the splash screen, this calls super first and then stops the stream (only if play
     * returned a positive id) and releases the pool.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            if (streamId > 0)
                soundPool.stop(streamId);
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
    }
}
