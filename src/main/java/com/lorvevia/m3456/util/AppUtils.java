/*
 * Static helpers shared across the app: unit and screen-size conversions, network checks, toasts
 * and dialog styling, settings-backed flags, link routing, APK download and install, and
 * formatting of durations, relative times and colours. Persistent values such as the first-run
 * state, device id, silent hours, last check time and last open time are read and written through
 * the AppSettings singleton. The network checks build on each other: isWifiConnected and
 * isMobileConnected feed isOffline, which feeds isNetworkConnected, while isNetworkUsable also
 * applies the Wi-Fi-only setting. openLink and handlePushBundle share one download path:
 * downloadApk enqueues the task and installApk runs on completion, with the user asked to confirm
 * first when not on Wi-Fi.
 */
package com.lorvevia.m3456.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.library.player.PlayerUtils;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.download.DownloadManager;
import com.lorvevia.m3456.download.DownloadTask;
import com.lorvevia.m3456.service.AudioPlayerService;
import com.lorvevia.m3456.ui.phone.WebActivity;
import com.lorvevia.m3456.view.MessageDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AppUtils {
    /**
     * Content URI for the telephony provider's preferred-APN entry.
     */
    public static Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Uses the application context, so the result follows the app-wide display metrics rather than
     * a particular activity's.
     */
    public static int dpToPx(int dp) {
        return dpToPx(AppContext.getApplication(), dp);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates: 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Pixels to dp (rounded), the inverse of dpToPx.
     */
    public static int pxToDp(int px) {
        // Same rounding in reverse: 28 px at density 2.75 is about 10.18, plus 0.5 truncates to 10
        // dp.
        float scale = AppContext.getApplication().getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Reads the given context's display metrics; the no-argument overloads further down ask the
     * WindowManager's default Display instead.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Connected to any network, Wi-Fi or mobile, whatever the Wi-Fi-only setting says.
     */
    public static boolean isNetworkConnected(Context context) {
        return !isOffline(context);
    }

    /**
     * True while work is running that ends with the process: audio playing in the background or
     * video downloads in the queue. Exiting the app then only closes the screens.
     */
    public static boolean isKeepAlive() {
        // The download queue counts as busy whenever it holds any task, whatever that task's
        // state.
        return AudioPlayerService.isPlaying() || !DownloadManager.getInstance().isQueueEmpty();
    }

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left.
     */
    public static boolean deleteFile(File file) {
        // A null or missing file counts as already gone, so callers can delete without checking
        // first.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles returns null when the directory can't be read; then only the delete of the
            // directory itself is attempted.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Each child's result is ignored here; if any child survives, the directory is
                    // still non-empty and the final delete reports false.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        // Uses the view's window token, so the view has to be attached to a window for the
        // keyboard to close.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isWifiConnected(Context context) {
        try {
            // Any exception, for example from a missing network-state permission, is printed and
            // read as not connected.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Only the CONNECTED state counts; CONNECTING or SUSPENDED give false.
                if (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMobileConnected(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                // Same lookup as the Wi-Fi check, but for the mobile data network.
                NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mMobile != null && mMobile.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isOffline(Context context) {
        // Offline only when neither mobile nor Wi-Fi reports CONNECTED; both checks run before
        // either result is tested.
        boolean is3G = isMobileConnected(context);
        boolean isWifi = isWifiConnected(context);
        if (is3G) return false;
        if (isWifi) return false;
        return true;
    }

    public static boolean isNetworkUsable(Context context) {
        // Mobile data counts only while the Wi-Fi-only setting is off; Wi-Fi always counts. With
        // Wi-Fi-only on and only mobile connected, the result is false.
        boolean isAllowMobile = !AppSettings.getInstance(context).isWifiOnly();
        return (isAllowMobile && isMobileConnected(context)) || (isWifiConnected(context));
    }

    public static boolean isMobileNetworkUsable(Context context) {
        // True only when the Wi-Fi-only setting is on and mobile data is connected, whatever the
        // Wi-Fi state.
        return AppSettings.getInstance(context).isWifiOnly() && isMobileConnected(context);
    }

    public static void showToast(Context context, int textId, int duration) {
        // Inflates the toast_hint layout and shows it centred; textId must be a string resource id
        // and duration goes straight to Toast.setDuration.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_hint, null, false);
        TextView text = layout.findViewById(R.id.text_hint);
        text.setText(context.getResources().getString(textId));
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same layout, placement and duration handling as the resource-id overload, with literal text.
     */
    public static void showToast(Context context, String string, int duration) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_hint, null, false);
        TextView text = layout.findViewById(R.id.text_hint);
        text.setText(string);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Settles a stored tri-state flag on the first call: from state 0 it moves to 1 and returns
     * true, or to -1 and returns false; afterwards -1 always gives false, 1 always gives true, and
     * any other stored value gives false.
     */
    public static boolean checkAndMarkFirstRun() {
        boolean ret = false;
        int firstrun = AppSettings.getInstance(AppContext.getApplication()).getFirstRunState();
        switch (firstrun) {
            case -1:
                ret = false;
                break;
            case 0:
                long openCount = AppSettings.getInstance(AppContext.getApplication()).getOpenCount();
                long playCount = AppSettings.getInstance(AppContext.getApplication()).getPlayCount();
                // Holds when openCount + playCount equals 2: counts 1 and 1 give 0 + 0 = 0 and
                // mark state 1, while 2 and 1 give 1 + 0 = 1 and mark state -1.
                if (openCount - 1 + (playCount - 1) == 0) {
                    AppSettings.getInstance(AppContext.getApplication()).setFirstRunState(1);
                    ret = true;
                } else {
                    AppSettings.getInstance(AppContext.getApplication()).setFirstRunState(-1);
                    ret = false;
                }
                break;
            case 1:
                ret = true;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Pins the dialog to the bottom edge at full width with the bottom slide animation; the layout
     * params are read from the same window, changed and written back, so the other attributes keep
     * their values.
     */
    public static void setBottomDialogStyle(AlertDialog dialog) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation_bottom);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * A random UUID is created once and stored in settings; every later call returns the stored
     * value, and an empty string is treated like null.
     */
    public static String getOrCreateDeviceId() {
        String devInfo = AppSettings.getInstance(AppContext.getApplication()).getDeviceId();
        if (devInfo == null || devInfo.length() == 0) {
            devInfo = UUID.randomUUID().toString();
            AppSettings.getInstance(AppContext.getApplication()).setDeviceId(devInfo);
        }
        return devInfo;
    }

    /**
     * maxSize is in kilobytes with integer division, so maxSize 100 accepts up to 103,423 bytes.
     * Each loop pass encodes at the current quality and then lowers it by 10, so the lowest
     * quality tried is 20 and the result can still be larger than maxSize.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > maxSize && options > 10) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // Recycles the caller's bitmap, so it can't be drawn or compressed again after this call.
        bitmap.recycle();
        return baos.toByteArray();
    }

    /**
     * Maps a case-sensitive scheme prefix to the type code used by openLink's switch; null and any
     * other prefix give 20, and http and https share 21.
     */
    public static int getLinkType(String link) {
        int linkType = 20;
        if (link != null) {
            if (link.startsWith("http://")) {
                linkType = 21;
            } else if (link.startsWith("https://")) {
                linkType = 21;
            } else if (link.startsWith("download://")) {
                linkType = 24;
            } else if (link.startsWith("duduerge://")) {
                linkType = 25;
            } else if (link.startsWith("market://")) {
                linkType = 26;
            }
        }

        return linkType;
    }

    public static void installApk(Context context, String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)),
                        "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadApk(Context context, String link) {
        DownloadTask task = DownloadTask.fromUrl(link);
        // A null task from fromUrl means nothing is downloaded and nothing is reported.
        if (task == null) return;
        task.setListener(new DownloadTask.Callback() {
            @Override
            public void onStarted(int id) {

            }

            @Override
            public void onProgress(int id, int progress) {

            }

            @Override
            public void onCompleted(int id) {
                // Only completion is acted on, installing from the task's own path; the start,
                // progress and failure callbacks do nothing.
                installApk(context, task.getPath());
            }

            @Override
            public void onFailed(int error) {

            }
        });
        if (task != null) {
            if (DownloadManager.getInstance().enqueue(task)) {

            }
        }
    }

    public static void openMarket(Context context, String pkg) {
        try {
            // pkg is appended to the store URI without encoding; if no app handles market URIs, a
            // short toast says no third-party download platform is installed.
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "亲,您没有安装第三方下载平台!", Toast.LENGTH_SHORT).show();
        }
    }

    public static void handlePushBundle(final Activity activity, Bundle bundle) {
        if (bundle == null || activity == null) {
            return;
        }
        // Dispatches on the integer "type" extra: 1 opens the store page for "appkey", 2 downloads
        // the APK at "link", 3 opens "link" in an external viewer; any other value, including a
        // missing extra read as 0, does nothing.
        int type = bundle.getInt("type", 0);
        if (type == 0x1) {
            String pkg = bundle.getString("appkey");
            openMarket(activity, pkg);
        }
        if (type == 0x2) {
            final String link = bundle.getString("link");
            // On Wi-Fi a non-empty link downloads at once; otherwise a confirmation dialog about
            // mobile data use is shown, even when the link is empty.
            if (isWifiConnected(activity)) {
                if (link != null && link.length() > 0) {
                    showToast(activity, "开始下载", Toast.LENGTH_SHORT);
                    downloadApk(activity, link);
                }
            } else {
                MessageDialog.Builder builder = new MessageDialog.Builder();
                builder.setLayoutId(R.layout.dialog_content)
                        .setTitle("提醒")
                        .setMessage("2G/3G/4G下载会耗费流量,确认继续下载吗？")
                        .setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showToast(activity, "开始下载", Toast.LENGTH_SHORT);
                                // The force-start flag is set before downloadApk so it is already
                                // in place when the task is enqueued.
                                DownloadManager.getInstance().setForceStart(true);
                                downloadApk(activity, link);
                            }
                        }).create(activity).show();
            }
        }
        if (type == 0x3) {
            final String link = bundle.getString("link");
            openUrl(activity, link);
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            // Any failure, such as a null url making Uri.parse throw or no activity handling the
            // URI, is swallowed without a message.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static String formatDuration(long ms) {
        StringBuilder builder = new StringBuilder();
        long hour, minute;
        // Formats as hours:minutes with at least two digits each; seconds are dropped and hours
        // don't wrap at 24. For 5,400,000 ms, minutes are 90 % 60 = 30 and hours 1, giving
        // "01:30"; 100 hours gives "100:00".
        minute = (ms / (1000 * 60)) % 60;
        hour = ms / (1000 * 60 * 60);
        if (hour < 10)
            builder.append("0");
        builder.append(hour).append(":");
        if (minute < 10)
            builder.append("0");
        builder.append(minute);
        return builder.toString();
    }


    // 应用包名、应用名称、应用版本、版本号
    public static boolean isVersionMismatch(Context ctx) {
        // Returns false only when the installed package name, version name and version code all
        // equal the values hard-coded below; any difference, or a failed lookup, gives true.
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(AppContext.getApplication().getPackageName(), 0);
            info.applicationInfo.loadLabel(pm).toString();
            String packageName = info.packageName;
            String versionName = info.versionName;
            int versionCode = info.versionCode;

            if (packageName.equals("com.lorvevia.m3456")) {
                if (versionName.equals("1.1.22.release") && 10122 == versionCode) {
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void removeDuplicates(List list) {
        // Keeps the first copy of each element in original order, compared by equals and hashCode,
        // and rewrites the list in place, so it must support clear and addAll: [a, b, a, c, b]
        // becomes [a, b, c]. Null lists and lists of size 0 or 1 are left alone.
        if (list == null || list.size() <= 1) return;
        Set set = new HashSet();
        List newList = new ArrayList();
        List oldList = new ArrayList();
        for (Object element : list) {
            if (set.add(element)) {
                newList.add(element);
            } else {
                oldList.add(element);
            }
        }
        list.clear();
        list.addAll(newList);
    }

    public static boolean isSilentModeEnabled(Context context) {
        // True only when the silent-mode setting is on and the current time falls inside the
        // silent window.
        if (AppSettings.getInstance(context).isSilentModeOn()) {
            return isInSilentHours(context);
        }
        return false;
    }

    public static boolean isCheckIntervalExpired(Context context) {
        long lastCheckTs = AppSettings.getInstance(context).getLastCheckTime();
        long now = System.currentTimeMillis();
        long duration = now - lastCheckTs;
        // True when more than 2 hours (7,200,000 ms) have passed since the stored time; a stored 0
        // always gives true. saveLastCheckTime below stores the current time and restarts the
        // interval.
        if (duration > 2 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    public static void saveLastCheckTime(Context context) {
        long now = System.currentTimeMillis();
        AppSettings.getInstance(context).setLastCheckTime(now);
    }

    public static boolean isInSilentHours(Context context) {
        Date date = new Date();
        // Local time of day in milliseconds from hours and minutes only, compared against stored
        // start and end in the same units. The window wraps past midnight: with start 22:00
        // (79,200,000) and end 07:00 (25,200,000), 23:30 and 06:59 are inside and 12:00 is not.
        long hMillis = date.getHours() * 60 * 60 * 1000;
        long mMillis = date.getMinutes() * (1000 * 60);
        long time = hMillis + mMillis;
        long start = AppSettings.getInstance(context).getSilentStartTime();
        long end = AppSettings.getInstance(context).getSilentEndTime();

        boolean b = time >= start || time < end;

        return b;
    }

    public static int getScreenWidth() {
        Point size = getScreenSize();
        return size.x;
    }

    public static int getScreenHeight() {
        Point size = getScreenSize();
        return size.y;
    }

    public static Point getScreenSize() {
        WindowManager wm = (WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Size of the application's default display as reported by Display.getSize.
        display.getSize(size);
        return size;
    }

    public static void disableViewLong(final View view) {
        // Blocks repeat taps for 2000 ms.
        disableViewFor(view, 2000);
    }

    public static void disableViewShort(final View view) {
        // Blocks repeat taps for 1000 ms.
        disableViewFor(view, 1000);
    }

    private static void disableViewFor(final View view, long t) {
        try {
            if (view != null) {
                view.setEnabled(false);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, normally the main thread, where the re-enable is then posted.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        view.setEnabled(true);
                    }
                }, t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openLink(final Activity activity, String url) {
        switch (AppUtils.getLinkType(url)) {
            case 24:
                String apk = url.replace("download://", "");
                if (AppUtils.isWifiConnected(activity)) {
                    AppUtils.downloadApk(activity, apk);
                    AppUtils.showToast(activity, "开始下载App", Toast.LENGTH_SHORT);
                } else {
                    MessageDialog.Builder builder = new MessageDialog.Builder();
                    builder.setLayoutId(R.layout.dialog_content)
                            .setTitle("提醒")
                            .setMessage("2G/3G/4G下载会耗费流量,确认继续下载吗？")
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DownloadManager.getInstance().setForceStart(true);
                                    downloadApk(activity, apk);
                                    AppUtils.showToast(activity, "开始下载App", Toast.LENGTH_SHORT);
                                }
                            }).create(activity).show();
                }
                break;
            case 20:
            default:
                // Type 20 and every unknown code fall into this branch and show the upgrade prompt
                // saying this version can't show the content.
                UpgradeHelper.checkUpgrade(activity, true, "当前版本不支持查看此内容，请升级到最新版本吧~");
                break;
            case 21:
                WebActivity.start(activity, url);
                break;
            case 25:
                Intent intent = Routers.resolve(AppContext.getApplication(), url);
                // A null intent from the router leads to the same upgrade prompt as unknown links.
                if (intent == null) {
                    UpgradeHelper.checkUpgrade(activity, true, "当前版本不支持查看此内容，请升级到最新版本吧~");
                } else {
                    if (url.startsWith("duduerge://album/")) {
                        // Album links are resolved again and started from the application context,
                        // which isn't an activity and so needs FLAG_ACTIVITY_NEW_TASK; other
                        // routes go through Routers.open.
                        Intent openIntent = Routers.resolve(AppContext.getApplication(), url);
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getApplication().startActivity(openIntent);
                    } else {
                        Routers.open(AppContext.getApplication(), url);
                    }
                }
                break;
            case 26:
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    // Started from the application context, so NEW_TASK is required; CLEAR_TOP is
                    // added alongside it.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplication().startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Takes the app's first signing certificate, parses it as X.509 and returns the SHA-1 of its
     * encoding as upper-case hex bytes joined by colons; it returns null if the SHA-1 algorithm or
     * the certificate encoding fails.
     */
    public static String getSignatureSha1() {
        //1.获取工具类对象
        PackageManager packageManager = AppContext.getApplication().getPackageManager();
        //2.获取需要获取签名的包名
        String packageName = AppContext.getApplication().getPackageName();
        //3.getPackageInfo(packageName, 获取信息角标)
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature is used.
        Signature signature = signatures[0];
        byte[] certificateEncoded = signature.toByteArray();//让签名文件转换成byte数组
        InputStream is = new ByteArrayInputStream(certificateEncoded);//byte转换成输入流
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X509");//获取工厂模式,获取对象
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate x509Certificate = null;
        try {
            x509Certificate = (X509Certificate) certificateFactory.generateCertificate(is);//通过输入流来分析数据
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sha1 = null;
        try {
            // Hashes the encoding taken from the parsed certificate, not the raw signature bytes.
            sha1 = bytesToHex(MessageDigest.getInstance("SHA1").digest(x509Certificate.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return sha1;
    }

    private static String bytesToHex(byte[] bytes) {//就是把 byte 数组的数据 按照16进制格式 转成字符串
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int index = 0; index < bytes.length; index++) {
            int bt = bytes[index];
            // Java bytes are signed and toHexString widens to int: -1 gives "ffffffff", cut below
            // to its last two digits "ff", while 10 gives "a", padded to "0a".
            String mHexStr = Integer.toHexString(bt);
            int length = mHexStr.length();
            if (length == 1) {
                mHexStr = "0" + mHexStr;
            }
            if (length > 2) {
                mHexStr = mHexStr.substring(length - 2, length);
            }

            sb.append(mHexStr.toUpperCase());
            // A colon goes between bytes but not after the last, so two bytes give "0A:FF".
            if (index < bytes.length - 1)
                sb.append(':');
        }
        return sb.toString();

    }

    public static void initHttpCache() {
        try {
            // Clears every entry of the shared cache from RetrofitAdapter; an IOException is only
            // printed.
            RetrofitAdapter.getSharedCache().evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only "#RRGGBB" or "#AARRGGBB"; null, empty, wrong length, no leading '#' or bad hex
     * digits give Color.BLACK. Parsing as a long lets 8-digit values above 0x7FFFFFFF fit before
     * the cast to int. A zero alpha byte becomes FF, so "#336699" yields 0xFF336699 and
     * "#00336699" also comes out opaque.
     */
    public static int parseHexColor(String colorStr) {
        int color = Color.BLACK;
        if (!TextUtils.isEmpty(colorStr)) {
            if (colorStr.startsWith("#")) {
                if (colorStr.length() == 7 || colorStr.length() == 9) {
                    try {
                        String hexStr = colorStr.replace("#", "");
                        color = (int) Long.parseLong(hexStr, 16);
                        if ((color & 0xFF000000) == 0x00000000) {
                            color |= 0xFF000000;
                        }
                    } catch (Exception e) {
                        color = Color.BLACK;
                    }
                }
            }
        }
        return color;
    }

    public static boolean isTimeLimitReached() {
        long limit = AppSettings.getInstance(AppContext.getApplication()).getTimeLimit();
        // A stored limit of 0 turns the check off; otherwise true once the media manager's play
        // time reaches the limit.
        return limit != 0 && MediaManager.getInstance().getPlayTime() >= limit;
    }

    public static String formatRelativeTime(long targetTimestamp) {
        // targetTimestamp is in seconds, since it is compared with current milliseconds / 1000.
        // Future times give "刚刚"; past times are shown in seconds, minutes, hours, days below 31,
        // 31-day months and 365-day years. For 100,000 s: 1666 min, 27 h, 1 day, giving "1天前"; 200
        // days gives 200 / 31 = 6, "6月前".
        long diff = System.currentTimeMillis() / 1000 - targetTimestamp;
        String relative;
        if (diff < 0) {
            relative = "刚刚";
            return relative;
        }
        if (diff < 60) {
            relative = diff + "秒前";
            return relative;
        }
        diff /= 60;
        if (diff < 60) {
            relative = diff + "分钟前";
            return relative;
        }
        diff /= 60;
        if (diff < 24) {
            relative = diff + "小时前";
            return relative;
        }
        diff /= 24;
        if (diff < 31) {
            relative = diff + "天前";
            return relative;
        }
        if (diff < 365) {
            relative = (diff / 31) + "月前";
            return relative;
        }
        diff /= 365;
        relative = diff + "年前";
        return relative;
    }

    private static boolean isHighResolution() {
        // More than 1280 × 720 = 921,600 pixels on the default display; width and height are
        // multiplied, so orientation doesn't change the result.
        int pixels = getScreenWidth() * getScreenHeight();
        return pixels > 1280 * 720;
    }

    public static String getQualityLabel() {
        String label = "hd";
        // "uhd" only for group A of the uhd test on a high-resolution screen; every other case
        // gets "hd".
        if (ABTestManager.getInstance().isGroupA(ABTestManager.uhdTest)) {
            return isHighResolution() ? "uhd" : "hd";
        }
        return label;
    }

    public static int getPlayerMode() {
        int mode = 0;
        // Mode stays 0 unless the device is in group A of the h265 test, where
        // PlayerUtils.supportsHevc decides the value.
        if (ABTestManager.getInstance().isGroupA(ABTestManager.h265Test)) {
            mode = PlayerUtils.supportsHevc();
        }

        return mode;
    }

    /**
     * 判断今天是否第一次打开app，
     * true：  是
     * false： 不是（第二次及以后打开）
     */
    public static boolean isFirstOpenToday() {
        boolean flag = true;
        long lastTime = AppSettings.getInstance(AppContext.getApplication()).getLastOpenTime();
        if (lastTime > 0) { // 不是第一次打开，lastTime不是初值0
            // The 24-hour limit keeps an equal day-of-year from a different year from matching;
            // this method only reads the stored last open time and never updates it.
            long subTime = System.currentTimeMillis() - lastTime;
            if (subTime <= 24 * 60 * 60 * 1000) { // 打开时间在24小时内
                // 判断day是否还是今天
                int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(lastTime);
                int lastDay = calendar.get(Calendar.DAY_OF_YEAR);
                if (today == lastDay) { // 今天再次打开
                    flag = false;
                }
            }
        }
        return flag;
    }
}
