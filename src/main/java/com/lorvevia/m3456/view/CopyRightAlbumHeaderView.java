/*
 * An album header that reacts to AlbumUnlockEvent by storing an unlock flag for its album in Hawk
 * and hiding the countdown and share views. Its countdown timer is cancelled when the view is
 * detached from the window and started again when it is reattached. Both the event handler and the
 * timer calls do nothing while their field is null.
 */
package com.lorvevia.m3456.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvevia.m3456.R;
import com.lorvevia.m3456.event.AlbumUnlockEvent;
import com.lorvevia.m3456.data.Album;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

public class CopyRightAlbumHeaderView extends LinearLayout {

    private Album album;

    @BindView(R.id.button_share)
    ImageView buttonShare;

    @BindView(R.id.album_title)
    TextView title;

    @BindView(R.id.album_banner_image)
    ImageView bannerImageView;

    @BindView(R.id.album_desc_container)
    LinearLayout descContainer;

    @BindView(R.id.image_divider)
    ImageView imageDivider;

    @BindView(R.id.recommend_text_container)
    View recommendTextContainer;

    @BindView(R.id.recommend_text)
    TextView recommendText;

    @BindView(R.id.count_down_text)
    TextView countDownText;

    @BindView(R.id.count_down_time_text_container)
    LinearLayout countDownTimeTextContainer;

    private CountDownTimer countDownTimer;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The view is unregistered from the default EventBus only when the garbage collector
        // finalizes it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls onEventMainThread handlers on the main thread, so the views can be
     * changed here directly.
     */
    public void onEventMainThread(AlbumUnlockEvent event) {
        if (album != null) {
            // Album id 12 is stored under "video_unlock_12".
            Hawk.put("video_unlock_" + album.getId(), true);
            countDownText.setVisibility(GONE);
            countDownTimeTextContainer.setVisibility(GONE);
            buttonShare.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (this.countDownTimer != null) {
            // CountDownTimer.start begins again from the full duration, so time already counted
            // before detaching is not kept.
            this.countDownTimer.start();
        }
    }

    protected CopyRightAlbumHeaderView() {
        super(null);
    }
}
