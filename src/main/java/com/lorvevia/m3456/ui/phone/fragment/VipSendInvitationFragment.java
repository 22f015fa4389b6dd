/*
 * Shows the user's invitation progress and lets them share an invitation link, open web pages
 * about the campaign, redeem VIP months and view past redemptions. onActivityCreated shows a
 * spinner and requests invite() from PrivilegeAPI. handleInvitation then switches to the content
 * or error state, keeps the invitation code for the share link, and fills in the counts. The error
 * image, progress bar and scroll view are toggled together so that only one is visible. A
 * successful redeem saves the new VIP expiration time and reloads the invitation data without
 * showing the spinner again.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.ApiResponse;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.PrivilegeAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.Share;
import com.lorvevia.m3456.data.privilege.InvitationObj;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.phone.WebActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.DateUtils;
import com.lorvevia.m3456.util.ToastUtils;
import com.lorvevia.m3456.view.ShareBottomPop;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 邀请发送用的Fragment。
 */
public class VipSendInvitationFragment extends UIBaseFragment implements View.OnClickListener {

    private ImageView errorImage;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    private TextView introText;
    private TextView invitationNumText;
    private TextView canReceiveVipText;
    private TextView invitationCodeText;
    private TextView invitationButton;
    private TextView stepsText;
    private TextView detailText;
    private TextView exchangeText;
    private TextView historyText;
    private ImageView arrowImage;

