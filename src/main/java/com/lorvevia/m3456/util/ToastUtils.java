/*
 * Shows toasts through the application context: plain short or long text, string resources, API
 * error messages and a centred custom layout. Plain toasts skip empty text, while the custom ones
 * show whatever text they are given.
 */
package com.lorvevia.m3456.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevia.AppContext;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;

public class ToastUtils {
    public static void showShort(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppContext.getApplication(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the resource through the application's resources, so an empty string shows nothing.
     */
    public static void showShortResource(@StringRes int resId) {
        String msg = AppContext.getApplication()
                .getApplicationContext().getResources().getString(resId);

        ToastUtils.showShort(msg);
    }

    public static void showLong(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppContext.getApplication(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows only the error's message text; a null error or an empty message shows nothing.
     */
    public static void showApiError(ApiErrorMessage errorMessage) {
        if (errorMessage == null) {
            return;
        }
        if (!TextUtils.isEmpty(errorMessage.getMessage())) {
            ToastUtils.showShort(errorMessage.getMessage());
            return;
        }
    }

    /**
     * Inflates toast_hint, puts the resource string into text_hint and centres the toast. duration
     * goes straight to setDuration, so it should be Toast.LENGTH_SHORT or LENGTH_LONG. Switching
     * to the application context keeps the toast from holding an activity.
     */
    public static void showCustomToastResource(Context context, int resId, int duration) {
        context = context.getApplicationContext();
        String msg = context.getResources().getString(resId);
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = li.inflate(R.layout.toast_hint, null, false);
        TextView tv = (TextView) layout.findViewById(R.id.text_hint);
        tv.setText(msg);
        Toast t = new Toast(context);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.setDuration(duration);
        t.setView(layout);
        t.show();
    }

    /**
     * Same layout and placement as showCustomToastResource, but with literal text and no empty
     * check.
     */
    public static void showCustomToast(Context context, String toastMsg, int duration) {
        context = context.getApplicationContext();
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = li.inflate(R.layout.toast_hint, null, false);
        TextView tv = (TextView) layout.findViewById(R.id.text_hint);
        tv.setText(toastMsg);
        Toast t = new Toast(context);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.setDuration(duration);
        t.setView(layout);
        t.show();
    }
}
