/*
 * Shows the logged-in user's name, phone, avatar and score, and sends taps on its rows to web
 * pages or other activities. In onCreate it may refresh the user from the server when the host
 * activity's intent sets EXTRA_NEED_REFRESH_USER, saving the result through AcM and redrawing.
 * onCreateView sizes the header and status-bar background and then draws. onResume and onShow
 * redraw from the user AcM holds, and onShow also fetches the score. Drawing waits for rootView,
 * and server calls follow the fragment lifecycle, with errors ignored.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.ScoreResponse;
import com.tortelin.bean.UserInfoResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.AcM;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.ModifyPassWordActivity;
import com.tortelin.ui.SetActivity;
import com.tortelin.ui.UserInfoActivity;
import com.tortelin.util.DeviceUtils;
import com.tortelin.view.CommonBar;
import com.tortelin.view.OnFragmentShowListener;

import io.reactivex.functions.Consumer;

@Layout(R.layout.fragment_me)
public class MeFragment extends BaseFragment implements OnFragmentShowListener {
    /**
     * Its height is set to the status bar height so the header fills the space under the system
     * bar.
     */
    @Bind(R.id.bg_status_bar)
    View bg_status_bar;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.iv_avatar)
    ImageView iv_avatar;
    /**
     * Header whose height scales with the screen width.
     */
    @Bind(R.id.rl_personal_data)
    View rl_personal_data;
    /**
     * The score is written into this bar's subtitle text.
     */
    @Bind(R.id.bar_my_score)
    CommonBar bar_my_score;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // At this point there is no view yet, so if the refreshed user arrives early, updateUI
        // returns without drawing and onCreateView draws from AcM later.
        updateUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The bound fields are used right after this call, so the parent must have inflated and
        // bound the layout by now.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setImageHeight();
        initStatusBgView();
        updateUI();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the profile screen, the stored user may have changed.
        updateUI();
    }

    @Override
    public void onShow() {
        // onShow can come before the view exists, so nothing is drawn or requested until rootView
        // is set.
        if (rootView != null) {
            updateUI();
            requestMyPoint();
        }
    }

    @OnClick({R.id.bar_my_score, R.id.bar_score_mall, R.id.bar_modify_pwd, R.id.bar_feed_back, R.id.bar_setting, R.id.bar_read_fund, R.id.view_click_zone_personal_data})
    public void onClick(View view) {
        // Every handler needs a context, and a detached fragment has none.
        if (getActivity() == null) return;
        switch (view.getId()) {
            case R.id.bar_my_score:    //我的积分
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                        .url(WebUrlManager.get().getData().h5_page_my_integral_url)
                        .title("我的积分"));
                break;

            // A tap on the score mall row does nothing.
            case R.id.bar_score_mall:

                break;

            case R.id.bar_modify_pwd:  //修改密码
                startActivity(new Intent(getActivity(), ModifyPassWordActivity.class));
                break;

            case R.id.bar_feed_back:   //意见反馈
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                        .title("意见反馈").url(WebUrlManager.get().getData().h5_page_mine_suggest_url));
                break;

            case R.id.bar_setting:     //设置
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;

            case R.id.view_click_zone_personal_data:     //个人资料
                UserInfoActivity.startMe(getActivity(), iv_avatar);
                break;

            case R.id.bar_read_fund:     //阅读基金
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("阅读基金")
                        .url(WebUrlManager.get().getData().h5_page_my_fund_url));
                break;

        }
    }

    //设置顶部高度
    private void setImageHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_personal_data.getLayoutParams();
        // Height is 359/750 of the screen width, for example 1080 px wide gives 1080 × 359 / 750 =
        // 516.96, cast down to 516. The cast of the layout params means the parent of this view
        // has to be a LinearLayout.
        layoutParams.height = (int) (1.0f * DeviceUtils.getScreenWidth() * 359 / 750);
        rl_personal_data.setLayoutParams(layoutParams);
    }

    @SuppressLint("CheckResult")
    private void updateUserInfo() {
        // The refresh flag is read from the host activity's intent, so without an activity or
        // intent there is nothing to check.
        if (getActivity() == null || getActivity().getIntent() == null) return;
        boolean isNeedRefresh = getActivity().getIntent().getBooleanExtra("EXTRA_NEED_REFRESH_USER", false);
        // The server is asked only when the flag is set and a user is logged in.
        if (isNeedRefresh && AcM.get().isLogin()) {
            RemoteModel.instance().requestUserInfo()
                    .compose(RxUtil.bindLifecycle(this.getLifecycle()))
                    .subscribe(new Consumer<UserInfoResponse>() {
                        @Override
                        public void accept(UserInfoResponse userInfoResponse) throws Exception {
                            //更新登录用户数据
                            AcM.get().updateUser(userInfoResponse);
                            // Redraws right away if the view exists; otherwise the onCreateView
                            // draw picks up the updated user.
                            updateUI();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    //更新界面数据
    private void updateUI() {
        // With no stored user the previous text and image stay.
        if (rootView == null || AcM.get().getUser() == null) return;
        LoginResponse.Data user = AcM.get().getUser();
        tv_name.setText(user.appUserVo.fullName);
        tv_phone.setText(user.appUserVo.mobileNo);
        ImageLoader.load(this, user.appUserVo.avatarUrl, iv_avatar);
    }

    //设置状态栏背景高度
    private void initStatusBgView() {
        // Below KitKat the layout's own height for the bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams bgLayoutParams = bg_status_bar.getLayoutParams();
            bgLayoutParams.height = DeviceUtils.getStatusBarHeight();
            bg_status_bar.setLayoutParams(bgLayoutParams);
        }
    }

    @SuppressLint("CheckResult")
    private void requestMyPoint() {
        RemoteModel.instance().requestGetMyIntegral()
                .compose(RxUtil.bindLifecycle(this.getLifecycle()))
                .subscribe(new Consumer<ScoreResponse>() {
                    @Override
                    public void accept(ScoreResponse scoreResponse) throws Exception {
                        // The field is null after unbind if the response arrives late. For
                        // example, a totalScore of 120 shows as "120积分".
                        if (bar_my_score == null || scoreResponse.data == null) return;
                        bar_my_score.tv_sub_title.setText(String.valueOf(scoreResponse.data.totalScore).concat("积分"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

}
