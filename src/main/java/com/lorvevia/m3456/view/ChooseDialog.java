package com.lorvevia.m3456.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorvevia.AppSettings;
import com.lorvevia.m3456.config.AppConfig2;
import com.lorvevia.m3456.ui.phone.WebActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;

/**
 * Rating prompt with three answers: rate in the market, send feedback, or later.
 *
 * Showing it marks the prompt as done (rating state 10122) and stamps the time, so the settings
 * screens ask again a week later. Rating stores AppConfig2.defaultId as the time, which stops the
 * weekly repeat, the same as the settings screens' market row.
 */
public class ChooseDialog extends AlertDialog {
    private static final int PROMPTED_STATE = 10122;
    private static final String PAGE = "rating.indicator";

    public ChooseDialog(final Context context) {
        super(context);
        setTitle("给我们评个分吧");
        setMessage("如果你喜欢这个应用，请到应用市场给我们一个好评，你的鼓励是我们前进的动力！");
        setCanceledOnTouchOutside(true);
        setButton(BUTTON_POSITIVE, "好评鼓励", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.trackEvent(PAGE, "rate.click");
                AppSettings.getInstance(context).setRatingTimestamp(AppConfig2.defaultId);
                AppUtils.openMarket(context, "com.lorvevia.m3456");
            }
        });
        setButton(BUTTON_NEUTRAL, "我要吐槽", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.trackEvent(PAGE, "feedback.click");
                WebActivity.start(context, AppConfig2.surveyUrl);
            }
        });
        setButton(BUTTON_NEGATIVE, "以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.trackEvent(PAGE, "later.click");
            }
        });
    }

    @Override
    public void show() {
        // Also stamps the time of the prompt.
        AppSettings.getInstance(getContext()).setRatingState(PROMPTED_STATE);
        super.show();
    }
}
