/*
 * Shows a privilege page whose banner and divider images are resized to the screen width, plus a
 * submit button that confirms through a dialog and stores a flag. onCreate inflates the layout and
 * binds the annotated views with ButterKnife before resizing, because the resize reads banner and
 * divider. Every method first asks PatchProxy whether a patch handles the call and, if so,
 * dispatches to it and returns without running its own body.
 */
package com.lorvevia.m3456.ui.phone.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.R;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.AppUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * <p>Description: 特权</p>
 */

public class PrivilegeActivity extends BaseActivity {
    /**
     * Shared by every PatchProxy check in this class to decide whether a patched version takes
     * over a method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @BindView(R.id.privilege_banner_image)
    ImageView banner;
    @BindView(R.id.privilege_divider)
    ImageView divider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 831, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 831, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege);
        ButterKnife.bind(this);
        adjustImageHeights();
    }

    private void adjustImageHeights() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 832, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 832, new Class[0], Void.TYPE);
            return;
        }
        // Heights follow a 1080-wide design: on a 720 px screen the banner gets 720*726/1080 = 484
        // px plus 25 dp and the divider 720*150/1080 = 100 px. Both casts need the views to sit
        // directly in a RelativeLayout, or a ClassCastException is thrown.
        int screenWidth = AppUtils.getScreenWidth();
        ((RelativeLayout.LayoutParams) banner.getLayoutParams()).height =
                (int) (screenWidth * 726f / 1080f) + AppUtils.dpToPx(25);
        ((RelativeLayout.LayoutParams) divider.getLayoutParams()).height = (int) (screenWidth * 150f / 1080f);
    }

    @OnClick(R.id.submit)
    public void submit(View submit) {
        if (PatchProxy.isSupport(new Object[]{submit}, this, changeQuickRedirect, false, 833, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{submit}, this, changeQuickRedirect, false, 833, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The keyboard is hidden through the tapped view before the dialog covers the screen.
        AppUtils.hideSoftInput(submit);
        SuccessDialog dialog = new SuccessDialog(this);
        dialog.show();
        // Drops the cached entry under the key, then sets the preference flag: both live in the one
        // AppSettings store now, so removing after setting would drop the flag again.
        AppSettings.getInstance(AppContext.getInstance()).remove("KEY_PONY");
        AppSettings.getInstance().putBoolean("KEY_PONY", true);
    }


    /**
     * Dimmed, title-less dialog that shows the success layout and closes on a touch outside it; it
     * keeps no state of its own.
     */
    public static class SuccessDialog extends Dialog {


        public SuccessDialog(Context context) {
            super(context, R.style.ZZDialogDimEnabled);
            // requestWindowFeature has to come before setContentView, because Android rejects
            // window features once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCanceledOnTouchOutside(true);
            setContentView(R.layout.view_privilege_success_dialog);
        }
    }
}
