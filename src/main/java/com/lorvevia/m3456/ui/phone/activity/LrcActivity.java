/*
 * Shows the lyrics of the track now playing, together with player controls and a sleep-timer
 * panel. The first state comes from an AudioPlayerState snapshot. After that, progress, state and
 * command events arriving through the onEventMainThread handlers move the seek bar, time labels
 * and lyric highlight, and reload lyrics when the track changes. Lyrics come from a Hawk cache or
 * are fetched over HTTP, then padded and handed to LrcView. The buttons post PlayerCommandEvent
 * and SeekEvent on EventBus or set static AudioPlayerService state. Timer choices are stored in
 * AppSettings and installed in the service as alarm strategies.
 */
package com.lorvevia.m3456.ui.phone.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.R;
import com.lorvevia.m3456.alarm.AlarmStrategy;
import com.lorvevia.m3456.alarm.SongCountAlarm;
import com.lorvevia.m3456.alarm.TimeAlarm;
import com.lorvevia.m3456.alarm.UnlimitedAlarm;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.AudioAPI;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.AudioPlayerState;
import com.lorvevia.m3456.data.audio.AudioModel;
import com.lorvevia.m3456.event.PlayProgressEvent;
import com.lorvevia.m3456.event.PlayStateEvent;
import com.lorvevia.m3456.event.PlayerCommandEvent;
import com.lorvevia.m3456.event.SeekEvent;
import com.lorvevia.m3456.service.AudioPlayerService;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.lrc.LrcLine;
import com.lorvevia.m3456.ui.lrc.LrcParser;
import com.lorvevia.m3456.ui.lrc.LrcView;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.BlurUtils;
import com.lorvevia.m3456.util.AppUtils;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LrcActivity extends BaseActivity {

    @BindView(R.id.lrc_bg)
    ImageView bg;
    @BindView(R.id.lrcview)
    LrcView lrcView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.audio_player_play)
    ImageView mAudioPlayerStop;
    @BindView(R.id.audio_player_next)
    ImageView mAudioPlayerNext;
    @BindView(R.id.audio_player_prev)
    ImageView mAudioPlayerPrev;
    @BindView(R.id.loading_view)
    View loading;
    @BindView(R.id.audio_player_progress)
    SeekBar seekBar;
    @BindView(R.id.progress_total)
    TextView totalTextView;
    @BindView(R.id.progress_current)
    TextView currentTextView;
    @BindView(R.id.empty_hint)
    TextView empty;
    @BindView(R.id.audio_player_mode)
    ImageView mAudioPlayerModeImage;
    @BindView(R.id.audio_player_limit)
    ImageView mAuidopPlayerTimeControllImage;

    @BindView(R.id.rlayout_audio_time_controll_set)
    RelativeLayout mTimeControllSetLayout;
    @BindView(R.id.rlayout_audio_time_controll)
    RelativeLayout mTimeControllLayout;

    @BindView(R.id.tv_audio_time_controll_unlimited)
    TextView mUnLimitedText;
    @BindView(R.id.tv_audio_time_controll_count5)
    TextView mPlayControllCount5Text;
    @BindView(R.id.tv_audio_time_controll_count10)
    TextView mPlayControllCount10Text;
    @BindView(R.id.tv_audio_time_controll_count20)
    TextView mPlayControllCount20Text;

    @BindView(R.id.tv_audio_time_controll_time10)
    TextView mPlayControllTime10Text;
    @BindView(R.id.tv_audio_time_controll_time20)
    TextView mPlayControllTime20Text;
    @BindView(R.id.tv_audio_time_controll_time30)
    TextView mPlayControllTime30Text;
    @BindView(R.id.tv_audio_time_controll_time40)
    TextView mPlayControllTime40Text;
    @BindView(R.id.tv_audio_time_controll_time50)
    TextView mPlayControllTime50Text;
    @BindView(R.id.tv_audio_time_controll_time60)
    TextView mPlayControllTime60Text;

    /**
     * The track whose lyrics are shown or loading. Progress events compare against it to spot a
     * track change, and the lyrics download callbacks, which run off the main thread, compare
     * against it to drop results for a track that is no longer current.
     */
    AudioModel currentAudio;
    /**
     * True while a finger is on the seek bar, so progress events stop moving the thumb under the
     * user; the time labels keep updating.
     */
    boolean userSeeking = false;
    /**
     * Fades the timer overlay from opaque to transparent in 500 ms, and its listener then hides
     * the overlay. Because the fade leaves alpha at 0, showTimeControl must set it back to 1.
     */
    private Animator fadeOutAnimator;

    /**
     * Play mode code shared by the mode button and updateModeIcon: 12 in order, 13 repeat one, 14
     * shuffle. It is reloaded from the service on every resume.
     */
    private int playMode;
    /**
     * The timer option currently marked as chosen by being disabled; null until the first
     * highlight.
     */
    private TextView selectedTimerView = null;

    /**
     * Wall-clock time at which the page opened; 0 means unset and suppresses the stay-duration
     * report in finish.
     */
    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lrc);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views must be bound before the three calls below, which all read bound fields.
        ButterKnife.bind(this);
        showBlurredBackground();
        // updatePlayerInfo must run before bindListeners because it creates fadeOutAnimator, and
        // bindListeners attaches a listener to it.
        updatePlayerInfo();
        bindListeners();

        Analytics.trackEvent("audio.lyrics", "view");
        // messageHandler receives this message after 5000 ms; finish removes it, so a page closed
        // sooner never reports consumption.
        messageHandler.sendEmptyMessageDelayed(0, 5000);

        startTime = System.currentTimeMillis();

        // An empty queue fails the guard in updatePlayerInfo, so no lyrics load starts and nothing
        // else would hide the loading view.
        if (AudioPlayerService.getListSize() == 0) {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Dropping the pending message stops the five-second consumption report from firing after
        // the page is gone.
        messageHandler.removeMessages(0);
        // Stays of an hour or more are not reported. Example: closing after 95,400 ms sends 95
        // seconds.
        if (startTime != 0 && (System.currentTimeMillis() - startTime) < 60 * 60 * 1000) {
            Analytics.trackEvent("audio.lyrics", "lrc.stay.duration", "seconds", (System.currentTimeMillis() - startTime) / 1000);
        }

    }

    // Reports lyrics consumption once the page has stayed open for five seconds
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Analytics.trackEvent("audio.lyrics", "lyrics.consumption");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void updatePlayerInfo() {
        // The animator is built before the early return below, so bindListeners finds it non-null
        // even when there is no valid track.
        fadeOutAnimator = ObjectAnimator.ofFloat(mTimeControllLayout, "alpha", 1f, 0f);
        fadeOutAnimator.setDuration(500);

        AudioPlayerState audioState = AudioPlayerState.getCurrent();
        // A missing state, missing list or out-of-range index leaves every view at its layout
        // default and starts no lyrics load.
        if (audioState == null || audioState.getAudios() == null || audioState.getIndex() < 0 || audioState.getIndex() >= audioState.getAudios().size()) {
            return;
        }

        currentAudio = audioState.getAudios().get(audioState.getIndex());
        // Both values go from milliseconds to whole seconds before the percent. Example: 95,000 of
        // 240,000 ms gives 95 and 240 s, progress (int)(95 / 240 * 100) = 39, labels "01:35" and
        // "04:00".
        int duration = (int) (audioState.getSongDuration() / 1000);
        int currentSeek = (int) (audioState.getCurrentPlayPosition() / 1000);
        int progress = duration == 0 ? 0 : (int) (currentSeek * 1.0 / duration * 100);

        seekBar.setProgress(progress);
        String lastTime = String.format("%02d:%02d", (duration / 60), (duration % 60));
        String seekTime = String.format("%02d:%02d", (currentSeek / 60), (currentSeek % 60));

        currentTextView.setText(seekTime);
        totalTextView.setText(lastTime);
        title.setText(audioState.getAudios().get(audioState.getIndex()).getName());

        loadLyrics(currentAudio);
    }

    private void showBlurredBackground() {
        // The launcher icon stands in when the service holds no cover bitmap.
        Bitmap currentBitmap = AudioPlayerService.getCoverBitmap();
        if (currentBitmap == null) {
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher);
        }
        if (currentBitmap != null) {
            try {
                int radius = 5;
                // The cover is blurred at 50 by 50 pixels with radius 5 and copied into a new 50
                // by 50 bitmap through identical source and destination rectangles, which the
                // ImageView then stretches. Any exception leaves the background as it was.
                Bitmap blurBitmap = BlurUtils.blur(mContext, currentBitmap, 50, 50, radius);

                int outWidth = 50;
                int outHeight = 50;

                Bitmap scaledBitmap = Bitmap.createBitmap(outWidth, outHeight, blurBitmap.getConfig());
                Canvas canvas = new Canvas(scaledBitmap);
                Rect srcRect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
                Rect dstRect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
                canvas.drawBitmap(blurBitmap, srcRect, dstRect, new Paint());

                bg.setImageBitmap(scaledBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(PlayProgressEvent e) {
        // Event times are in milliseconds and are cut to whole seconds here, as in
        // updatePlayerInfo.
        int duration = (int) e.duration / 1000;
        int currentSeek = (int) e.position / 1000;
        // A duration under one second reads as 0, which shows no progress.
        int progress = duration == 0 ? 0 : (int) (currentSeek * 1.0 / duration * 100);
        if (!userSeeking) {
            seekBar.setProgress(progress);
        }

        String lastTime = String.format("%02d:%02d", (duration / 60), (duration % 60));
        String seekTime = String.format("%02d:%02d", (currentSeek / 60), (currentSeek % 60));

        totalTextView.setText(lastTime);
        currentTextView.setText(seekTime);

        // The lyric view gets the raw millisecond position, not the rounded seconds.
        lrcView.updateTime(e.position);
        AudioModel audio = e.audio;
        if (audio != null) {
            title.setText(audio.getName());
        }
        // currentAudio is replaced before loadLyrics so the download callbacks of the previous
        // track see a mismatch and discard their result.
        if (audio != null && !audio.equals(currentAudio)) {
            currentAudio = e.audio;
            loadLyrics(currentAudio);
        }

        // The icon is recomputed from the service's playing flag on every tick, which overrides
        // the early icon set by the PlayerCommandEvent handler.
        if (AudioPlayerService.isPlaying()) {
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
        } else {
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
        }

    }

    @OnClick(R.id.back_btn)
    public void backClicked() {
        finish();
    }

    /**
     * Looks for lyrics in this order: the Hawk cache under "lrc_" plus the id, then the lyrics URL
     * over HTTP, then, for a downloaded item with no URL, a fresh fetch of the audio record. Every
     * failure path shows the empty hint and hides loading. OkHttp callbacks run off the main
     * thread, so their view changes go through runOnUiThread.
     */
    private void loadLyrics(final AudioModel model) {
        if (model == null) return;

        // A cached text wins over any URL, so once lyrics for an id are stored they are not
        // fetched again.
        String cached = (String) Hawk.get("lrc_" + model.getId());
        if (!TextUtils.isEmpty(cached)) {
            showLyrics(cached);
            return;
        }

        // The previous track's lines are cleared before the network path, so they are not shown
        // under the new title.
        lrcView.reset();
        if (TextUtils.isEmpty(model.getLrc_file_url())) {
            if (model.isFromDownload()) {
                // A downloaded item stored without a lyrics URL is fetched again by id, and the
                // result goes back through loadLyrics. On failure the empty hint replaces the
                // loading indicator.
                RetrofitAdapter.getInstance().create(AudioAPI.class).audio(model.getId()).enqueue(new BaseApiListener() {
                    @Override
                    protected void onApiSuccess(Object data) {
                        loadLyrics((AudioModel) data);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        empty.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }

                });
            } else {
                empty.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
            return;
        }

        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        // The Referer header is sent only when the settings hold a non-empty value.
        String referer = AppSettings.getInstance(AppContext.getContext()).getReferer();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(model.getLrc_file_url());
        if (!TextUtils.isEmpty(referer))
            builder.header("Referer", referer);

        client.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A late failure for a track that is no longer current is ignored so it cannot put
                // the empty hint over newer lyrics. When currentAudio is null the hint is still
                // shown.
                if (currentAudio != null && !currentAudio.equals(model)) {
                    return;
                }
                runOnUiThread(() -> {
                    empty.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // A stale response is closed to release its connection and nothing is shown.
                if (model != null && currentAudio != null && !currentAudio.equals(model)) {
                    response.close();
                    return;
                }
                // Any status outside 200 to 299, such as 404, counts as no lyrics.
                if (response.code() < 200 || response.code() >= 300) {
                    response.close();
                    runOnUiThread(() -> {
                        empty.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    });
                    return;
                }
                // The body is read on the callback thread. Only non-empty text is cached, so an
                // empty body is requested again on the next visit.
                String lrcText = response.body().string();
                if (!TextUtils.isEmpty(lrcText)) {
                    Hawk.put("lrc_" + model.getId(), lrcText);
                    runOnUiThread(() -> showLyrics(lrcText));
                } else {
                    runOnUiThread(() -> {
                        empty.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    });
                }
            }
        });
    }

    /**
     * Parses with LrcParser. When that yields no lines, the raw text is split on newlines into
     * lines all timed at 0, so plain text still shows. The list is then padded and given to
     * lrcView, and both the loading and empty views are hidden.
     */
    final void showLyrics(String lrcText) {
        LrcParser parser = new LrcParser();
        List<LrcLine> lrcLines = parser.parse(lrcText);
        if (lrcLines == null || lrcLines.size() == 0) {
            lrcLines = new ArrayList<>();
            String[] rows = lrcText.split("\n");
            for (String row : rows) {
                lrcLines.add(new LrcLine("00:00.00", 0, row));
            }
        }

        if (lrcLines != null && lrcLines.size() > 0) {
            // Blank lines before and after let the first and last lines scroll to the center
            int centerCount = (AppUtils.getScreenHeight() - AppUtils.dpToPx(204)) / 2
                    / AppUtils.dpToPx(30);

            // Example: a 1920 px screen at density 3 gives (1920 - 612) / 2 / 90 = 7, so seven
            // blank lines go before the lyrics and seven after.
            for (int i = 0; i < centerCount; i++) {
                // Leading pads carry time 0, no later than any timed line.
                lrcLines.add(0, new LrcLine("00:00.00", 0, ""));
            }

            for (int i = 0; i < centerCount; i++) {
                // Trailing pads carry the largest int time, later than any real timestamp.
                lrcLines.add(new LrcLine("99:99.99", Integer.MAX_VALUE, ""));
            }

            lrcView.setLrc(lrcLines);
        }

        loading.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
    }

    private void bindListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userSeeking = false;
                // Posts the bar's progress, on the percent-of-duration scale this class writes
                // into it.
                EventBus.getDefault().post(new SeekEvent(seekBar.getProgress()));
            }
        });
        mAudioPlayerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is not compared with the queue size here. A negative index means no
                // current track, so nothing is posted.
                int index = AudioPlayerService.getIndex();
                if (index >= 0) {
                    index += 1;
                    EventBus.getDefault().post(new PlayerCommandEvent(4, index, 0, 0));
                    Analytics.trackEvent("audio.lyrics","next");
                }
            }
        });
        mAudioPlayerPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = AudioPlayerService.getIndex();
                // Previous wraps around: at index 0 of a five-track queue it posts index 4. A
                // negative index posts nothing, but the analytics event below is still recorded.
                if (index > 0) {
                    index -= 1;
                    EventBus.getDefault().post(new PlayerCommandEvent(3, index, 0, 0));
                } else if (index == 0) {
                    index = AudioPlayerService.getListSize() - 1;
                    EventBus.getDefault().post(new PlayerCommandEvent(3, index, 0, 0));
                }
                Analytics.trackEvent("audio.lyrics","prev");
            }
        });
        mAudioPlayerStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentIndex = AudioPlayerService.getIndex();
                // Pause (2) when prepared and playing; continue (6) when prepared, not playing and
                // an index is set. An unprepared player ignores the click.
                if (AudioPlayerService.isPrepared() && AudioPlayerService.isPlaying()) {
                    EventBus.getDefault().post(new PlayerCommandEvent(2, currentIndex, 0, 0));
                    Analytics.trackEvent("audio.lyrics","pause");
                } else if (AudioPlayerService.isPrepared() && currentIndex >= 0) {
                    EventBus.getDefault().post(new PlayerCommandEvent(6, currentIndex, 0, 0));
                    Analytics.trackEvent("audio.lyrics","play");
                }
            }
        });
        mAudioPlayerModeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles repeat one (13) -> shuffle (14) -> in order (12)
                switch (playMode) {
                    case 13:
                        playMode = 14;
                        Analytics.trackEvent("audio.lyrics","mode.shuffle.click");
                        break;
                    case 14:
                        playMode = 12;
                        Analytics.trackEvent("audio.lyrics"," mode.normal.click");
                        break;
                    // Any other value, including 12 or a mode never set, moves to repeat one.
                    default:
                        playMode = 13;
                        Analytics.trackEvent("audio.lyrics","mode.repeat.one.click");
                }
                updateModeIcon();
                // The new mode is saved to AppSettings and also pushed to the service, so it
                // survives the activity and applies to current playback.
                AppSettings.getInstance(mContext).setPlayMode(playMode);
                AudioPlayerService.setPlayMode(playMode);
            }
        });
        mAuidopPlayerTimeControllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeControl();
            }
        });
        mTimeControllSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallow clicks inside the panel
            }
        });
        mTimeControllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimeControl();
            }
        });
        mUnLimitedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlimited configures its strategy with 1000 and stores 3600000 ms and 20 songs
                // alongside type 21, so all three settings always hold a value.
                startTimer(new UnlimitedAlarm(), 1000, 21);
                saveTimerSetting(21, 3600000, 20);
                hideTimeControl();
            }
        });
        mPlayControllCount5Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Song-count options store the count with a fixed 3600000 ms, and the strategy is
                // configured with the number of songs.
                saveTimerSetting(22, 3600000, 5);
                startTimer(new SongCountAlarm(), 5, 22);
                hideTimeControl();
            }
        });
        mPlayControllCount10Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTimerSetting(22, 3600000, 10);
                startTimer(new SongCountAlarm(), 10, 22);
                hideTimeControl();
            }
        });
        mPlayControllCount20Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTimerSetting(22, 3600000, 20);
                startTimer(new SongCountAlarm(), 20, 22);
                hideTimeControl();
            }
        });
        mPlayControllTime10Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Time options pass the limit in milliseconds, e.g. 10 * 60 * 1000 = 600000 for
                // ten minutes, and store a song count of 20 with it.
                startTimer(new TimeAlarm(), 10 * 60 * 1000, 23);
                saveTimerSetting(23, 10 * 60 * 1000, 20);
                hideTimeControl();
            }
        });
        mPlayControllTime20Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer(new TimeAlarm(), 20 * 60 * 1000, 23);
                saveTimerSetting(23, 20 * 60 * 1000, 20);
                hideTimeControl();
            }
        });
        mPlayControllTime30Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer(new TimeAlarm(), 30 * 60 * 1000, 23);
                saveTimerSetting(23, 30 * 60 * 1000, 20);
                hideTimeControl();
            }
        });
        mPlayControllTime40Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer(new TimeAlarm(), 40 * 60 * 1000, 23);
                saveTimerSetting(23, 40 * 60 * 1000, 20);
                hideTimeControl();
            }
        });
        mPlayControllTime50Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer(new TimeAlarm(), 50 * 60 * 1000, 23);
                saveTimerSetting(23, 50 * 60 * 1000, 20);
                hideTimeControl();
            }
        });
        mPlayControllTime60Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer(new TimeAlarm(), 60 * 60 * 1000, 23);
                saveTimerSetting(23, 60 * 60 * 1000, 20);
                hideTimeControl();
            }
        });

        // Both end and cancel hide the overlay, so an interrupted fade still leaves it gone. Alpha
        // stays where the animation stopped until showTimeControl resets it.
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mTimeControllLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mTimeControllLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    // type: 21 unlimited, 22 limited by song count, 23 limited by time
    private void saveTimerSetting(int type, long timeCount, long songCount) {
        // Settings are written first, then the matching option is highlighted. A type and count
        // pair with no matching option keeps the previous highlight. Each match also sends an
        // alarm.selected event, including when showTimeControl replays the saved settings.
        AppSettings.getInstance(mContext).setAlarmType(type);
        AppSettings.getInstance(mContext).setAlarmTime(timeCount);
        AppSettings.getInstance(mContext).setAlarmSongCount(songCount);

        if (type == 21) {
            highlightTimerOption(mUnLimitedText);
            Analytics.trackEvent("audio.lyrics","alarm.selected","unlimited", 1);
        }
        if (type == 22) {
            if (songCount == 5) {
                highlightTimerOption(mPlayControllCount5Text);
                Analytics.trackEvent("audio.lyrics","alarm.selected","song.limited.5", 1);
            }
            if (songCount == 10) {
                highlightTimerOption(mPlayControllCount10Text);
                Analytics.trackEvent("audio.lyrics","alarm.selected","song.limited.10", 1);
            }
            if (songCount == 20) {
                highlightTimerOption(mPlayControllCount20Text);
                Analytics.trackEvent("audio.lyrics","alarm.selected","song.limited.20", 1);
            }
        }
        if (type == 23) {
            // timeCount is a long compared by exact equality with int products such as 600000, so
            // only the six preset lengths get a highlight.
            if (timeCount == 10 * 60 * 1000) {
                highlightTimerOption(mPlayControllTime10Text);
                Analytics.trackEvent("audio.lyrics","alarm.selected","time.limited.10", 1);
            }
            if (timeCount == 20 * 60 * 1000) {
                highlightTimerOption(mPlayControllTime20Text);
                Analytics.trackEvent("audio.lyrics","alarm.selected","time.limited.20", 1);
            }
            if (timeCount == 30 * 60 * 1000) {
                highlightTimerOption(mPlayControllTime30Text);
                Analytics.trackEvent("audio.lyrics","alarm.selected","time.limited.30", 1);
            }
            if (timeCount == 40 * 60 * 1000) {
                highlightTimerOption(mPlayControllTime40Text);
                Analytics.trackEvent("audio.lyrics","alarm.selected","time.limited.40", 1);
            }
            if (timeCount == 50 * 60 * 1000) {
                highlightTimerOption(mPlayControllTime50Text);
                Analytics.trackEvent("audio.lyrics","alarm.selected","time.limited.50", 1);
            }
            if (timeCount == 60 * 60 * 1000) {
                highlightTimerOption(mPlayControllTime60Text);
                Analytics.trackEvent("audio.lyrics","alarm.selected","time.limited.60", 1);
            }
        }
    }

    public void startTimer(AlarmStrategy alarmStrategy, long count, int alarmType) {
        // The strategy is configured with its count before the service receives it together with
        // the type code.
        alarmStrategy.configure(mContext, count);
        AudioPlayerService.setPlayHandler(alarmStrategy, alarmType);
        // When the sleep timer has stopped playback, the view resets and the timer falls back to
        // unlimited. That call to startTimer registers this same callback again.
        AudioPlayerService.setPlayCallback(new AudioPlayerService.PlayCallback() {
            @Override
            public void onTimerFinished() {
                resetPlayerView();
                highlightTimerOption(mUnLimitedText);
                startTimer(new UnlimitedAlarm(), 1000, 21);
            }
        });
    }

    private void showTimeControl() {
        // Alpha goes back to 1 because an earlier fade-out left it at 0. The saved settings are
        // then passed back through saveTimerSetting to mark the current option, which writes the
        // same values again.
        mTimeControllLayout.setVisibility(View.VISIBLE);
        mTimeControllLayout.setAlpha(1f);
        saveTimerSetting(AppSettings.getInstance(mContext).getAlarmType(), AppSettings.getInstance(mContext).getAlarmTime(), AppSettings.getInstance(mContext).getAlarmSongCount());
    }

    private void hideTimeControl() {
        // Starting only when the fade is not already running keeps repeated taps from restarting
        // it at full opacity.
        if (fadeOutAnimator!=null && !fadeOutAnimator.isRunning()) {
            fadeOutAnimator.start();
        }
    }

    private void updateModeIcon() {
        if (mAudioPlayerModeImage != null) {
            // Codes other than 12, 13 and 14 leave the current icon in place.
            switch (playMode) {
                case 12:
                    mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_order);
                    break;
                case 13:
                    mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_single);
                    break;
                case 14:
                    mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_random);
                    break;
            }
        }
    }

    /**
     * The mode comes from the service, not AppSettings, so the button shows the mode playback is
     * using.
     */
    private void restorePlayMode() {
        playMode = AudioPlayerService.getPlayMode();
        updateModeIcon();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity with the service every time it returns to the front.
        AudioPlayerService.setActivity(this);
        restorePlayMode();
    }

    /**
     * The chosen option is shown by disabling it. The previous one is re-enabled first so only one
     * stays disabled; choosing the same view twice leaves it disabled.
     */
    private void highlightTimerOption(TextView selected) {
        if (selectedTimerView != null) {
            selectedTimerView.setEnabled(true);
        }
        selected.setEnabled(false);
        selectedTimerView = selected;
    }

    /**
     * Returns the controls to idle; the lyrics in lrcView and currentAudio are kept.
     */
    private void resetPlayerView() {
        mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
        seekBar.setProgress(0);
        currentTextView.setText("00:00");
        totalTextView.setText("00:00");
        title.setText("");
    }

    /**
     * States other than playing, paused and stopped leave the view unchanged.
     */
    public void onEventMainThread(PlayStateEvent e) {
        if (e.getState() == PlayStateEvent.STATE_PLAYING) {
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
        } else if (e.getState() == PlayStateEvent.STATE_PAUSED) {
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
        } else if (e.getState() == PlayStateEvent.STATE_STOPPED) {
            resetPlayerView();
        }
    }

    /**
     * Updates the icon as soon as a player command is posted, before the service reports any
     * state; the next progress event sets it again from isPlaying. Stop (7) clears progress and
     * times but, unlike resetPlayerView, keeps the title.
     */
    public void onEventMainThread(PlayerCommandEvent e) {
        switch (e.action) {
            case 2: // pause
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
                break;
            case 6: // continue
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
                break;
            case 1: // play
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
                break;
            case 4: // next
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
                break;
            case 3: // previous
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
                break;
            case 7: // stop
                seekBar.setProgress(0);
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
                currentTextView.setText("00:00");
                totalTextView.setText("00:00");
                break;
            default:
                break;
        }
    }

}
