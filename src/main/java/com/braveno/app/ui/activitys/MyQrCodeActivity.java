/*
 * Shows the user's name, gender, avatar and personal QR code from the User that the user
 * controller passes to setUserProfile. The screen attaches to the controller in onResume and
 * detaches in onPause, while also bracketing TCAgent page timing. The stored callbacks are not
 * called anywhere in this screen.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.model.User;

/**
 * 显示我的信息以及我的二维码
 */
public class MyQrCodeActivity extends BaseWalletActivity implements AppPresenter.UserProfileView {
    @BindView(R.id.sdv_avatar)
    SimpleDraweeView mSdvAvatar;
    @BindView(R.id.sdv_my_qr_code)
    SimpleDraweeView mSdvMyQrCode;
    @BindView(R.id.tv_gender)
    TextView mTvGender;

    private AppPresenter.PageActions userControllerCallbacks;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        getMainController().getUserController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }

    @Override
    public void setUserProfile(User user) {
        String gender;
        // Gender codes map to fixed Chinese labels: 0 gives 保密, 1 gives 男, 2 gives 女, and any
        // other value, such as 3 or -1, falls back to 未知.
        switch (user.getGender()) {
            case 0:
                gender = "保密";
                break;
            case 1:
                gender = "男";
                break;
            case 2:
                gender = "女";
                break;
            default:
                gender = "未知";
        }
        // The name_and_sex format string gets the real name as its first argument and the gender
        // label as its second, so its placeholders must follow that order.
        mTvGender.setText(String.format(getString(R.string.name_and_sex), user.getRealName(), gender));
        // Both images are loaded by URI string into Fresco SimpleDraweeViews, so the avatar and QR
        // code load asynchronously.
        mSdvAvatar.setImageURI(user.getAvatar());
        mSdvMyQrCode.setImageURI(user.getUserQrcode());
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions userControllerCallbacks) {
        this.userControllerCallbacks = userControllerCallbacks;
    }
}
