/*
 * Dialog with a title, a message and OK and cancel buttons, put together through Builder. Builder
 * keeps each setting in a map keyed by fixed strings, and create reads them back, casts them,
 * passes them to the constructor and then sets whether outside touches cancel. show applies the
 * layout, fills in any texts that are not null and wires both buttons so each first dismisses the
 * dialog and then calls its optional listener.
 */
package com.lorvevia.m3456.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvevia.R;

import java.util.HashMap;
import java.util.Map;

public class MessageDialog extends ProgressDialog {
    private View.OnClickListener cancelListener = null;
    private String cancelText;
    private int layoutId = -1;
    private String message = null;
    private View.OnClickListener okListener = null;
    private String okText;
    private String title = null;

    public static class Builder {
        /**
         * Each setter overwrites any earlier value for its key; a key that was never set reads as
         * null in create.
         */
        public Map<String, Object> values = new HashMap<>();

        public Builder() {
            this.values.clear();
        }

        public Builder setMessage(String message) {
            this.values.put("MESSAGE", message);
            return this;
        }

        public Builder setTitle(String title) {
            this.values.put("TITLE", title);
            return this;
        }

        public Builder setOkMessage(String okMessage) {
            this.values.put("OKMESSAGE", okMessage);
            return this;
        }

        public Builder setCancelMessage(String CancelMessage) {
            this.values.put("CANCLEMESSAGE", CancelMessage);
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.values.put("LAYOUT_ID", Integer.valueOf(layoutId));
            return this;
        }

        public Builder setOkListener(View.OnClickListener okListener) {
            this.values.put("OK_LISTENER", okListener);
            return this;
        }

        public Builder setCancelListener(View.OnClickListener CancelListener) {
            this.values.put("CANCLE_LISTENER", CancelListener);
            return this;
        }

        /**
         * A null or false value leaves outside touches unable to cancel the dialog.
         */
        public Builder setTouchCancelOutside(Boolean touchCancelOutside) {
            this.values.put("TOUCH_CANCLE_OUTSIDE", touchCancelOutside);
            return this;
        }

        // The names some callers use for setLayoutId, setOkMessage, setCancelMessage and create.
        public Builder setContentLayout(int layoutId) {
            return setLayoutId(layoutId);
        }

        public Builder setOkText(String okText) {
            return setOkMessage(okText);
        }

        public Builder setCancelText(String cancelText) {
            return setCancelMessage(cancelText);
        }

        public MessageDialog build(Context context) {
            return create(context);
        }

        public MessageDialog create(Context context) {
            String message = (String) this.values.get("MESSAGE");
            String okMessage = (String) this.values.get("OKMESSAGE");
            String CancleMessage = (String) this.values.get("CANCLEMESSAGE");
            String title = (String) this.values.get("TITLE");
            View.OnClickListener okListener = (View.OnClickListener) this.values.get("OK_LISTENER");
            View.OnClickListener cancelListener = (View.OnClickListener) this.values.get("CANCLE_LISTENER");
            // Unboxing throws NullPointerException if neither setLayoutId nor setContentLayout was
            // called, so a layout id must be set before create.
            int layoutId = ((Integer) this.values.get("LAYOUT_ID")).intValue();
            Boolean touchCanceled = (Boolean) this.values.get("TOUCH_CANCLE_OUTSIDE");
            MessageDialog dialog = new MessageDialog(context, title, message, okMessage, CancleMessage, layoutId, okListener, cancelListener);
            // Outside-touch cancelling is turned on only by an explicit TRUE; null and FALSE both
            // turn it off.
            if (touchCanceled == null || !touchCanceled.booleanValue()) {
                dialog.setCanceledOnTouchOutside(false);
            } else {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }
    }

    public MessageDialog(Context context, String title2, String message2, String okText2, String cancelText2, int layoutId2, View.OnClickListener okListener2, View.OnClickListener cancelListener2) {
        super(context, R.style.ZZDialogDimEnabled);
        this.title = title2;
        this.message = message2;
        this.layoutId = layoutId2;
        this.okListener = okListener2;
        this.cancelListener = cancelListener2;
        this.okText = okText2;
        this.cancelText = cancelText2;
    }

    @Override
    public void show() {
        // The title bar is removed before the first show and before setContentView, which is the
        // order window features require; a dialog shown again already has its window content.
        if (getWindow().peekDecorView() == null) {
            requestWindowFeature(1);
        }
        super.show();
        // Only a layout id other than -1 is applied; the Builder path always passes the id given
        // to setLayoutId.
        if (this.layoutId != -1) {
            setContentView(this.layoutId);
        }
        // The layout must contain dialog_title, dialog_message, button_cancel and button_ok,
        // because each view found here is used without a null check.
        TextView titleTextView = (TextView) findViewById(R.id.dialog_title);
        TextView messageTextView = (TextView) findViewById(R.id.dialog_message);
        // A null title, message or button text keeps the text the layout already defines.
        if (this.title != null) {
            titleTextView.setText(this.title);
        }
        if (this.message != null) {
            messageTextView.setText(this.message);
        }
        Button cancelButton = (Button) findViewById(R.id.button_cancel);
        Button okButton = (Button) findViewById(R.id.button_ok);
        if (this.okText != null) {
            okButton.setText(this.okText);
        }
        if (this.cancelText != null) {
            cancelButton.setText(this.cancelText);
        }
        // Listeners are set again on each show, replacing the previous ones instead of adding
        // more.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the caller's listener runs after the dialog has started
                // closing, and a missing listener still closes it.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The isShowing guard turns a repeat dismiss, such as one from a button listener after the
        // button already dismissed, into a no-op.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
