package com.lorvevia.m3456.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lorvevia.m3456.R;
import com.lorvevia.m3456.data.audio.AudioModel;

import java.lang.ref.WeakReference;

/**
 * The notification of AudioPlayerService while an audio is loaded: the audio's name and cover,
 * and buttons for previous, play/pause, next, the play mode and closing the player. The buttons
 * send the service's own actions (ACTION_PREV, ACTION_PAUSE / ACTION_RESUME, ACTION_NEXT,
 * ACTION_UPDATE_MODE, ACTION_EXIT); a tap on the notification opens the audio screen last shown
 * (AudioPlayerService.setActivity), or the app. While playing, the service runs in the
 * foreground with it; when paused it stays as a dismissible notification.
 */
public class MediaNotifier {
    static final int NOTIFICATION_ID = 0x4d31;
    static final String CHANNEL_ID = "audio_player";

    private static MediaNotifier instance;

    private WeakReference<Service> serviceRef;

    public static synchronized MediaNotifier getInstance() {
        if (instance == null) {
            instance = new MediaNotifier();
        }
        return instance;
    }

    private MediaNotifier() {
    }

    /**
     * Shows or replaces the notification for audio; playMode is 12 (in order), 13 (repeat one) or
     * 14 (shuffle). A null audio shows nothing.
     */
    public void updateNotification(Service service, AudioModel audio, Bitmap cover, boolean playing, int playMode) {
        if (service == null || audio == null) {
            return;
        }
        serviceRef = new WeakReference<>(service);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }

        String text = !TextUtils.isEmpty(audio.getSinger()) ? audio.getSinger() : service.getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_launcher)
                .setContentTitle(audio.getName())
                .setContentText(text)
                .setContentIntent(contentIntent(service))
                .setDeleteIntent(serviceIntent(service, "ACTION_EXIT"))
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(playing)
                .addAction(android.R.drawable.ic_media_previous, "上一首", serviceIntent(service, "ACTION_PREV"))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "暂停" : "播放",
                        serviceIntent(service, playing ? "ACTION_PAUSE" : "ACTION_RESUME"))
                .addAction(android.R.drawable.ic_media_next, "下一首", serviceIntent(service, "ACTION_NEXT"))
                .addAction(modeIcon(playMode), modeTitle(playMode), serviceIntent(service, "ACTION_UPDATE_MODE"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "关闭", serviceIntent(service, "ACTION_EXIT"));
        if (cover != null) {
            builder.setLargeIcon(cover);
        }
        Notification notification = builder.build();

        if (playing) {
            try {
                service.startForeground(NOTIFICATION_ID, notification);
                return;
            } catch (RuntimeException e) {
                // Not allowed to enter the foreground now: show it as a plain notification.
                e.printStackTrace();
            }
        } else {
            service.stopForeground(false);
        }
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Removes the notification and takes the service out of the foreground.
     */
    public void cancelNotification() {
        Service service = serviceRef == null ? null : serviceRef.get();
        if (service != null) {
            service.stopForeground(true);
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
        }
    }

    private static int modeIcon(int playMode) {
        switch (playMode) {
            case 13:
                return R.drawable.audio_player_mode_singcircle;
            case 14:
                return R.drawable.audio_player_mode_random;
            default:
                return R.drawable.audio_player_mode_order;
        }
    }

    private static String modeTitle(int playMode) {
        switch (playMode) {
            case 13:
                return "单曲循环";
            case 14:
                return "随机播放";
            default:
                return "顺序播放";
        }
    }

    private static int immutable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    private static PendingIntent serviceIntent(Context context, String action) {
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.setAction(action);
        // One request code per action keeps the PendingIntents apart.
        return PendingIntent.getService(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | immutable());
    }

    private static PendingIntent contentIntent(Context context) {
        Intent intent;
        Class<? extends Activity> screen = AudioPlayerService.getActivityClass();
        if (screen != null) {
            intent = new Intent(context, screen);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                intent = new Intent();
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | immutable());
    }
}
