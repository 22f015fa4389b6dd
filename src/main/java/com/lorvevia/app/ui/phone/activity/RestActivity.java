/*
 * Shows a full-screen rest or sleep image with sound, chosen by the mode extra: 1 for rest, 2 for
 * sleep. Any other value leaves the layout's default image and plays nothing. The screen stays on
 * and back is ignored. The only exit is the unlock button, which after a parent check records rest
 * timestamps and finishes. Tapping the image replays the sound for the mode.
 */
package com.lorvevia.app.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.MediaManager;
import com.lorvevia.m3456.util.SoundPlayer;
import com.lorvevia.m3456.view.UnlockDialog;

public class RestActivity extends BaseActivity {
    @BindView(R.id.button)
    public ImageView button;
    @BindView(R.id.bg)
    public ImageView bg;
    private int mode = 0;

    /**
     * Does nothing when context is null.
     */
    public static void start(Context context, int mode) {
        if (context != null) {
            Intent intent = new Intent(context, RestActivity.class);
            intent.putExtra("mode", mode);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_rest);
        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        this.mode = getIntent().getIntExtra("mode", 0);
        applyMode();
    }

    /**
     * Modes other than 1 and 2 match no case, so neither the image nor the sound changes.
     */
    private void applyMode() {
        switch (mode) {
            case 1:
                bg.setImageResource(R.drawable.bg_rest);
                SoundPlayer.play(R.raw.rest);
                break;
            case 2:
                bg.setImageResource(R.drawable.bg_sleep);
                SoundPlayer.play(R.raw.sleep);
                break;
        }
    }

    @OnClick(R.id.button)
    public void clickUnlickBtn() {
        new UnlockDialog(activity, "请确认您是家长", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRest();
            }
        }).show();
    }

    private void finishRest() {
        // The rest hour is set to 23 in every mode.
        AppSettings.getInstance(activity).setRestHour(23);
        // Read before it is overwritten so the old last-rest time moves into previous-rest time;
        // for example, last 1000 and now 5000 give last 5000 and previous 1000.
        long lastRestTime = AppSettings.getInstance(activity).getLastRestTime();
        AppSettings.getInstance(activity).setLastRestTime(System.currentTimeMillis());
        AppSettings.getInstance(activity).setPreviousRestTime(lastRestTime);
        // Only sleep mode saves the check time, and only rest mode stops MediaManager playback.
        if (mode == 2) {
            AppUtils.saveLastCheckTime(activity);
        }
        if (mode == 1) {
            MediaManager.getInstance().stop();
        }
        finish();
    }

    @OnClick(R.id.bg)
    public void clickBg() {
        switch (mode) {
            case 1:
                SoundPlayer.play(R.raw.rest);
                break;
            case 2:
                SoundPlayer.play(R.raw.sleep);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Empty so the back key cannot close the screen.
     */
    @Override
    public void onBackPressed() {
    }
}
