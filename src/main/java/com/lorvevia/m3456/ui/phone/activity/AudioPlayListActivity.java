/*
 * Shows one audio playlist as a single-page pager above a mini player bar, with a play-mode toggle
 * and a sleep-timer panel. The static start methods fill the shared playlistItems and
 * playlistIndex before launching. onCreate either uses that list or, when the intent carries a
 * "playlistId", loads the playlist through AudioAPI and then builds the pager. The mini player
 * buttons post PlayerCommandEvent on the EventBus and read AudioPlayerService statics, and the
 * onEventMainThread handlers refresh the bar from progress, state, playlist and command events. A
 * timer choice is saved to AppSettings by setTimer and installed into AudioPlayerService by
 * startTimer.
 */
package com.lorvevia.m3456.ui.phone.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevia.AppSettings;
import com.lorvevia.m3456.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.AudioAPI;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.alarm.AlarmStrategy;
import com.lorvevia.m3456.alarm.SongCountAlarm;
import com.lorvevia.m3456.alarm.TimeAlarm;
import com.lorvevia.m3456.alarm.UnlimitedAlarm;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.AudioPlayerState;
import com.lorvevia.m3456.event.BackPressEvent;
import com.lorvevia.m3456.event.PlayProgressEvent;
import com.lorvevia.m3456.event.PlayStateEvent;
import com.lorvevia.m3456.event.PlayerCommandEvent;
import com.lorvevia.m3456.event.PlaylistChangeEvent;
import com.lorvevia.m3456.data.DistriutionEfficiency;
import com.lorvevia.m3456.data.audio.AudioModel;
import com.lorvevia.m3456.data.audio.AudioPlaylistModel;
import com.lorvevia.m3456.service.AudioPlayerService;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.phone.fragment.AudioPlaystListActivityFragment;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppConfig;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.view.SupportViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class AudioPlayListActivity extends BaseActivity {


    /**
     * Static, so it outlives any one instance: each start method rewrites it before startActivity,
     * and the new instance reads whatever the last caller left here.
     */
    private static List<AudioPlaylistModel> playlistItems = new ArrayList<>();
    /**
     * Position in playlistItems of the playlist to show; onCreate builds the pager only when it is
     * below the list size.
     */
    private static int playlistIndex;
    private SupportViewPagerFixed pager;
    private ImageView networkErrorImage;
    private ProgressBar networkErrorProgress;
    /**
     * Holds exactly one page, built in setupPager; it stays null until then, which getPageName
     * relies on through its catch.
     */
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    private ImageView miniPlayStopButton;
    private ImageView miniNextButton;
    private ImageView miniPrevButton;
    private TextView miniSongName;
    private ProgressBar miniProgressBar;
    private TextView miniTimeText;
    private ImageView playModeButton;
    private ImageView timerButton;
    private View backButton;
    private RelativeLayout timeControlLayout;
    private TextView unlimitedOption;
    private TextView songLimit5Option;
    private TextView songLimit10Option;
    private TextView songLimit20Option;
    private TextView timeLimit10Option;
    private TextView timeLimit20Option;
    private TextView timeLimit30Option;
    private TextView timeLimit40Option;
    private TextView timeLimit50Option;
    private TextView timeLimit60Option;
    /**
     * Fades timeControlLayout from alpha 1 to 0 over 500 ms; the listener added in bindListeners
     * hides the layout when the fade ends or is cancelled.
     */
    private Animator fadeAnimator;
    /**
     * Play mode code shared with AudioPlayerService and AppSettings: 12 shows the order icon, 13
     * the single-repeat icon and 14 the random icon.
     */
    private int playMode;
    private RelativeLayout timeControlSetLayout;
    /**
     * The timer option currently shown as selected, kept disabled; selectTimerOption re-enables it
     * when another option takes its place.
     */
    private TextView selectedTimerOption = null;
    private View lrcButton;

    /**
     * Copies items into the static list and records index before launching. index must address an
     * element of items, because the analytics call reads that playlist's name before the activity
     * starts.
     */
    public static void start(Context context, List<AudioPlaylistModel> items, int index, DistriutionEfficiency distriutionEfficiency) {
        if (context != null) {
            Intent intent = new Intent(context, AudioPlayListActivity.class);
            intent.putExtra("distriutionEfficiency", distriutionEfficiency);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as a service or the application context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            playlistItems.clear();
            if (items != null && items.size() > 0) {
                playlistItems.addAll(items);
            }
            playlistIndex = index;
            Analytics.trackEvent("audio.album", "view", playlistItems.get(playlistIndex).getName(), 1L);
            context.startActivity(intent);
        }
    }

    /**
     * Wraps a single playlist as a one-item list at index 0, so onCreate's bounds check always
     * passes for it.
     */
    public static void startWithModel(Context context, AudioPlaylistModel item, DistriutionEfficiency distriutionEfficiency) {
        if (context != null) {
            Intent intent = new Intent(context, AudioPlayListActivity.class);
            intent.putExtra("distriutionEfficiency", distriutionEfficiency);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            playlistIndex = 0;
            playlistItems.clear();
            playlistItems.add(item);
            Analytics.trackEvent("audio.album", "view", item.getName(), 1L);
            context.startActivity(intent);
        }
    }

    /**
     * Uses the caller's own intent and adds a DistriutionEfficiency of type 7 carrying key and the
     * "original" channel. The static list is cleared, so the screen only fills if that intent also
     * carries "playlistId". setFlags replaces any flags the intent already had.
     */
    public static void startWithKey(Context context, Intent intent, String key) {
        if (context != null) {
            DistriutionEfficiency distriutionEfficiency = new DistriutionEfficiency();
            distriutionEfficiency.setType(7);
            distriutionEfficiency.setKey(key);
            distriutionEfficiency.setChannel(AppConfig.getInstance().getChannel("original"));
            intent.putExtra("distriutionEfficiency", distriutionEfficiency);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            playlistItems.clear();
            playlistIndex = 0;
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribers declared as onEventMainThread are called on the main thread. A post from
        // another thread is therefore queued until onCreate returns and the views exist.
        // BaseActivity.onCreate has usually registered this already; registering twice throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The layout must be inflated before initViews, because findViewById returns null until
        // then.
        setContentView(R.layout.activity_audio_play_list);

        // The order matters: initAnimator targets timeControlLayout and sets the play-mode icon,
        // and updateMiniPlayer writes to the mini views, so both need initViews to have run first.
        initViews();
        initAnimator();
        updateMiniPlayer();

        // The "playlistId" extra chooses between a network load and the list that a start method
        // has already placed in playlistItems.
        String playlistId = getIntent().getStringExtra("playlistId");

        if (TextUtils.isEmpty(playlistId)) {
            // An empty list, as after startWithKey without a playlistId, or an index past its end
            // leaves the pager hidden and no listeners bound.
            if (playlistItems != null && playlistItems.size() != 0 && playlistIndex < playlistItems.size()) {
                setupPager(playlistItems);
                bindListeners();
            }
        } else {
            AudioAPI audioAPI = RetrofitAdapter.getInstance().create(AudioAPI.class);
            audioAPI.playlist(playlistId).enqueue(new BaseApiListener() {
                @Override
                protected void onApiSuccess(Object object) {

                    // The success payload is cast straight to AudioPlaylistModel; a null body
                    // reaches onPlaylistLoaded and closes the screen.
                    onPlaylistLoaded((AudioPlaylistModel) object);
                }

                protected void onPlaylistLoaded(AudioPlaylistModel playlistModel) {
                    // Replaces the shared list with the loaded playlist at index 0, so setupPager
                    // reads it through playlistIndex like the other launch paths.
                    playlistItems.clear();
                    playlistItems.add(playlistModel);
                    playlistIndex = 0;
                    if (playlistModel != null) {
                        setupPager(playlistItems);
                        bindListeners();
                    } else {
                        finish();
                    }
                }

                // On failure the loading indicator gives way to the error image, and the listeners
                // are bound so the controls still respond.
                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    networkErrorProgress.setVisibility(View.GONE);
                    networkErrorImage.setVisibility(View.VISIBLE);
                    bindListeners();
                }
            });
        }


    }

    /**
     * Every view comes from activity_audio_play_list; a missing id would leave its field null and
     * fail later in bindListeners.
     */
    private void initViews() {
        pager = (SupportViewPagerFixed) findViewById(R.id.pager_fragment_audio_container);
        networkErrorImage = (ImageView) findViewById(R.id.img_network_error_default);
        networkErrorProgress = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
        miniNextButton = (ImageView) findViewById(R.id.mini_player_play_next);
        miniPrevButton = (ImageView) findViewById(R.id.mini_player_play_prev);
        miniPlayStopButton = (ImageView) findViewById(R.id.mini_player_play_stop);
        miniSongName = (TextView) findViewById(R.id.mini_player_song_name);
        miniProgressBar = (ProgressBar) findViewById(R.id.audio_player_progress_mini);
        miniTimeText = (TextView) findViewById(R.id.mini_player_play_time);
        playModeButton = (ImageView) findViewById(R.id.mini_player_play_mode);
        timerButton = (ImageView) findViewById(R.id.mini_player_play_timer);
        timeControlLayout = (RelativeLayout) findViewById(R.id.rlayout_audio_time_controll);
        timeControlSetLayout = (RelativeLayout) findViewById(R.id.rlayout_audio_time_controll_set);

        unlimitedOption = (TextView) findViewById(R.id.tv_audio_time_controll_unlimited);
        songLimit5Option = (TextView) findViewById(R.id.tv_audio_time_controll_count5);
        songLimit10Option = (TextView) findViewById(R.id.tv_audio_time_controll_count10);
        songLimit20Option = (TextView) findViewById(R.id.tv_audio_time_controll_count20);
        timeLimit10Option = (TextView) findViewById(R.id.tv_audio_time_controll_time10);
        timeLimit20Option = (TextView) findViewById(R.id.tv_audio_time_controll_time20);
        timeLimit30Option = (TextView) findViewById(R.id.tv_audio_time_controll_time30);
        timeLimit40Option = (TextView) findViewById(R.id.tv_audio_time_controll_time40);
        timeLimit50Option = (TextView) findViewById(R.id.tv_audio_time_controll_time50);
        timeLimit60Option = (TextView) findViewById(R.id.tv_audio_time_controll_time60);
        lrcButton = findViewById(R.id.mini_player_lrc);
        backButton = (View) findViewById(R.id.topbar_left_action_image);

    }

    /**
     * Reads the play mode first so the icon matches the service. Starting the fade at once makes
     * the timer panel begin faded out.
     */
    private void initAnimator() {
        loadPlayMode();
        fadeAnimator = ObjectAnimator.ofFloat(timeControlLayout, "alpha", 1, 0);
        fadeAnimator.setDuration(500);
        fadeOutTimeControl();
    }

    private void loadPlayMode() {
        playMode = AudioPlayerService.getPlayMode();
        updatePlayModeIcon();
    }

    /**
     * Builds one pager page for playlists.get(playlistIndex), titled with the playlist name. The
     * page gets the playlist under "PARMS_PLAYLIST" and, only if the intent carries one, the
     * DistriutionEfficiency under "PARMS_DISTRIUTIONEFFICIENCY". It then sets the screen title and
     * shows the pager.
     */
    private void setupPager(List<AudioPlaylistModel> playlists) {
        DistriutionEfficiency distriutionEfficiency = null;
        if (getIntent().getSerializableExtra("distriutionEfficiency") != null) {
            distriutionEfficiency = (DistriutionEfficiency) getIntent().getSerializableExtra("distriutionEfficiency");
        }
        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems.Creator pages = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems.with(mContext);
        AudioPlaylistModel playlistModel = playlists.get(playlistIndex);
        Bundle playlistBundle = new Bundle();
        playlistBundle.putSerializable("PARMS_PLAYLIST", playlistModel);
        if (distriutionEfficiency != null) {
            playlistBundle.putSerializable("PARMS_DISTRIUTIONEFFICIENCY", distriutionEfficiency);
        }
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(playlistModel.getName(), AudioPlaystListActivityFragment.class, playlistBundle));
        setTitleText(playlistModel.getName());
        pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(getSupportFragmentManager(), pages.create());
        showPager();
    }

    /**
     * Called once on each path that finishes loading, either success or failure. Calling it again
     * would add a second listener to fadeAnimator.
     */
    private void bindListeners() {
        backButton.setOnClickListener(v -> onBackClicked(v));
        lrcButton.setOnClickListener(v -> openLrc(v));

        miniNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative index means nothing is loaded, so nothing is sent. Otherwise action 4
                // asks for index + 1, for example 2 becomes 3; this code does not wrap past the
                // last track.
                int index = AudioPlayerService.getIndex();
                if (index >= 0) {
                    int targetIndex = index + 1;
                    EventBus.getDefault().post(new PlayerCommandEvent(4, targetIndex, 0, 0));
                    Analytics.trackEvent("audio.player", "next");
                }
            }
        });
        miniPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = AudioPlayerService.getIndex();
                // Previous wraps around: at index 0 it targets the last track, getListSize() - 1,
                // for example 4 for a five-track list. A negative index posts nothing, but the
                // "prev" event is still logged.
                if (index > 0) {
                    int targetIndex = index - 1;
                    EventBus.getDefault().post(new PlayerCommandEvent(3, targetIndex, 0, 0));
                } else if (index == 0) {
                    int targetIndex = AudioPlayerService.getListSize() - 1;
                    EventBus.getDefault().post(new PlayerCommandEvent(3, targetIndex, 0, 0));
                }
                Analytics.trackEvent("audio.player", "prev");
            }
        });

        miniPlayStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read once and also captured for the delayed command below.
                final int index = AudioPlayerService.getIndex();

                if (AudioPlayerService.isAlive() && AudioPlayerService.isPlaying()) {// 当前正在播放
                    EventBus.getDefault().post(new PlayerCommandEvent(2, index, 0, 0));
                    Analytics.trackEvent("audio.player", "pause");
                } else if (AudioPlayerService.isAlive() && index >= 0) {
                    EventBus.getDefault().post(new PlayerCommandEvent(6, index, 0, 0));
                    Analytics.trackEvent("audio.player", "play");
                } else if (!AudioPlayerService.isAlive()) {// 首次播放
                    // The service is only being started here, so the play command is posted one
                    // second later on this thread's Handler instead of at once.
                    AudioPlayerService.start(AudioPlayListActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new PlayerCommandEvent(6, index, 0, 0));
                        }
                    }, 1000);
                    Analytics.trackEvent("audio.player", "play");
                }
            }
        });

        playModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 13 → 14 → 12 → 13. Any other value, including a stored one the switch
                // does not know, falls to 13; for example 12 becomes 13.
                switch (playMode) {
                    case 13:
                        playMode = 14;
                        Analytics.trackEvent("audio.player", "mode.shuffle.click");
                        break;
                    case 14:
                        playMode = 12;
                        Analytics.trackEvent("audio.player", " mode.normal.click");
                        break;
                    default:
                        playMode = 13;
                        Analytics.trackEvent("audio.player", "mode.repeat.one.click");
                        break;
                }
                // The new mode updates the icon, is persisted in AppSettings and is pushed to the
                // running service, so it also survives a restart.
                updatePlayModeIcon();
                AppSettings.getInstance(mContext).setPlayMode(playMode);
                AudioPlayerService.setPlayMode(playMode);
            }
        });

        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeControl();
            }
        });

        // Swallows clicks so that taps inside the panel do not dismiss it
        timeControlSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        timeControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOutTimeControl();

            }
        });

        // Type 21 is unlimited. The stored duration of 3600000 and count of 20 only fill the
        // settings; setTimer highlights by type alone for 21.
        unlimitedOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer(new UnlimitedAlarm(), 1000L, 21);
                setTimer(21, 3600000L, 20L);
                fadeOutTimeControl();
            }
        });

        songLimit5Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For SongCountAlarm the duration argument of startTimer carries the song count,
                // here 5, not milliseconds. setTimer highlights the option by that same count.
                setTimer(22, 3600000L, 5L);
                startTimer(new SongCountAlarm(), 5, 22);
                fadeOutTimeControl();
            }
        });

        songLimit10Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimer(22, 3600000L, 10L);
                startTimer(new SongCountAlarm(), 10, 22);
                fadeOutTimeControl();
            }
        });

        songLimit20Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimer(22, 3600000L, 20L);
                startTimer(new SongCountAlarm(), 20, 22);
                fadeOutTimeControl();
            }
        });

        timeLimit10Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 600000 ms is 10 minutes. setTimer matches the same millisecond value to
                // highlight timeLimit10Option; the stored count of 20 is unused for type 23.
                startTimer(new TimeAlarm(), 600000L, 23);
                setTimer(23, 600000L, 20L);
                fadeOutTimeControl();
            }
        });


        timeLimit20Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer(new TimeAlarm(), 1200000L, 23);
                setTimer(23, 1200000L, 20L);
                fadeOutTimeControl();
            }
        });

        timeLimit30Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer(new TimeAlarm(), 1800000L, 23);
                setTimer(23, 1800000L, 20L);
                fadeOutTimeControl();
            }
        });

        timeLimit40Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer(new TimeAlarm(), 2400000L, 23);
                setTimer(23, 2400000L, 20L);
                fadeOutTimeControl();
            }
        });

        timeLimit50Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer(new TimeAlarm(), 3000000L, 23);
                setTimer(23, 3000000L, 20L);
                fadeOutTimeControl();
            }
        });

        timeLimit60Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer(new TimeAlarm(), 3600000L, 23);
                setTimer(23, 3600000L, 20L);
                fadeOutTimeControl();
            }
        });

        // Both end and cancel hide the panel, so showTimeControl must make it visible and reset
        // alpha to 1 before it can be seen again.
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                timeControlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                timeControlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Opens the lyrics screen in a new task; the tapped view goes through
     * AppUtils.disableViewShort first.
     */
    private void openLrc(View v) {
        AppUtils.disableViewShort(v);
        Intent intent = new Intent(mContext, LrcActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Always persists all three values, then highlights the option matching type and value and
     * logs it. A combination without a button, for example type 23 with 900000, is saved but
     * leaves the highlight as it was. Because showTimeControl calls this too, each opening of the
     * panel logs "alarm.selected" again.
     */
    private void setTimer(int type, long option, long songCount) {
        AppSettings.getInstance(mContext).setAlarmType(type);
        AppSettings.getInstance(mContext).setAlarmDuration(option);
        AppSettings.getInstance(mContext).setAlarmSongCount(songCount);

        if (type == 21) {
            selectTimerOption(unlimitedOption);
            Analytics.trackEvent("audio.player", "alarm.selected",
                    "unlimited", 1L);
        }

        if (type == 22) {
            if (songCount == 5) {
                selectTimerOption(songLimit5Option);
                Analytics.trackEvent("audio.player", "alarm.selected",
                        "song.limited.5", 1L);
            }

            if (songCount == 10) {
                selectTimerOption(songLimit10Option);
                Analytics.trackEvent("audio.player", "alarm.selected",
                        "song.limited.10", 1L);
            }

            if (songCount == 20) {
                selectTimerOption(songLimit20Option);
                Analytics.trackEvent("audio.player", "alarm.selected",
                        "song.limited.20", 1L);
            }

        }

        if (type == 23) {
            if (option == 600000L) {
                selectTimerOption(timeLimit10Option);
                Analytics.trackEvent("audio.player", "alarm.selected",
                        "time.limited.10", 1L);
            }
            if (option == 1200000L) {
                selectTimerOption(timeLimit20Option);
                Analytics.trackEvent("audio.player", "alarm.selected",
                        "time.limited.20", 1L);
            }

            if (option == 1800000L) {
                selectTimerOption(timeLimit30Option);
                Analytics.trackEvent("audio.player", "alarm.selected",
                        "time.limited.30", 1L);
            }

            if (option == 2400000L) {
                selectTimerOption(timeLimit40Option);
                Analytics.trackEvent("audio.player", "alarm.selected",
                        "time.limited.40", 1L);
            }

            if (option == 3000000L) {
                selectTimerOption(timeLimit50Option);
                Analytics.trackEvent("audio.player", "alarm.selected",
                        "time.limited.50", 1L);
            }

            if (option == 3600000L) {
                selectTimerOption(timeLimit60Option);
                Analytics.trackEvent("audio.player", "alarm.selected",
                        "time.limited.60", 1L);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this instance with the service, and re-reads the play mode so a change made on
        // another screen shows up on return.
        AudioPlayerService.setActivity(this);
        loadPlayMode();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no bus event reaches views that are being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A BackPressEvent posted anywhere on the bus closes this screen as if back were pressed.
     */
    public void onEventMainThread(BackPressEvent event) {
        onBackPressed();
    }

    /**
     * Hides the error image, the loading spinner and the spinner's parent container, then attaches
     * the adapter so the single page is created.
     */
    private void showPager() {
        pager.setVisibility(View.VISIBLE);
        networkErrorImage.setVisibility(View.GONE);
        networkErrorProgress.setVisibility(View.GONE);
        ((View) networkErrorProgress.getParent()).setVisibility(View.GONE);
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Keeps at most one option disabled: the previous one is re-enabled before option is disabled
     * and stored.
     */
    private void selectTimerOption(TextView option) {
        if (selectedTimerOption != null) {
            selectedTimerOption.setEnabled(true);
        }
        option.setEnabled(false);
        selectedTimerOption = option;
    }

    /**
     * Restores the bar to its idle look with the play icon, zero progress, "00:00/00:00" and a
     * fixed default title.
     */
    private void resetPlayerUi() {
        miniPlayStopButton.setImageResource(R.drawable.audio_player_play);
        miniProgressBar.setProgress(0);
        miniTimeText.setText("00:00/00:00");
        miniSongName.setText("星星童谣");
    }

    /**
     * Configures the strategy with the context and duration, then hands it and its type code to
     * the service. When the timer fires, the callback resets the bar and installs a fresh
     * UnlimitedAlarm, which registers a new callback in turn. AppSettings is not rewritten, so the
     * panel later highlights the stored choice.
     */
    public void startTimer(AlarmStrategy option, long duration, int alarmType) {
        option.configure(mContext, duration);
        AudioPlayerService.setPlayHandler(option, alarmType);
        AudioPlayerService.setPlayCallback(new AudioPlayerService.PlayCallback() {
            @Override
            public void onTimerFinished() {
                resetPlayerUi();
                selectTimerOption(unlimitedOption);
                startTimer(new UnlimitedAlarm(), 1000L, 21);
            }
        });
    }


    /**
     * Visibility and alpha are restored because the fade left the panel at alpha 0 and GONE. The
     * stored settings are then replayed through setTimer to highlight the saved choice.
     */
    private void showTimeControl() {
        timeControlLayout.setVisibility(View.VISIBLE);
        timeControlLayout.setAlpha(1.0f);
        setTimer(AppSettings.getInstance(mContext).getAlarmType(), AppSettings.getInstance(mContext).getAlarmDuration(),
                AppSettings.getInstance(mContext).getAlarmSongCount());
    }

    /**
     * Skips while a fade is already running, so repeated taps do not restart it. The null check
     * covers calls made before initAnimator has run.
     */
    private void fadeOutTimeControl() {
        if (fadeAnimator != null && !fadeAnimator.isRunning()) {
            fadeAnimator.start();
        }
    }

    /**
     * Codes other than 12, 13 and 14 leave the icon unchanged.
     */
    private void updatePlayModeIcon() {
        if (playModeButton != null) {
            switch (playMode) {
                case 12:
                    playModeButton.setImageResource(R.drawable.audio_player_mode_order);
                    break;
                case 13:
                    playModeButton.setImageResource(R.drawable.audio_player_mode_singcircle);
                    break;
                case 14:
                    playModeButton.setImageResource(R.drawable.audio_player_mode_random);
                    break;
            }
        }
    }

    public void onEventMainThread(PlayProgressEvent event) {
        // Milliseconds are cut to whole seconds before the maths. For example, position 90500 and
        // duration 200000 give 90/200, which is 45% and the text "01:30/03:20". A zero duration
        // shows 0%.
        int duration = (int) (event.duration / 1000);
        int progress = (int) (event.position / 1000);
        miniProgressBar.setProgress(duration != 0 ? (int) (progress * 1.0 / duration * 100) : 0);

        String durationStr = String.format("%02d:%02d", duration / 60, duration % 60);
        String progressStr = String.format("%02d:%02d", progress / 60, progress % 60);
        miniTimeText.setText(progressStr + "/" + durationStr);
        miniSongName.setText(event.name);
    }

    public void onEventMainThread(PlaylistChangeEvent event) {
        // Shows the name of the track at the event's index in its list.
        String songName = event.audios.get(event.index).getName();
        miniSongName.setText(songName);
    }

    public void onEventMainThread(PlayerCommandEvent event) {
        // The activity also receives the PlayerCommandEvents it posts itself, so its own button taps
        // update the icon here. Actions 1, 4 and 6 show the pause icon, 2 shows the play icon, and
        // 7 resets the bar and time. Action 3 (previous) leaves the icon unchanged.
        switch (event.action) {
            case 1:
                miniPlayStopButton.setImageResource(R.drawable.audio_player_pause);
                break;
            case 2:
                miniPlayStopButton.setImageResource(R.drawable.audio_player_play);
                break;
            case 4:
            case 6:
                miniPlayStopButton.setImageResource(R.drawable.audio_player_pause);
                break;
            case 7:
                miniProgressBar.setProgress(0);
                miniPlayStopButton.setImageResource(R.drawable.audio_player_play);
                miniTimeText.setText("00:00/00:00");
                break;
        }
    }

    /**
     * Playing shows the pause icon, paused shows the play icon, and stopped resets the whole bar;
     * any other status changes nothing.
     */
    public void onEventMainThread(PlayStateEvent event) {
        if (event.getStatus() == PlayStateEvent.STATE_PLAYING) {
            miniPlayStopButton.setImageResource(R.drawable.audio_player_pause);
        } else if (event.getStatus() == PlayStateEvent.STATE_PAUSED) {
            miniPlayStopButton.setImageResource(R.drawable.audio_player_play);
        } else if (event.getStatus() == PlayStateEvent.STATE_STOPPED) {
            resetPlayerUi();
        }
    }

    @Override
    public String getPageName() {
        try {
            // Reports the current page title. Before setupPager the adapter is null, and that
            // exception, like any other, falls back to the base page name.
            return pagerAdapter.getPageTitle(pager.getCurrentItem()).toString();
        } catch (Exception e) {
            return super.getPageName();
        }
    }

    public void updateMiniPlayer() {
        AudioPlayerState currentState = AudioPlayerState.getCurrent();
        // Returns without touching the views when there is no state, no track list, or an index
        // outside that list.
        if (currentState == null || currentState.getAudios() == null || currentState.getIndex() < 0 || currentState.getIndex() >= currentState.getAudios().size()) {
            return;
        }

        // Same seconds and percent maths as the PlayProgressEvent handler, applied to the saved
        // state so the bar is filled before the next progress event arrives.
        int duration = (int) (currentState.getSongDuration() / 1000);
        int progress = (int) (currentState.getCurrentPlayPosition() / 1000);
        int scale = 0;

        if (duration != 0) {
            scale = (int) (progress * 1.0 / duration * 100);
        }

        miniProgressBar.setProgress(scale);

        String durationStr = String.format("%02d:%02d", duration / 60, duration % 60);
        String progressStr = String.format("%02d:%02d", progress / 60, progress % 60);
        miniTimeText.setText(progressStr + "/" + durationStr);
        miniSongName.setText(currentState.getAudios().get(currentState.getIndex()).getName());
    }
}
