/*
 * Shows an upgrade reminder dialog with a message and cancel and OK buttons. The constructor sets
 * up a title-less window, inflates the layout and binds the views, after which setMessage and
 * setConfirmListener can be used. Cancel only dismisses; OK dismisses, briefly disables the
 * button, then runs the optional confirm listener.
 */
package com.lorvevia.m3456.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.R;
import com.lorvevia.m3456.util.AppUtils;

/**
 * 版本升级提醒弹窗
 */
public class UpgradeDialog extends Dialog {

    @BindView(R.id.dialog_message)
    TextView message;

    private View.OnClickListener confirmListener;

    public UpgradeDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade);
        setCanceledOnTouchOutside(true);
        // An empty bitmap drawable draws nothing, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        ButterKnife.bind(this);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMessage(String messageText) {
        message.setText(messageText);
    }

    @OnClick(R.id.button_cancel)
    public void onCancelClick(View view) {
        dismiss();
    }

    @OnClick(R.id.button_ok)
    public void onOkClick(View view) {
        dismiss();

        AppUtils.disableViewShort(view);

        // With no confirm listener set, OK acts like cancel, apart from disabling the button.
        if (null != confirmListener) {
            confirmListener.onClick(view);
        }
    }
}
