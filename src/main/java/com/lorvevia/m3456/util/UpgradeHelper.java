/*
 * Checks the server for a newer app version and prompts the user. checkUpgrade requests the
 * upgrade list asynchronously and passes the first entry to handleUpgrade, which compares its
 * version code with a fixed threshold. A newer version shows a download dialog when a URL is
 * given, a market dialog when it is not, or a toast when the app is current and the caller asked.
 * The click listeners route back into startUpdateDownload and openMarket.
 */
package com.lorvevia.m3456.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.AppUpgradeObj;
import com.lorvevia.m3456.view.MessageDialog;
import com.lorvevia.m3456.view.UpgradeDialog;

public class UpgradeHelper {
    /**
     * title becomes the dialog message. showLatest lets a user-started check show a dialog without
     * a forced upgrade and show the up-to-date toast. API failures show nothing.
     */
    public static void checkUpgrade(final Activity activity, final boolean showLatest, final String title) {
        RetrofitAdapter
                .getInstance()
                .create(ConfigAPI.class)
                .appUpgrade()
                .enqueue(new BaseApiListener<AppUpgradeObj[]>() {

                    @Override
                    protected void onApiSuccess(AppUpgradeObj[] appUpgradeObjs) {
                        handleUpgradeResponse(appUpgradeObjs);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        // ignore
                        return;
                    }

                    // Only the first entry is used: status "1" marks a forced upgrade. A
                    // non-numeric versionCode throws NumberFormatException, which is printed and
                    // dropped.
                    protected void handleUpgradeResponse(AppUpgradeObj[] upgrades) {
                        if (upgrades == null || upgrades.length == 0) {
                            return;
                        }

                        try {

                            boolean forceUpgrade = "1".equals(upgrades[0].status);
                            String updateUrl = upgrades[0].updateUrl;
                            long versionCode = Long.parseLong(upgrades[0].versionCode);

                            handleUpgrade(activity, forceUpgrade, versionCode, updateUrl, showLatest, title);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Example: versionCode 10123 with forceUpgrade false and showLatest false shows nothing. The
     * same code with showLatest true and a URL shows UpgradeDialog. A code at or below the
     * threshold shows the toast only when showLatest is true.
     */
    public static void handleUpgrade(final Activity activity, boolean forceUpgrade, long versionCode, final String updateUrl, boolean showLatest, String message) {
        // compare against the installed version code
        if (versionCode > 10122L) {
            if (forceUpgrade || showLatest) {
                // With no download URL the user is sent to the market instead.
                if(TextUtils.isEmpty(updateUrl)){
                    showUpdateDialog(activity,message);
                }else {
                    showUpgradeDialog(activity, updateUrl, message);
                }
            }
        } else {
            if (showLatest) {
                AppUtils.showToast(activity, "已经是最新版了", Toast.LENGTH_SHORT);
            }
        }
    }

    private static void showUpgradeDialog(final Activity activity, final String url, String message) {
        UpgradeDialog dialog = new UpgradeDialog(activity);
        dialog.setMessage(message);
        dialog.setConfirmListener(UpdateClickListener.create(activity, url));
        dialog.show();
    }

    /**
     * Hands the URL to AppUtils.downloadApk; okView plays no part.
     */
    static void startUpdateDownload(Activity activity, String updateUrl, View okView) {
        AppUtils.downloadApk(activity, updateUrl);
    }


    /**
     * Builds a MessageDialog on dialog_content whose OK button opens the market; the null cancel
     * message is passed to the builder.
     */
    public static void showUpdateDialog(Activity activity,String message){
        MessageDialog dialog=new MessageDialog.Builder().setTitle("更新提示").setMessage(message).setLayoutId(R.layout.dialog_content)
                .setOkListener(MarketClickListener.create(activity)).setCancelMessage(null).create(activity);
        dialog.show();
    }

    /**
     * Opens the market page for this package id. A failure to start the activity is caught and
     * printed, so nothing is shown to the user.
     */
    static void openMarket(Activity activity, View okView) {
        try {
            Uri uri = Uri.parse("market://details?id=com.lorvevia.m3456");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
