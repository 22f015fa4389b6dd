package com.lorvevia.m3456.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorvevia.m3456.api.ApiErrorMessage;

/**
 * Base of the app's fragments. The hosting activity is kept in activity, context and mContext
 * (three names for the same object, as the subclasses use all three) from onAttach on.
 */
public class UIBaseFragment extends Fragment {
    protected FragmentActivity activity;
    protected FragmentActivity context;
    protected FragmentActivity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity host = getActivity();
        this.activity = host;
        this.context = host;
        this.mContext = host;
    }

    /**
     * Called by the host when it shows this fragment with FragmentTransaction.show, which runs no
     * lifecycle callback. Once the view exists, the content is refreshed.
     */
    public void onShow() {
        if (getView() != null) {
            refresh();
        }
    }

    /**
     * Reloads what the fragment shows. Nothing to do here; subclasses override it.
     */
    public void refresh() {
    }

    /**
     * Shows the message of a failed API call as a toast. Errors without a message, and errors
     * arriving while the fragment is not attached, are dropped.
     */
    public void handleApiError(ApiErrorMessage error) {
        if (error == null || TextUtils.isEmpty(error.getMessage())) {
            return;
        }
        FragmentActivity host = getActivity();
        if (host == null || host.isFinishing() || !isAdded()) {
            return;
        }
        Toast.makeText(host, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
