/*
 * Shows and edits the signed-in user's profile. onCreate shows the cached avatar, then requestUser
 * fetches the profile and, separately, the class list; updateUI fills the fields from the profile
 * and remembers the loaded name. The pickers opened from onClick stage changes in modifyBirthDay,
 * mSexcode and headurl, which start empty and stay empty until the user picks something. The
 * confirm button compares the nickname with oldName and checks those staged values, and calls
 * modifyUser only when something differs. On success modifyUser updates the cached account and
 * closes the screen, and onDestroy recycles any picked bitmap.
 */
package com.tortelin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.tortelin.R;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.UserInfoResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.dialog.IOSBottomDialog;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.CircleImageView;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.util.Base64Utils;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.PhotoUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.DatePickDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

@Layout(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity {
    @Bind(R.id.image_userinfo_head)
    CircleImageView head;//头像
    @Bind(R.id.tv_userinfo_user_nickname)
    EditText nickname;
    @Bind(R.id.tv_userinfo_user_sex)
    TextView sex;
    @Bind(R.id.tv_userinfo_user_birthday)
    TextView tv_birthday;//生日
    @Bind(R.id.tv_school)
    TextView tv_school;
    @Bind(R.id.tv_class)
    TextView tv_class;//班级

    /**
     * Compressed avatar picked in changePhoto, kept so onDestroy can recycle it.
     */
    private Bitmap bitmap = null;
    /**
     * Compared with the resultCode, not the requestCode, in onActivityResult to recognise a
     * returned nickname.
     */
    private static final int CODE_RESULT_FROM_NAME = 599;
    private String name = null;
    /**
     * Empty means the birthday is unchanged; only the date picker callback sets it, and it is sent
     * as-is to the update request.
     */
    private String modifyBirthDay = "";
    /**
     * "M" or "F" once the user picks a sex; empty means not changed, even though updateUI already
     * shows a sex taken from the server.
     */
    private String mSexcode = "";
    /**
     * Data URI prefix that changePhoto puts in front of the base64 JPEG text.
     */
    private String pinurlcode = "data:image/jpeg;base64,";
    /**
     * Stays empty until a photo is picked; a non-empty value counts as a change on confirm.
     */
    private String headurl = "";
    /**
     * If the server returns an empty name this stays "", so any typed name then counts as a
     * change.
     */
    private String oldName = "";
    private UserInfoResponse mUserInfoResponse;

    /**
     * 启动
     *
     * @param activity
     */
    public static void startMe(final Activity activity, final ImageView imageView) {
        // A null activity returns silently; on API 21+ with a non-null image view, the avatar view
        // is shared into the new screen by a scene transition named by the user_avatar string,
        // otherwise the screen starts plainly.
        if (activity == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != imageView) {
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(activity, imageView, ResourceUtils.getString(R.string.user_avatar));
            activity.startActivity(new Intent(activity, UserInfoActivity.class), activityOptions.toBundle());
        } else {
            activity.startActivity(new Intent(activity, UserInfoActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan rather than resize and keep the keyboard hidden on entry, so the nickname EditText
        // does not raise it by itself.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        titleView.setTitle("基本资料");
        // Shows the cached avatar at once; updateUI loads the server's avatar over it when the
        // profile arrives.
        if (AcM.get().isLogin()) {
            ImageLoader.load(this, AcM.get().getUser().appUserVo.avatarUrl, head);
        }
        requestUser();
    }

    @SuppressLint("CheckResult")
    private void requestUser() {
        // The profile request drives the loading dialog; the class list request below runs
        // alongside it and never touches the dialog.
        loadDialog.show();
        RemoteModel.instance().requestUserInfo()
                .compose(RxUtil.<UserInfoResponse>bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<UserInfoResponse>() {
                    @Override
                    public void accept(UserInfoResponse userInfoResponse) throws Exception {
                        loadDialog.dismiss();
                        // A null response or null data is handled like a failed request: toast and
                        // the fields keep their current text.
                        if (userInfoResponse == null || userInfoResponse.data == null) {
                            To.s(R.string.request_data_error);
                            return;
                        }
                        // The account cache is updated before the UI, so other screens reading it
                        // see the fresh profile.
                        AcM.get().updateUser(userInfoResponse);
                        mUserInfoResponse = userInfoResponse;
                        updateUI();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadDialog.dismiss();
                        To.s(R.string.request_data_error);
                    }
                });
        ClassManager.get().getClassList(new ClassManager.OnRequestClassCallback(this) {
            @Override
            public void onCallback(@Nullable ClassListResponse response) {
                if (response != null && response.data != null) {
                    // Joins class names with commas, e.g. "A" and "B" give "A,B," and the trailing
                    // comma is cut to "A,B". An empty list leaves "" and skips the cut, which
                    // clears the view; a null response leaves the text as it was.
                    String clasString = "";
                    for (ClassListResponse.Class aClassList : response.data) {
                        clasString += aClassList.clzName + ",";
                    }
                    if (clasString.length() > 0) {
                        clasString = clasString.substring(0, clasString.length() - 1);
                    }
                    tv_class.setText(clasString);
                }
            }
        });
    }

    private void updateUI() {
        if (mUserInfoResponse != null && mUserInfoResponse.data != null) {
            String birthDateStr = mUserInfoResponse.data.birthDateStr;
            // Empty server values leave the current text in place instead of blanking it.
            if (!StringUtils.isEmpty(birthDateStr)) tv_birthday.setText(birthDateStr);
            String userName = mUserInfoResponse.data.fullName;
            if (!StringUtils.isEmpty(userName)) {
                nickname.setText(userName);
                // oldName changes only together with a non-empty server name, so the confirm check
                // compares against what is displayed.
                oldName = userName;
            }
            String genderType = mUserInfoResponse.data.genderType;//用户性别
            // Only the exact code "F" shows "女"; null, empty, "M" or any other value shows "男".
            // Displaying a sex does not set mSexcode.
            sex.setText(StringUtils.isEmpty(genderType) || !"F".equals(genderType) ? "男" : "女");
            ImageLoader.load(this,mUserInfoResponse.data.avatarUrl,head);
            tv_school.setText(mUserInfoResponse.data.orgName);
        }
    }


    @OnClick({R.id.userinfo_rl_head, R.id.userinfo_rl_sex, R.id.tv_userinfo_confirm, R.id.userinfo_rl_nickname,
            R.id.userinfo_rl_birth})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_rl_head:
                changePhoto();
                break;
            case R.id.userinfo_rl_nickname://昵称
                // The nickname row only focuses the EditText and raises the keyboard; editing
                // happens inline.
                SoftkeyUtils.edtRequestSoftKey(this, nickname);
                break;
            case R.id.userinfo_rl_birth:
                String birth = tv_birthday.getText().toString();
                long valueBirth = 0;
                // Seeds the picker with the displayed birthday; if the text is empty or parses to
                // 0 it starts at today, within a range from 1900-01-01 to now.
                if (!StringUtils.isEmpty(birth)) valueBirth = TimeUtils.getTimeLong(birth, TimeUtils.TimeFormat.YYYY_MM_DD);
                if (valueBirth == 0) valueBirth = System.currentTimeMillis();
                new DatePickDialog(this, TimeUtils.getTimeLong("1900-01-01", TimeUtils.TimeFormat.YYYY_MM_DD),
                        System.currentTimeMillis(), valueBirth, new DatePickDialog.OnDatePickCallback() {
                    @Override
                    public void onDatePick(long time) {
                        // Any pick marks the birthday as changed, even if the same date is picked
                        // again.
                        modifyBirthDay = TimeUtils.getTimeStr(time, TimeUtils.TimeFormat.YYYY_MM_DD);
                        tv_birthday.setText(modifyBirthDay);
                    }
                }).show();
                break;
            case R.id.userinfo_rl_sex://性别
                new IOSBottomDialog(this).setCancelable(true).setCanceledOnTouchOutside(true)
                        .setTitle("选择性别")
                        .addSheetItem("男", null, new IOSBottomDialog.OnDialogItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                // Picking records the code to send and marks a change, even when
                                // it matches the displayed sex.
                                mSexcode = "M";
                                sex.setText("男");
                            }
                        })
                        .addSheetItem("女", null, new IOSBottomDialog.OnDialogItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                mSexcode = "F";
                                sex.setText("女");
                            }
                        }).show();
                break;
            case R.id.tv_userinfo_confirm:
                // Confirm checks run in order: network, non-empty name, then at least one change.
                if (NetworkUtils.isNetBreak()) {
                    To.s(R.string.network_break);
                    return;
                }
                String newName = nickname.getText().toString();
                if (StringUtils.isEmpty(newName)) {
                    To.s("请填写昵称");
                    return;
                }
                // Example: server name "Li" with nothing picked gives the "nothing modified"
                // toast; changing only the text to "Lee" passes and sends the update.
                if (newName.equals(oldName) && StringUtils.isEmpty(modifyBirthDay) && StringUtils.isEmpty(mSexcode) && StringUtils.isEmpty(headurl)) {
                    To.s("您还没修改任何资料");
                    return;
                }
                modifyUser();
                break;
        }
    }

    /**
     * 修改头像
     */
    private void changePhoto() {
        Album.image(this) // 选择图片。
                .singleChoice()
                .widget(
                        Widget.newDarkBuilder(this)
                                .toolBarColor(getResources().getColor(R.color.green_primary))
                                .title("请选择头像")
                                .statusBarColor(getResources().getColor(R.color.green_primary))
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // An empty pick shows a toast and keeps any earlier headurl.
                        if (result.isEmpty()) {
                            To.s("未选择图片");
                            return;
                        }
                        AlbumFile albumFile = result.get(0);
                        // 压缩图片
                        bitmap = PhotoUtils.zipPhoto(albumFile.getPath());
                        head.setImageBitmap(bitmap);//设置到头像控件上
                        String base64Str = Base64Utils.bitmapToBase64(bitmap);
                        // 拼接需要上传的 base64 图片数据
                        headurl = pinurlcode + base64Str;
                    }
                })
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; otherwise only a result carrying CODE_RESULT_FROM_NAME
        // and a "nickName" extra replaces the EditText text.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // 昵称
        if (resultCode == CODE_RESULT_FROM_NAME && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                name = bundle.getString("nickName");
                if (name != null) {
                    nickname.setText(name);
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private void modifyUser() {
        loadDialog.show();
        // Sends the current EditText text with the staged values, where unchanged fields go as
        // empty strings.
        RemoteModel.instance().requestUserInfoUpdate(nickname.getText().toString(), headurl, mSexcode, modifyBirthDay)
                .compose(RxUtil.<UserInfoResponse>bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<UserInfoResponse>() {
                    @Override
                    public void accept(UserInfoResponse userInfoResponse) throws Exception {
                        loadDialog.dismiss();
                        // Only code 0 counts as success. On failure the screen stays open with the
                        // staged values kept, so confirm can be retried.
                        if (userInfoResponse == null || userInfoResponse.code != 0) {
                            To.s("操作失败");
                        } else {
                            To.s("操作成功");
                            AcM.get().updateUser(userInfoResponse);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The toast is chosen by network state at failure time: a network hint if
                        // offline, otherwise a generic failure.
                        To.s(NetworkUtils.isNetBreak() ? "请检查您的网络" : "操作失败");
                        loadDialog.dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the picked bitmap while the activity is being destroyed, releasing its pixel
        // memory.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before finishing, which covers the finish after a successful save and
        // any other call to finish.
        SoftkeyUtils.hideSoftKey(this);
        super.finish();
    }
}
