/*
 * Lets the user view and override A/B test values cached by ABTestManager, and offers a few
 * maintenance buttons. Plain switches map checked to "A" and unchecked to "B". Four boxes share
 * dudAdTypeTest, and each stands for one value of it. restoreSwitches reads the stored state into
 * the boxes and attaches listeners that write changes back; reset clears the test groups and reads
 * the state again. The buttons raise the stored play count, reinitialise the HTTP cache, or store
 * a fixed preVideoAd value.
 */
package com.lorvevia.app.ui.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.AppUtils;

public class ConsoleActivity extends BaseActivity {
    @BindView(R.id.gdt_test)
    CheckBox gdtTest;
    @BindView(R.id.banner_test)
    CheckBox bannerTest;
    @BindView(R.id.album_test)
    CheckBox albumTest;
    @BindView(R.id.recommend_album_test)
    CheckBox recommandAlbumTest;
    @BindView(R.id.dsp_splash_test)
    CheckBox dspSplashTest;
    @BindView(R.id.dsp_banner_test)
    CheckBox dspBannerTest;
    @BindView(R.id.new_mediaplayer)
    CheckBox newMediaPlayer;
    @BindView(R.id.default_mediaplayer)
    CheckBox defaultMediaPlayer;
    @BindView(R.id.mu_ad)
    CheckBox muTest;
    @BindView(R.id.baidu_test)
    CheckBox baiduTest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_console);
        ButterKnife.bind(this);
        restoreSwitches();
        setBackButton(true);
    }

    private void restoreSwitches() {
        // Listeners are detached while each box is set, so restoring never writes a value back.
        setupSwitch(ABTestManager.albumCategoryTest, albumTest);
        setupSwitch(ABTestManager.homeRecommendedAlbumTest, recommandAlbumTest);
        setupSwitch(ABTestManager.bannerTest, bannerTest);
        setupSwitch(ABTestManager.multiplyTest, newMediaPlayer);
        setupSwitch(ABTestManager.multiplyDefaultPlayer, defaultMediaPlayer);
        // gdtTest, dspBannerTest, muTest and baiduTest all read dudAdTypeTest, with values A, C, H
        // and B. Checking one stores its value, but the other boxes keep their checked state until
        // the switches are restored.
        setupValueSwitch(ABTestManager.dudAdTypeTest, gdtTest, "A");
        setupValueSwitch(ABTestManager.dudAdTypeTest, dspBannerTest, "C");
        setupSwitch(ABTestManager.dspSplashTest, dspSplashTest);
        setupValueSwitch(ABTestManager.dudAdTypeTest, muTest, "H");
        setupValueSwitch(ABTestManager.dudAdTypeTest, baiduTest, "B");
    }

    @OnClick(R.id.reset)
    public void reset() {
        // restoreSwitches runs again so the boxes reflect the cleared groups instead of the
        // earlier state.
        ABTestManager.getInstance().clearTestGroups();
        restoreSwitches();
    }

    private void setupSwitch(String key, CheckBox checkBox) {
        String cachedValue = ABTestManager.getInstance().getCachedValue(key);
        checkBox.setOnCheckedChangeListener(null);
        // A stored "A" or "B" override wins; any other cached value falls back to isGroupA.
        if (cachedValue.equals("A")) {
            checkBox.setChecked(true);
        } else if (cachedValue.equals("B")) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(ABTestManager.getInstance().isGroupA(key));
        }
        // Re-attached only after setChecked, so setting the initial state does not trigger
        // saveSwitchState.
        checkBox.setOnCheckedChangeListener((button, checked) -> saveSwitchState(key, button, checked));
    }

    static void saveSwitchState(String key, CompoundButton checkBox, boolean checked) {
        // Only the key and the new checked state are used; the button argument is ignored.
        ABTestManager.getInstance().putValue(key, checked ? "A" : "B");
    }

    private void setupValueSwitch(String key, CheckBox checkBox, String value) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(ABTestManager.getInstance().isInGroup(key, value));
        checkBox.setOnCheckedChangeListener((button, checked) -> saveSwitchValue(key, value, button, checked));
    }

    static void saveSwitchValue(String key, String value, CompoundButton checkBox, boolean checked) {
        // Unchecking stores an empty value in place of this box's value, if it is still stored.
        if (checked || ABTestManager.getInstance().isInGroup(key, value)) {
            ABTestManager.getInstance().putValue(key, checked ? value : "");
        }
    }

    @OnClick(R.id.add_play_counts)
    public void addCounts(View v) {
        AppUtils.disableViewShort(v);
        // Each tap adds 100 to the play count kept in AppSettings and confirms with a "+100"
        // toast.
        long count = AppSettings.getInstance(this).getPlayCounts();
        AppSettings.getInstance(this).setPlayCounts(count + 100);
        Toast.makeText(this, "+100", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.clean_cache)
    public void cleanCache(View v) {
        AppUtils.disableViewShort(v);
        // Delegates entirely to AppUtils.initHttpCache.
        AppUtils.initHttpCache();
    }

    @OnClick(R.id.enable_pre_video)
    public void enablePrevideo(View v) {
        // Overwrites the preVideoAd value on each tap; unlike the switches, no box reflects it.
        ABTestManager.getInstance().putValue(
                ABTestManager.preVideoAd,"baidu:YOUR_APP_ID:YOUR_AD_PLACE_ID:3:5");
    }
}
