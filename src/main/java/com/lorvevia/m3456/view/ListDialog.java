/*
 * Dialog that lists text labels and reports the matching value of the label the user taps. The
 * constructor copies the label and value lists, and show builds the whole UI on every call: it
 * drops the title bar once, shows the window, applies AppUtils.setBottomDialogStyle, sets the
 * layout and inflates one row per label. Tapping a row passes its index and value to the listener
 * and then dismisses the dialog.
 */
package com.lorvevia.m3456.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvevia.R;
import com.lorvevia.m3456.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends ProgressDialog {
    private ItemSelectListener listener;
    private String title = null;
    private int titleResId = -1;
    /**
     * Makes requestWindowFeature run only on the first show; nothing clears the flag again.
     */
    private boolean featureRequested = false;
    private ArrayList<String> items = new ArrayList<>();
    private ArrayList<String> values = new ArrayList<>();

    public interface ItemSelectListener {
        void onItemSelected(int i, String str);
    }

    public ListDialog(Context context, String title2, List<String> itemsText, List<String> itemsValue, ItemSelectListener selectListener) {
        super(context, R.style.ZZDialogDimEnabled);
        this.title = title2;
        if (itemsText != null) {
            this.items.addAll(itemsText);
        }
        if (itemsValue != null) {
            this.values.addAll(itemsValue);
        }
        if (selectListener != null) {
            this.listener = selectListener;
        }
    }

    @Override
    public void show() {
        if (!this.featureRequested) {
            // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before any
            // setContentView.
            requestWindowFeature(1);
            this.featureRequested = true;
        }
        super.show();
        AppUtils.setBottomDialogStyle(this);
        // Each show sets dialog_list afresh, so rows from an earlier show are replaced by a new
        // container instead of being added twice.
        setContentView(R.layout.dialog_list);
        setCanceledOnTouchOutside(true);
        TextView textView = (TextView) findViewById(R.id.dialog_title);
        // The title row is hidden only when there is no text title and no positive resource id;
        // titleResId starts at -1.
        if (this.title == null && this.titleResId <= 0) {
            textView.setVisibility(8);
        } else {
            textView.setVisibility(0);
        }
        String str = this.title;
        if (str != null) {
            textView.setText(str);
        }
        // A positive resource id is applied after the text, so it wins when both are set.
        int i = this.titleResId;
        if (i > 0) {
            textView.setText(i);
        }
        LinearLayout listContainer = (LinearLayout) findViewById(R.id.dialog_list_frame);
        // Rows are built only when both lists are non-empty and the same length; with 3 labels and
        // 2 values, no rows appear and the list is empty.
        if (this.items.size() > 0 && this.values.size() > 0 && this.items.size() == this.values.size()) {
            for (int i2 = 0; i2 < this.items.size(); i2++) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
                View view2 = inflater.inflate(R.layout.dialog_list_item, listContainer, false);
                TextView textView2 = (TextView) view2.findViewById(R.id.dialog_list_item_text);
                textView2.setText(this.items.get(i2));
                // Copies the loop index into a final local for the anonymous listener; for the
                // second row it is 1, so values.get(1) is reported.
                final int position = i2;
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ListDialog.this.listener != null) {
                            String value = ListDialog.this.values.get(position);
                            ListDialog.this.listener.onItemSelected(position, value);
                        }
                        // Runs even when no listener was given, so a tap always closes the dialog.
                        dismiss();
                    }
                });
                listContainer.addView(view2);
            }
        }
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void dismiss() {
        // The isShowing guard makes a second dismiss on a closed dialog do nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