    /**
     * Null until the first successful load; showShareDialog appends it to the share URL.
     */
    private String invitationCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_send_invitation, container, false);

        this.errorImage = view.findViewById(R.id.img_network_error_default);
        this.progressBar = view.findViewById(R.id.pbar_network_error_loading);

        this.scrollView = view.findViewById(R.id.sv_main);
        this.introText = view.findViewById(R.id.tv_intro);
        this.invitationNumText = view.findViewById(R.id.tv_has_invitation_number);
        this.canReceiveVipText = view.findViewById(R.id.tv_can_receive_vip_month);
        this.invitationCodeText = view.findViewById(R.id.tv_invitation_code);
        this.invitationButton = view.findViewById(R.id.tv_invitation);
        // All six clickable views share this fragment as their listener, and onClick tells them
        // apart by view id.
        this.invitationButton.setOnClickListener(this);
        this.stepsText = view.findViewById(R.id.tv_invitation_steps);
        this.stepsText.setOnClickListener(this);
        this.detailText = view.findViewById(R.id.tv_detail);
        this.detailText.setOnClickListener(this);
        this.exchangeText = view.findViewById(R.id.tv_exchange);
        this.exchangeText.setOnClickListener(this);
        this.historyText = view.findViewById(R.id.tv_vip_receive_history);
        this.historyText.setOnClickListener(this);
        this.arrowImage = view.findViewById(R.id.iv_arrow);
        this.arrowImage.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // false means the spinner is shown while the first request runs.
        loadInvitation(false);
        Analytics.trackEvent("invitation.send", "view");
    }

    /**
     * When true, the current content stays on screen during the refresh, as after a redeem. The
     * reply goes to handleInvitation, and a failure goes to showErrorState.
     */
    private void loadInvitation(boolean showContent) {
        if (!showContent) {
            showLoadingState();
        }
        PrivilegeAPI privilegeAPI = RetrofitAdapter.getInstance().create(PrivilegeAPI.class);
        Call<ApiResponse<InvitationObj>> invite = privilegeAPI.invite();
        invite.enqueue(new BaseApiListener<InvitationObj>() {
            @Override
            protected void onApiSuccess(InvitationObj invitationObj) {
                handleInvitation(invitationObj);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showErrorState();
            }
        });
    }

    private void showContent() {
        errorImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        scrollView.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showErrorState() {
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        ToastUtils.showShort("无法加载，是否忘记联网啦？");
    }

    protected void handleInvitation(InvitationObj invitationObj) {
        // The reply can arrive after the fragment has left its activity. bindInvitation needs
        // getResources, so a detached fragment gets the error state instead.
        if (invitationObj == null || !isAdded()) {
            showErrorState();
            return;
        }
        showContent();
        invitationCode = invitationObj.invitationCode;
        bindInvitation(invitationObj);
    }

    private void bindInvitation(InvitationObj invitationObj) {
        invitationCodeText.setText(invitationObj.invitationCode);

        // 邀请
        String timeText = DateUtils.formatTime(((long) invitationObj.invitationExpiredTime) * 1000, "yyyy年MM月dd日");
        String introStr = getResources().getString(R.string.text_vip_invitation_intro, invitationObj.unitDeviceCountExchangVip, timeText);
        introText.setText(introStr);
        // 待领取
        int hasInvitationNum = invitationObj.invitedDeviceCount - invitationObj.redeemedDeviceCount;
        // With 3 devices needed per month, 4 pending is enough to redeem, so the month count is
        // shown; fewer than 3 takes the else branch.
        if (hasInvitationNum >= invitationObj.unitDeviceCountExchangVip) {
            // 已邀请
            String hasInviNumStr = getResources().getString(R.string.text_vip_has_invitation_num, hasInvitationNum);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hasInviNumStr);
            int stringLen = String.valueOf(hasInvitationNum).length();
            // Highlights the pending count, which the code expects to start at character 7 of the
            // formatted text; its length follows the digit count, so 4 covers characters 7 to 8.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFF2E2E), 7, 7 + stringLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 7, 7 + stringLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // true makes the size 20 in density-independent pixels rather than raw pixels.
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(20, true), 7, 7 + stringLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            invitationNumText.setText(spannableStringBuilder);

            // 可领取月数
            int canReceiveMonth = hasInvitationNum / invitationObj.unitDeviceCountExchangVip;
            String canReceiveStr = getResources().getString(R.string.text_can_exchange_vip_month, canReceiveMonth);
            SpannableStringBuilder canReceiveStrBuilder = new SpannableStringBuilder(canReceiveStr);
            int canReceiveMonthLen = String.valueOf(canReceiveMonth).length();
            // Here the month number is expected at character 4 of its formatted string.
            canReceiveStrBuilder.setSpan(new ForegroundColorSpan(0xFFFF2E2E), 4, canReceiveMonthLen + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            canReceiveStrBuilder.setSpan(new StyleSpan(Typeface.BOLD), 4, canReceiveMonthLen + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            canReceiveStrBuilder.setSpan(new AbsoluteSizeSpan(20, true), 4, canReceiveMonthLen + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            canReceiveVipText.setText(canReceiveStrBuilder);
        } else {
            // Hidden because no full month can be redeemed yet.
            canReceiveVipText.setVisibility(View.GONE);
            // 已邀请
            String hasInviNumStr = getResources().getString(R.string.text_vip_has_invitation_num, hasInvitationNum);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hasInviNumStr);
            int stringLen = String.valueOf(hasInvitationNum).length();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFF2E2E), 7, 7 + stringLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 7, 7 + stringLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(20, true), 7, 7 + stringLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Devices still needed for one month. With 3 per month and 1 pending, 2 more are
            // needed.
            int less = invitationObj.unitDeviceCountExchangVip - hasInvitationNum;
            int lessLen = String.valueOf(less).length();
            SpannableStringBuilder lessBuilder = new SpannableStringBuilder(getResources().getString(R.string.text_vip_exchange_less_num, less));
            // In this string the shortfall number is expected at character 5.
            lessBuilder.setSpan(new ForegroundColorSpan(0xFFFF2E2E), 5, lessLen + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lessBuilder.setSpan(new StyleSpan(Typeface.BOLD), 5, lessLen + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lessBuilder.setSpan(new AbsoluteSizeSpan(20, true), 5, lessLen + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The pending count and the shortfall text share one TextView, each number keeping its
            // own highlight.
            spannableStringBuilder.append(lessBuilder);
            invitationNumText.setText(spannableStringBuilder);

            // 不能兑换
            exchangeText.setEnabled(false);
        }
    }

    private void showShareDialog() {
        // The channels are passed to ShareBottomPop in this order.
        List<ShareBottomPop.ShareChannel> channels = new ArrayList<>();
        channels.add(ShareBottomPop.ShareChannel.WECHAT);
        channels.add(ShareBottomPop.ShareChannel.MOMNET);
        channels.add(ShareBottomPop.ShareChannel.QQ);

        Share shareObj = new Share();
        shareObj.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_share));
        shareObj.setTitle("邀请你加入嘟嘟儿歌大家庭");
        // Uses the code saved by handleInvitation, so sharing works as intended only after a
        // successful load.
        shareObj.setUrl("http://vip.example/vips/invite/" + invitationCode);
        shareObj.setContent("儿歌早教，我们给宝宝选择嘟嘟儿歌APP，你也来试试吧");
        ShareBottomPop shareBottomPop = new ShareBottomPop(getActivity(),
                shareObj, channels, "invitation.send");
        // Anchored to the activity's content view and pinned to the bottom edge.
        shareBottomPop.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(android.R.id.content)
                , Gravity.BOTTOM, 0, 0);
    }

    private void exchangeVip() {
        PrivilegeAPI privilegeAPI = RetrofitAdapter.getInstance().create(PrivilegeAPI.class);
        // The reply carries the new VIP expiration time, which handleExchange uses.
        Call<ApiResponse<InvitationObj>> exchangeCall = privilegeAPI.exchangeVip();
        exchangeCall.enqueue(new BaseApiListener<InvitationObj>() {
            @Override
            protected void onApiSuccess(InvitationObj invitationObj) {
                handleExchange(invitationObj);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // A toast appears only if the server supplied a non-empty message; otherwise the
                // failure is silent.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showShort(error.getMessage());
                }
            }
        });
    }

    private void handleExchange(InvitationObj obj) {
        if (obj != null) {
            // Saved to AppSettings so other screens see the extended VIP period. The reload passes
            // true so the page refreshes its counts without the spinner.
            AppSettings.getInstance(AppContext.getApplication()).setVipExpirationTime(obj.expirationTime);
            ToastUtils.showShort("领取成功~");
            loadInvitation(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_invitation: {
                showShareDialog();
                Analytics.trackEvent("invitation.send", "invitation.click");
                break;
            }
            case R.id.tv_invitation_steps: {
                WebActivity.start(getActivity(), "http://vip.example/vips/ig", "邀请流程");
                break;
            }
            case R.id.tv_detail: {
                WebActivity.start(getActivity(), "http://vip.example/vips/ad", "活动详情");
                break;
            }
            case R.id.iv_arrow: {
                // Posting the scroll runs it after the current click is handled, rather than
                // inside the click callback.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
                break;
            }
            case R.id.tv_exchange: {
                exchangeVip();
                break;
            }
            case R.id.tv_vip_receive_history: {
                // Opens the redemption history screen described above.
                Intent historyIntent = new Intent(getActivity(), VipExchangeHistoryActivity.class);
                startActivity(historyIntent);
                break;
            }
            default:
                break;
        }
    }

}
