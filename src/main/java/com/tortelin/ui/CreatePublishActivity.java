/*
 * Lets the user write an announcement, attach up to three photos and post both to the currently
 * selected class. Clicking publish validates the text and then calls postPublish. The add and
 * delete buttons change bitmapList, and updateImageView then redraws the three thumbnails and
 * moves the add button to the next free slot. postPublish puts each bitmap in a JSON array as a
 * base64 string tagged as a JPEG data URL and sends it with the text. On success it sets
 * PublishListFragment's refresh flag and closes. initView, called from onCreate, sizes the
 * thumbnails and the add button once.
 */
package com.tortelin.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.fragment.PublishListFragment;
import com.tortelin.util.Base64Utils;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.RequestPhoto;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Layout(R.layout.activity_create_publish)
public class CreatePublishActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.edt_content)
    EditText edt_content;
    @Bind(R.id.iv_1)
    ImageView iv_1;
    @Bind(R.id.iv_2)
    ImageView iv_2;
    @Bind(R.id.iv_3)
    ImageView iv_3;
    @Bind(R.id.btn_add_image)
    ImageView btn_add_image;
    @Bind(R.id.btn_delete_1)
    ImageView btn_delete_1;
    @Bind(R.id.btn_delete_2)
    ImageView btn_delete_2;
    @Bind(R.id.btn_delete_3)
    ImageView btn_delete_3;

    /**
     * The screen width minus 40dp, split into three equal square slots. Example: on a 1080px-wide
     * screen where dp2px(40) returns 120, each slot is (1080 - 120) / 3 = 320px.
     */
    private final int width = (DeviceUtils.getScreenWidth() - DensityUtils.dp2px(40))/3;

    /**
     * The chosen photos in display order, where index i is shown in iv_(i+1). updateImageView only
     * handles sizes 0 to 3, so no more than three may be added.
     */
    List<Bitmap> bitmapList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    @OnClick({R.id.btn_publish,R.id.btn_add_image,R.id.btn_delete_1,R.id.btn_delete_2,R.id.btn_delete_3})
    public void onClick(View v){
        // One handler serves every bound button and dispatches on the view id.
        switch (v.getId()){
            case R.id.btn_publish:
                // The checks run in order: empty text, then length, then encoding. The first one
                // that fails shows a toast and stops. The length rule accepts 10 to 100 characters
                // inclusive, so a 9-character text is rejected and a 100-character text passes.
                String content = edt_content.getText().toString();
                if(StringUtils.isEmpty(content)){
                    To.s("请填写公告内容");
                    return;
                }

                if(content.length() > 100 || content.length() < 10){
                    To.s("公告内容须大于10小于100字");
                    return;
                }

                if(!StringUtils.checkUtf8Encode(content)){
                    To.s("请不要包含特殊字符");
                    return;
                }

                postPublish();
                break;
            case R.id.btn_add_image:
                // Requests only as many photos as there are free slots, for example 3 - 2 = 1 when
                // two photos are already chosen. The callback parameter shadows the field, so the
                // field is reached through CreatePublishActivity.this.
                requestMultiPhoto(3 - bitmapList.size(), new RequestPhoto.RequestMultiPhotoCallback() {
                    @Override
                    public void onPhotoBack(@NonNull List<Bitmap> bitmapList) {
                        CreatePublishActivity.this.bitmapList.addAll(bitmapList);
                        updateImageView();
                    }
                });
                break;
            // Each delete button removes the photo at its own slot index, and only if that slot is
            // filled. Removing a photo shifts the later photos down one slot, which is why all
            // three views are redrawn.
            case R.id.btn_delete_1:
                if(bitmapList.size() > 0){
                    bitmapList.remove(0);
                    updateImageView();
                }
                break;
            case R.id.btn_delete_2:
                if(bitmapList.size() > 1){
                    bitmapList.remove(1);
                    updateImageView();
                }
                break;
            case R.id.btn_delete_3:
                if(bitmapList.size() > 2){
                    bitmapList.remove(2);
                    updateImageView();
                }
                break;
        }
    }

    /**
     * 发布
     */
    @SuppressLint("CheckResult")
    private void postPublish(){
        // Returns without feedback if no class is selected or if the text is empty.
        ClassListResponse.Class classInfo = ClassManager.get().getSelectedClass();
        if(classInfo == null || StringUtils.isEmpty(edt_content.getText().toString())){
            return;
        }

        // The dialog shown here is dismissed in both the success consumer and the error consumer.
        loadDialog.show();

        JSONArray jsonArray = new JSONArray();
        // If encoding a bitmap throws, the empty catch leaves that entry out, and the post goes
        // ahead with the remaining images.
        for(Bitmap bitmap : bitmapList){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("image", "data:image/jpeg;base64,"+ Base64Utils.bitmapToBase64(bitmap));
                jsonArray.put(jsonObject);
            }catch (Exception e){
            }
        }

        // Sends the class id, the text and the serialized image array. The request is composed
        // with RxUtil.bindLifecycle against this activity's lifecycle.
        RemoteModel.instance().postPublish(classInfo.id,edt_content.getText().toString(), jsonArray.toString())
                .compose(RxUtil.<ResponseBase>bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<ResponseBase>() {
                    @Override
                    public void accept(ResponseBase responseBase) throws Exception {
                        loadDialog.dismiss();
                        // Response code 0 counts as success. Any other code shows the server's
                        // message, or a fixed failure text when the message is empty.
                        if(responseBase.code == 0){
                            PublishListFragment.refresh = true;
                            To.s("发布成功");
                            finish();
                        }else{
                            To.s(StringUtils.isEmpty(responseBase.message) ? "发布失败" : responseBase.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadDialog.dismiss();
                        To.s("发布失败");
                    }
                });
    }

    private void updateImageView(){
        // The cast requires btn_add_image to sit in a RelativeLayout. Its leftMargin places it in
        // the first empty slot: 15dp, then 20dp + width, then 25dp + 2*width. Example: with width
        // 320 and dp2px(20) equal to 60, one photo puts the button at 380px.
        RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams)btn_add_image.getLayoutParams();
        switch (bitmapList.size()){
            case 0:
                btn_add_image.setVisibility(View.VISIBLE);
                params.leftMargin = DensityUtils.dp2px(15);

                btn_delete_1.setVisibility(View.GONE);
                btn_delete_2.setVisibility(View.GONE);
                btn_delete_3.setVisibility(View.GONE);
                iv_1.setImageBitmap(null);
                iv_2.setImageBitmap(null);
                iv_3.setImageBitmap(null);
                break;
            case 1:
                btn_add_image.setVisibility(View.VISIBLE);
                params.leftMargin = DensityUtils.dp2px(20)+width;
                iv_1.setImageBitmap(bitmapList.get(0));
                iv_2.setImageBitmap(null);
                iv_3.setImageBitmap(null);

                btn_delete_1.setVisibility(View.VISIBLE);
                btn_delete_2.setVisibility(View.GONE);
                btn_delete_3.setVisibility(View.GONE);
                break;
            case 2:
                btn_add_image.setVisibility(View.VISIBLE);
                params.leftMargin = DensityUtils.dp2px(25)+2*width;
                iv_1.setImageBitmap(bitmapList.get(0));
                iv_2.setImageBitmap(bitmapList.get(1));
                iv_3.setImageBitmap(null);

                btn_delete_1.setVisibility(View.VISIBLE);
                btn_delete_2.setVisibility(View.VISIBLE);
                btn_delete_3.setVisibility(View.GONE);
                break;
            // With three photos the add button is hidden, and its margin is left as it was.
            case 3:
                btn_add_image.setVisibility(View.GONE);
                iv_1.setImageBitmap(bitmapList.get(0));
                iv_2.setImageBitmap(bitmapList.get(1));
                iv_3.setImageBitmap(bitmapList.get(2));

                btn_delete_1.setVisibility(View.VISIBLE);
                btn_delete_2.setVisibility(View.VISIBLE);
                btn_delete_3.setVisibility(View.VISIBLE);
                break;
        }
        // Setting the params back on the view applies the changed margin.
        btn_add_image.setLayoutParams(params);
    }

    private void initView(){
        // Caps the editor's height at half the screen height.
        edt_content.setMaxHeight(DeviceUtils.getScreenHeight()/2);

        // Makes the add button and the three image views width-by-width squares. This is done once
        // here because width is fixed for the life of the activity.
        ViewGroup.LayoutParams params = btn_add_image.getLayoutParams();
        params.width = params.height = width;
        btn_add_image.setLayoutParams(params);

        ViewGroup.LayoutParams parms1 = iv_1.getLayoutParams();
        parms1.width = parms1.height = width;
        iv_1.setLayoutParams(parms1);

        ViewGroup.LayoutParams parms2 = iv_2.getLayoutParams();
        parms2.width = parms2.height = width;
        iv_2.setLayoutParams(parms2);

        ViewGroup.LayoutParams parms3 = iv_3.getLayoutParams();
        parms3.width = parms3.height = width;
        iv_3.setLayoutParams(parms3);
    }
}
