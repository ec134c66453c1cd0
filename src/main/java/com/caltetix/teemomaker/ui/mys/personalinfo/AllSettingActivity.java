/*
 * Shows the account settings list and sends each row to its own screen. The launching intent
 * supplies the service phone number and three web addresses. These are kept in fields and passed
 * on as the "http_url" extra to WebActivity for the guide, commission and about rows. The phone
 * row opens the dialer on "tel:" plus that number. One onClick serves both the rows and the two
 * buttons of the logout dialog, which logout builds on first use and then reuses; confirming
 * logout clears the task, opens the login screen, marks the session logged out and closes this
 * screen.
 */
package com.caltetix.teemomaker.ui.mys.personalinfo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.ui.WebActivity;
import com.caltetix.teemomaker.ui.coupons.CouponsActivity;
import com.caltetix.teemomaker.ui.login.LoginActivity;

/**
 * 所有设置页面
 */
public class AllSettingActivity extends BaseActivity implements View.OnClickListener {

    private String phone_num;
    private String xinshou;
    private String yongjin;
    private String url;
    /**
     * Logout dialog, created lazily by logout and kept for later taps; its buttons report back to
     * this activity's onClick.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_setting);
        init();
    }

    private void init() {
        ((TextView)findViewById(R.id.tv_title)).setText("个人资料");
        phone_num = this.getIntent().getStringExtra("phone_num");
        ((TextView)findViewById(R.id.tv_service_phone)).setText(phone_num);
        findViewById(R.id.linear_personal_info).setOnClickListener(this);
        findViewById(R.id.linear_coupons).setOnClickListener(this);
        findViewById(R.id.linear_sprog_guide).setOnClickListener(this);
        findViewById(R.id.linear_commission_policy).setOnClickListener(this);
        findViewById(R.id.linear_about).setOnClickListener(this);
        findViewById(R.id.linear_service_phone).setOnClickListener(this);
        findViewById(R.id.tv_goout).setOnClickListener(this);
        xinshou = this.getIntent().getStringExtra("xinshou");
        Utils.E("1----------" + xinshou);
        yongjin = this.getIntent().getStringExtra("yongjin");
        Utils.E("2----------" + yongjin);
        url = this.getIntent().getStringExtra("url");
        Utils.E("3----------" + url);
    }

    @Override
    public void onClick(View v) {
        // Rows on the page and the btn1/btn2 buttons of the logout dialog all land here, told
        // apart by view id.
        switch (v.getId()) {
            case R.id.linear_personal_info:
                // 个人资料
                startActivity(PersonalInfoSettingActivity.class);
                break;
            case R.id.linear_coupons:
                // 优惠券
                Intent intent = new Intent(mContext,CouponsActivity.class);
                intent.putExtra("from",1);
                startActivity(intent);
                break;
            case R.id.linear_sprog_guide:
                // 新手帮助
                Intent intent_xinshou = new Intent(mContext,WebActivity.class);
                intent_xinshou.putExtra("http_url",xinshou);
                startActivity(intent_xinshou);
                break;
            case R.id.linear_commission_policy:
                // 佣金政策
                Intent intent_yongjin = new Intent(mContext,WebActivity.class);
                intent_yongjin.putExtra("http_url",yongjin);
                startActivity(intent_yongjin);
                break;
            case R.id.linear_about:
                Intent intent_url = new Intent(mContext,WebActivity.class);
                intent_url.putExtra("http_url",url);
                startActivity(intent_url);
                break;
            case R.id.linear_service_phone:
                // 客服电话
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_num)));
                break;
            case R.id.tv_goout:
                logout("退出登录后再次进入需要重新输入账号密码");
                break;
            // The intent variable declared in the coupon case is in scope for the whole switch, so
            // it is reassigned here. This case is reached only from the dialog's button, so dialog
            // is already built.
            case R.id.btn1:// 退出登录
                intent = new Intent(mContext, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back
                // from the login screen cannot return to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The session flag is cleared after the login screen is started; finish then
                // closes this screen and cancel dismisses the dialog.
                mSession.setLogin(false);
                finish();
                dialog.cancel();
                break;
            case R.id.btn2:// 取消
                dialog.cancel();
                break;
        }
    }

    private void logout(String text) {
        // Built once, so the text argument only takes effect on the first call; later calls show
        // the dialog with the text it already has.
        if (dialog == null) {
            dialog = new Dialog(mContext);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_common);
            ((TextView)dialog.findViewById(R.id.title)).setText(text);
            dialog.findViewById(R.id.btn1).setOnClickListener(this);
            dialog.findViewById(R.id.btn2).setOnClickListener(this);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width plus bottom gravity makes the dialog sit along the bottom edge of the
            // screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }
        dialog.show();
    }
}
