/*
 * Lets the user enter an invitation code, and shows either the input form or a success panel
 * depending on an accepted flag saved in AppSettings. Submitting strips spaces, rejects empty
 * input with a toast, and sends the code to the server. On success the panel switches and the flag
 * is saved, so the next time the fragment is created it opens on the success panel. On failure the
 * server's message is shown when there is one.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.PrivilegeAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.base.ThrottledClickListener;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.ToastUtils;

public class VipAcceptInvitationFragment extends UIBaseFragment {
    private LinearLayout inputLayout, successLayout;
    private EditText codeInput;
    private TextView submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only calls super, so no state is restored here.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the layout's parameters apply and
        // the system adds the view.
        View view = inflater.inflate(R.layout.fragment_vip_accept_invitation, container, false);
        
        inputLayout = (LinearLayout) view.findViewById(R.id.ll_enter_invitation_code);
        successLayout = (LinearLayout) view.findViewById(R.id.ll_success);
        codeInput = (EditText) view.findViewById(R.id.et_invitation_code);
        submitButton = (TextView) view.findViewById(R.id.tv_submit);
        
        // The submit event is tracked after the request is enqueued, even when empty input stops
        // the request.
        submitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitInvitation();
                Analytics.trackEvent("invitation.accept", "submit.click");
            }
        });
        
        // The saved flag decides which panel shows first, and each panel sends its own view event.
        if (AppSettings.getInstance(AppContext.getApplication()).isInvitationAccepted()) {
            inputLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            Analytics.trackEvent("invitation.accept", "success.view");
        } else {
            successLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            Analytics.trackEvent("invitation.accept", "input.view");
        }
        
        return view;
    }

    private void submitInvitation() {
        // Only plain spaces are removed: "AB 12 3" becomes "AB123", while tabs or line breaks
        // stay.
        String invitationCode = codeInput.getText().toString().replace(" ", "");
        
        if (TextUtils.isEmpty(invitationCode)) {
            ToastUtils.showShort("请输入邀请码~");
            Analytics.trackEvent("invitation.accept", "invitationcode.empty");
            return;
        }
        
        // The response carries no body (Void), so success alone means the code was accepted.
        RetrofitAdapter.getInstance().create(PrivilegeAPI.class).acceptInvitation(invitationCode).enqueue(new BaseApiListener<Void>() {
            @Override
            protected void onApiSuccess(Void data) {
                onInvitationAccepted(data);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                String message = errorMessage.getMessage();
                // Failures with an empty message show nothing.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showShort(message);
                }
            }

            protected void onInvitationAccepted(Void data) {
                // The flag is saved after the panels switch, so the success panel also appears the
                // next time the fragment is created.
                inputLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                AppSettings.getInstance(AppContext.getApplication()).setInvitationAccepted(true);
                Analytics.trackEvent("invitation.accept", "success.view");
            }
        });
    }
}
