/*
 * Shows either the current user's nickname and avatar, or a sign-in prompt with a default avatar
 * when User.getCurrent() is null. Every constructor inflates the layout into this view, binds the
 * avatar and name fields, and then calls refresh, so the view is filled as soon as it exists.
 * refresh is public and can be called again to redraw after the current user changes.
 */
package com.lorvevia.m3456.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.R;
import com.lorvevia.m3456.data.User;
import com.lorvevia.m3456.util.ImageLoader;

public class AccountView extends RelativeLayout {
    @BindView(R.id.avatar)
    RoundedImageView avatar;
    @BindView(R.id.name)
    TextView name;

    public AccountView(Context context) {
        super(context);
        initView();
    }

    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating must come before binding, because binding looks up R.id.avatar and R.id.name
        // among the children added here; refresh comes last because it writes to those fields.
        LayoutInflater.from(getContext()).inflate(R.layout.view_account, this);
        ButterKnife.bind(this);
        refresh();
    }

    public void refresh() {
        if (User.getCurrent() == null) {
            // The signed-out state sets the prompt text and puts back the default avatar.
            name.setText("家长登录");
            avatar.setImageResource(R.drawable.icon_avatar);
        } else {
            Context context = getContext();
            // If the host Activity is finishing or destroyed, refresh returns and leaves the
            // previous text and image, so no image load starts. isDestroyed only exists from API
            // 17, so on older devices only isFinishing is checked.
            if ((context instanceof Activity)) {
                if (((Activity) context).isFinishing()) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                        ((Activity) context).isDestroyed()) {
                    return;
                }
            }

            User user = User.getCurrent();
            name.setText(user.getNickname());
            ImageLoader.load(user.getAvatar_url(), avatar);
        }
    }


}
