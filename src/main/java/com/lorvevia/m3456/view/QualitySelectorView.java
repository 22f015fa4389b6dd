/*
 * Two-option picker for playback quality that stores the choice in AppSettings. On construction it
 * inflates its layout, binds the uhd and hd text views, and highlights the one matching the saved
 * quality. A tap on either option swaps the highlight, saves the new value, posts an EmptyStub on
 * the default EventBus and hides the view. The highlight colour is pony when the saved skin is
 * "KEY_PONY" and main_color otherwise, and the other option turns transparent.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.holder.EmptyStub;

import de.greenrobot.event.EventBus;

public class QualitySelectorView extends RelativeLayout {
    @BindView(R.id.uhd)
    TextView uhd;

    @BindView(R.id.hd)
    TextView hd;

    public QualitySelectorView(Context context) {
        super(context);
        initView();
    }

    public QualitySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QualitySelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_quality_selector, this);
        // Binding must follow inflation, since uhd and hd exist only once the layout has been
        // added to this view.
        ButterKnife.bind(this);
        // Only the exact string "hd" selects hd; any other saved value, including null, falls
        // through to highlighting uhd.
        if ("hd".equals(AppSettings.getInstance(AppContext.getApplication()).getQuality())) {
            uhd.setBackgroundColor(getResources().getColor(R.color.transparent));
            if ("KEY_PONY".equals(AppSettings.getInstance(AppContext.getApplication()).getSkin())) {
                hd.setBackgroundColor(getResources().getColor(R.color.pony));
            } else {
                hd.setBackgroundColor(getResources().getColor(R.color.main_color));
            }
        } else {
            if ("KEY_PONY".equals(AppSettings.getInstance(AppContext.getApplication()).getSkin())) {
                uhd.setBackgroundColor(getResources().getColor(R.color.pony));
            } else {
                uhd.setBackgroundColor(getResources().getColor(R.color.main_color));
            }
            hd.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        // Listeners are set after binding, and both handlers reread the skin at click time instead
        // of caching it.
        hd.setOnClickListener(this::onHdSelected);
        uhd.setOnClickListener(this::onUhdSelected);
    }

    /**
     * Highlights hd, saves "hd", passes a new EmptyStub to EventBus.getDefault().post and hides the
     * picker.
     */
    final void onHdSelected(View v) {
        uhd.setBackgroundColor(getResources().getColor(R.color.transparent));
        if ("KEY_PONY".equals(AppSettings.getInstance(AppContext.getApplication()).getSkin())) {
            hd.setBackgroundColor(getResources().getColor(R.color.pony));
        } else {
            hd.setBackgroundColor(getResources().getColor(R.color.main_color));
        }
        AppSettings.getInstance(AppContext.getApplication()).setQuality("hd");
        EventBus.getDefault().post(new EmptyStub());
        // Hiding comes after the save and the post, so even a tap on the option that is already
        // highlighted saves, posts and closes the picker again.
        setVisibility(View.GONE);
    }

    /**
     * Mirror of onHdSelected: highlights uhd, saves "uhd", posts the event and hides the picker.
     */
    final void onUhdSelected(View v) {
        hd.setBackgroundColor(getResources().getColor(R.color.transparent));
        if ("KEY_PONY".equals(AppSettings.getInstance(AppContext.getApplication()).getSkin())) {
            uhd.setBackgroundColor(getResources().getColor(R.color.pony));
        } else {
            uhd.setBackgroundColor(getResources().getColor(R.color.main_color));
        }
        AppSettings.getInstance(AppContext.getApplication()).setQuality("uhd");
        EventBus.getDefault().post(new EmptyStub());
        setVisibility(View.GONE);
    }
}
