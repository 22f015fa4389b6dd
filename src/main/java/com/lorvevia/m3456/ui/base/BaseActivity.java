/*
 * Base screen for the app's activities, tying lifecycle callbacks to shared services. onCreate
 * registers with the default EventBus and onDestroy unregisters, and between the two every
 * NetworkEvent reaches the handleEvent hook on the main thread. onResume and onPause report page
 * start and end to the Umeng analytics agent. Top bar helpers find their views on first use and
 * cache them. Toast helpers stay silent once the screen is finishing or destroyed.
 */
package com.lorvevia.m3456.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.base.NetworkEvent;
import com.lorvevia.m3456.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BaseActivity extends FragmentActivity {
    protected Activity activity;
    // The same activity under the names the subclasses use; all are set in onCreate.
    protected Activity mActivity;
    protected Activity context;
    protected Activity mContext;
    /**
     * Cached top bar views, null until first use. If the layout lacks the id they stay null, and
     * each later call repeats the lookup.
     */
    private ImageView leftActionView;
    private TextView titleView;
    /**
     * Never inflated from a layout; setRightButton builds it and adds it to the top bar.
     */
    private TextView rightActionView;
    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime subclass's simple name, so every subclass reports under its
        // own class name. onPause ends the same page before super.onPause, mirroring this order.
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.mActivity = this;
        this.context = this;
        this.mContext = this;
        // Paired with unregister in onDestroy. Registration succeeds for every subclass because
        // this class declares onEventMainThread.
        EventBus.getDefault().register(this);
        // An instance launched only to bring the existing task to front closes itself
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // finish() only schedules closing. The subclass's onCreate still runs after super
            // returns, with isFinishing() now true.
            finish();
        }
    }



    /**
     * The MainThread suffix makes EventBus deliver this on the UI thread, so handleEvent may touch
     * views.
     */
    public void onEventMainThread(NetworkEvent event) {
        handleEvent(event.isConnected(),event.getNetworkType());
    }

    /**
     * Empty hook for subclasses that react to connectivity changes; it receives the event's
     * connected flag and network type unchanged.
     */
    public void handleEvent(boolean isConnected,int type){

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * True shows the back icon wired to onBackPressed. False hides the view but leaves any earlier
     * click listener attached.
     */
    protected void setBackButton(boolean showBackButton) {
        if(leftActionView == null) {
            leftActionView =  (ImageView)findViewById(R.id.topbar_left_action_image);
        }
        if(leftActionView != null) {
            leftActionView.setVisibility(View.VISIBLE);
            if(showBackButton) {
                leftActionView.setImageResource(R.drawable.icon_common_back);
                leftActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            } else {
                leftActionView.setVisibility(View.GONE);
            }
        }
    }

    protected void setLeftAction(@DrawableRes int iconRes, View.OnClickListener listener) {
        if(leftActionView == null) {
            leftActionView =  (ImageView)findViewById(R.id.topbar_left_action_image);
        }
        if(leftActionView != null) {
            // A resource id of 0 or less hides the view. The listener is still attached.
            if(iconRes > 0) {
                leftActionView.setImageResource(iconRes);
                leftActionView.setVisibility(View.VISIBLE);
            } else {
                leftActionView.setVisibility(View.GONE);
            }
            leftActionView.setOnClickListener(listener);
        }
    }

    protected void setTitleRes(@StringRes int textRes) {
        if(titleView == null) {
            titleView = (TextView)findViewById(R.id.topbar_title);
        }

        if(titleView != null) {
            titleView.setText(textRes);
        }
    }


    /**
     * Shares the cached title view with setTitleRes, so both write to the same TextView.
     */
    protected void setTitleText(String text) {
        if(titleView == null) {
            titleView = (TextView)findViewById(R.id.topbar_title);
        }

        if(titleView != null) {
            titleView.setText(text);
        }

    }

    /**
     * Shows or hides the top bar's back action; shown, it goes back like the system back key.
     */
    protected void setBackVisible(boolean visible) {
        setBackButton(visible);
    }

    /**
     * Puts a text action at the right end of the top bar (the parent of topbar_left_action_image),
     * creating it on the first call. Null or empty text hides it. Screens without a top bar are
     * left unchanged.
     */
    protected void setRightButton(String text, View.OnClickListener listener) {
        if (rightActionView == null) {
            View anchor = findViewById(R.id.topbar_left_action_image);
            // Screens without the top bar anchor, or whose anchor has no parent layout, return
            // here, and rightActionView stays null.
            if (anchor == null || !(anchor.getParent() instanceof ViewGroup)) {
                return;
            }
            ViewGroup topBar = (ViewGroup) anchor.getParent();
            rightActionView = new TextView(this);
            rightActionView.setGravity(Gravity.CENTER);
            rightActionView.setTextColor(Color.WHITE);
            rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Horizontal padding only; height comes from MATCH_PARENT below.
            int padding = AppUtils.dpToPx(this, 12);
            rightActionView.setPadding(padding, 0, padding, 0);
            // Only a RelativeLayout can pin the view to the right edge. Other parents just append
            // it after their existing children.
            if (topBar instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                topBar.addView(rightActionView, params);
            } else {
                topBar.addView(rightActionView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // The view is kept after being hidden, so a later call with text shows the same view again
        // rather than adding another.
        rightActionView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        rightActionView.setText(text);
        rightActionView.setOnClickListener(listener);
    }

    protected View getContentRoot() {
        // The root of the content set by setContentView, found through the window's decor view.
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any exception from the framework key handling is logged, and the key is then reported as
        // not handled.
        try {
            return super.onKeyUp(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {

        try {
            // Exceptions from the default back handling are logged and dropped, so the screen
            // stays open.
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPageName() {
        // Default name for subclasses that don't override it.
        return "NULL";
    }

    /**
     * Name of the album this screen shows; null for screens that show no album.
     */
    public String getAlbumName() {
        return null;
    }

    public Activity getActivity() {
        return activity;
    }

    public void showError(ApiErrorMessage error) {
        if(error == null) {
            return;
        }
        // Errors with an empty message, or raised after the screen is closing, show nothing.
        if(!TextUtils.isEmpty(error.getMessage()) && !isUnavailable()) {
            Toast.makeText(this,error.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed API call is reported to the user the same way as showError.
     */
    public void handleApiError(ApiErrorMessage error) {
        showError(error);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showToast(String message) {
        if(!TextUtils.isEmpty(message) && !isUnavailable()) {
            try {
                // Exceptions from showing the toast are dropped.
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    public boolean isUnavailable() {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); on older systems only isFinishing
        // is checked.
        return isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                isDestroyed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops further NetworkEvents from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
