/*
 * Shows every image in the device's shared media store as a three-column grid grouped by album,
 * lets the user check up to a maximum number of them, and returns their paths to the caller.
 * startAct opens the fragment inside OneFragmentActivity with the limit in its arguments. init
 * reads the limit and sets up the title and album button, and getServerData calls getImages to
 * build one flat list of header and image entries. Checkbox taps update selectedCount and the
 * title counter, image taps open a full-size viewer, the album button scrolls to an album's
 * header, and the title's right button finishes with the checked paths.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.tortelin.R;
import com.tortelin.app.YdjyApplication;
import com.tortelin.bean.ImageModel;
import com.tortelin.framework.dialog.IOSBottomDialog;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.ui.LookBigImageMaxActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.L;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择本地多张图片
 */
public class SelectMultiPhotoFragment extends BaseListFragment<SectionEntity<ImageModel>> {
    /**
     * Bundle key for the selection limit; startAct writes it and init reads it back, falling back
     * to 5 when it is absent.
     */
    private static final String EXTRA_MAX_SELECT_COUNT = "EXTRA_MAX_SELECT_COUNT";

    private int maxSelectCount = 5;
    /**
     * Number of entries currently checked; each checkbox tap changes it by one, and a tap that
     * would raise it past maxSelectCount is refused.
     */
    private int selectedCount = 0;

    public static final String EXTRA_RESULT_DATA = "EXTRA_RESULT_DATA";
    /**
     * Result code set when reading the media store throws, so the caller can tell this case apart
     * from RESULT_OK.
     */
    public static final int RESULT_CODE_ERROR = -999;

    /**
     * Returns without doing anything unless the caller is an Activity or a support Fragment; the
     * limit travels in the extras and the result comes back under requestCode.
     */
    public static void startAct(@NonNull Object goingActivityOrFragment, int requestCode, int maxSelectCount) {
        if (null == goingActivityOrFragment || (!(goingActivityOrFragment instanceof Activity) && !(goingActivityOrFragment instanceof Fragment))) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_MAX_SELECT_COUNT, maxSelectCount);
        OneFragmentActivity.startMeForResult(goingActivityOrFragment, SelectMultiPhotoFragment.class, extras, requestCode, true);
    }

    @Override
    protected void init() {
        adapter = new MyAdapter();
        super.init();

        loadStatusView.setNoDataText("没有找到图片哦");
        addFunButton();
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(10));

        // Reads the limit that startAct put in the arguments, or 5 when the fragment was opened
        // without it.
        maxSelectCount = getArguments().getInt(EXTRA_MAX_SELECT_COUNT, 5);
        // The confirm counter starts at zero selected, e.g. 确定(0/5) for a limit of 5.
        initTitle("确定(0/" + maxSelectCount + ")");
    }


    private void initTitle(String rightText) {
        titleView.setTitle("选择图片")
                .setRightText(rightText);
        // The confirm button starts disabled; updateTitle enables it once at least one image is
        // checked.
        titleView.tv_right.setEnabled(false);
        titleView.setRightClickListener(this);
    }

    private void updateTitle(String rightText, boolean isEnable) {
        titleView.setRightText(rightText);
        titleView.tv_right.setEnabled(isEnable);
        // Enabled text uses the link colour and disabled text uses the title colour, so the
        // counter shows whether confirming is possible.
        titleView.tv_right.setTextColor(ResourceUtils.getColor(isEnable ? R.color.text_blue_link : R.color.text_title));
    }

    /**
     * Builds a 60dp album button in code and adds it to the root view, pinned 20dp from the
     * bottom-right corner; the RelativeLayout rules only take effect when the root is a
     * RelativeLayout.
     */
    private void addFunButton() {
        btnFunBucket = new TextView(getActivity());
        btnFunBucket.setId(R.id.btn_fun);
        btnFunBucket.setOnClickListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(60f), DensityUtils.dp2px(60f));
        params.setMargins(0, 0, DensityUtils.dp2px(20f), DensityUtils.dp2px(20f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewUtils.setViewBackground(btnFunBucket, ResourceUtils.getDrawable(R.drawable.shape_select_photo_multi_bucket));

        btnFunBucket.setGravity(Gravity.CENTER);
        btnFunBucket.setText("相册");
        btnFunBucket.setTextColor(ResourceUtils.getColor(R.color.text_title));
        btnFunBucket.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btnFunBucket.getPaint().setFakeBoldText(true);//字体加粗
        //设置参数
        btnFunBucket.setLayoutParams(params);
        // Hidden until getServerData finds at least one image.
        btnFunBucket.setVisibility(View.INVISIBLE);
        ((ViewGroup) rootView).addView(btnFunBucket);
    }

    @Override
    protected void getServerData(int pageNo) {
        // All images are read in one pass, so pull-to-refresh is turned off.
        swipeRefresh.setEnabled(false);
        List<SectionEntity<ImageModel>> dataList = null;
        try {
            // Any exception while querying ends the screen with RESULT_CODE_ERROR; dataList then
            // stays null and the code below takes the empty branch.
            dataList = getImages(YdjyApplication.getAppContext());
        } catch (Exception e) {
            L.e(TAG, e);
            To.s("抱歉，加载图片出错");
            if (null != getActivity()) {
                getActivity().setResult(RESULT_CODE_ERROR);
                getActivity().finish();
            }
        }

        // An empty result and a failed read both go to onDataResponse(null), which is the case
        // init set the no-data text for.
        if (null != dataList && dataList.size() != 0) {
            onDataResponse(dataList);
            btnFunBucket.setVisibility(View.VISIBLE);
        } else {
            onDataResponse(null);
        }
    }

    @Override
    protected int getItemLayoutId() {
        // MyAdapter passes its own item and header layouts to its superclass, so no single item
        // layout id is given here.
        return 0;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Three columns; getImages pads each album to a multiple of three entries to fit this
        // grid.
        return new GridLayoutManager(getActivity(), 3);
    }


    /**
     * Section adapter with two layouts: entries built with a header string use the header layout,
     * and entries wrapping an ImageModel use the item layout.
     */
    private class MyAdapter extends BaseSectionQuickAdapter<SectionEntity<ImageModel>, BaseViewHolder> {
        public MyAdapter() {
            super(R.layout.item_select_photo_multi, R.layout.item_select_photo_multi_header, data);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, SectionEntity<ImageModel> item) {
            // Blank padding headers carry empty text, so only the first header of each album shows
            // a name.
            helper.setText(R.id.text_title, item.header);
        }

        @Override
        protected void convert(BaseViewHolder holder, SectionEntity<ImageModel> item) {
            ImageView imageView = holder.getView(R.id.image);
            ImageView checkView = holder.getView(R.id.checkbox);

            // The mask and the check mark both follow the model's isChecked, so a recycled holder
            // or a cell refreshed by notifyItemChanged shows the current state.
            holder.setVisible(R.id.mask, item.t.isChecked);
            if (checkView.isSelected() != item.t.isChecked) {
                checkView.setSelected(item.t.isChecked);
            }
            ImageLoader.load(SelectMultiPhotoFragment.this, item.t.path, imageView);

            // Taps on these two children go to onItemChildClick, which tells them apart by view
            // id.
            holder.addOnClickListener(R.id.checkbox)
                    .addOnClickListener(R.id.image);
        }
    }

    @Override
    protected void convertItem(BaseViewHolder helper, SectionEntity<ImageModel> item) {
    }

    /**
     * 当前选中图片
     *
     * @return 当前选中图片List<String>
     */
    public ArrayList<String> getSelectImageList() {
        // Walks all entries in grid order and skips headers, whose t is null, so paths come back
        // album by album in list order, not in the order they were checked.
        ArrayList<String> selectedImageList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (SectionEntity<ImageModel> item : data) {
                if (item.t != null && item.t.isChecked) {
                    selectedImageList.add(item.t.path);
                }
            }
        }
        return selectedImageList;
    }

    @Override
    protected int setPageSize() {
        // getImages returns every image at once, so the page size is the largest int rather than a
        // real page.
        return Integer.MAX_VALUE;
    }

    TextView btnFunBucket;

    /**
     * Albums in the order getImages leaves them, newest photo first; the album dialog lists them
     * in this order, and its click position indexes back into this list.
     */
    List<Bucket> imageBucketList = new ArrayList<>();

    // 得到图片
    private List<SectionEntity<ImageModel>> getImages(Context context) {
        // Collects one album's images; after each album the list goes to that bucket and is
        // replaced by a new one, so no two buckets share a list.
        List<ImageModel> bucketList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // 1,遍历容器分组处理.
        Cursor groupCursor = contentResolver.query(imageUri, new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, " 1=1) group by (" +
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " desc");
        // The selection text closes the parenthesis the media provider puts around a selection and
        // appends a GROUP BY, so this cursor has one row per album name, ordered by name
        // descending.
        groupCursor.moveToFirst();
        int columnIndex = groupCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        while (!groupCursor.isAfterLast()) {
            String bucketName = groupCursor.getString(columnIndex); // 得到目录名
            Bucket bucket = new Bucket();
            bucket.name = bucketName;
            imageBucketList.add(bucket);
            groupCursor.moveToNext();
        }
        groupCursor.close();

        // 2,按分组读取每组相册的图片
        for (int i = 0; i < imageBucketList.size(); i++) {
            // Second pass: one query per album, newest DATE_TAKEN first, building its ImageModel
            // list and tracking its newest date.
            Bucket tempBucket = imageBucketList.get(i);
            String tempBucketName = tempBucket.name;  //得到目录名
            // An album with no name (pictures at the storage root) is matched with "is null", as a
            // null cannot be bound.
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + (tempBucketName == null ? " is null" : " = ?");
            String[] selectionArg = tempBucketName == null ? null : new String[]{tempBucketName};
            Cursor imageCursor = contentResolver.query(imageUri, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN}, selection, selectionArg, MediaStore.Images.Media
                    .DATE_TAKEN + " desc");
            int imageIndex = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
            int pathIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int bucketIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dateTakenIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            imageCursor.moveToFirst();
            long dateTaken;
            // Starts at 0, so the first positive timestamp replaces it; it ends as the album's
            // newest DATE_TAKEN.
            long lastTakeDate = 0;
            while (!imageCursor.isAfterLast()) {
                String imageId = imageCursor.getString(imageIndex);
                String imagePath = imageCursor.getString(pathIndex);
                String bucketName = imageCursor.getString(bucketIndex);// 获取相册名称
                dateTaken = imageCursor.getLong(dateTakenIndex);
                ImageModel imageItem = new ImageModel(imageId, "file://" + imagePath, bucketName, dateTaken);
                bucketList.add(imageItem);
                if (dateTaken > lastTakeDate) {
                    lastTakeDate = dateTaken;
                }

                imageCursor.moveToNext();
            }
            tempBucket.imageList = bucketList;
            tempBucket.lastTakeDate = lastTakeDate;
            bucketList = new ArrayList<>();
            imageCursor.close();
        }

        // Comparing rhs to lhs sorts by lastTakeDate in descending order; e.g. albums whose newest
        // photos are 300, 100 and 200 end up ordered 300, 200, 100.
        Collections.sort(imageBucketList, new Comparator<Bucket>() {
            @Override
            public int compare(Bucket lhs, Bucket rhs) {
                return Long.compare(rhs.lastTakeDate, lhs.lastTakeDate);
            }
        });

        List<SectionEntity<ImageModel>> mData = new ArrayList<>();
        for (int i = 0; i < imageBucketList.size(); i++) {
            // Each album opens with three headers, its name and two blanks, which fill one row of
            // the three-column grid.
            mData.add(new SectionEntity<ImageModel>(true, imageBucketList.get(i).name));
            mData.add(new SectionEntity<ImageModel>(true, ""));
            mData.add(new SectionEntity<ImageModel>(true, ""));
            List<ImageModel> sortImageList = imageBucketList.get(i).imageList;
            for (int j = 0; j < sortImageList.size(); j++) {
                mData.add(new SectionEntity<ImageModel>(sortImageList.get(j)));
            }

            // Blank headers pad the list to a multiple of three so the next album starts on a new
            // row; e.g. from an empty list, an album with 5 images reaches 3 + 5 = 8 entries and
            // one blank brings it to 9.
            while (mData.size() % 3 != 0) {
                mData.add(new SectionEntity<ImageModel>(true, ""));
            }
        }

        return mData;
    }

    /**
     * One album: its display name, its images newest first, and the newest DATE_TAKEN, which is
     * used to order the albums.
     */
    static class Bucket {
        String name = "";
        List<ImageModel> imageList;
        long lastTakeDate = 0;
    }


    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View childView, SectionEntity<ImageModel> item) {
        try {
            switch (childView.getId()) {
                case R.id.image: {
                    // The viewer gets the image paths from all albums; position counts only image
                    // entries, so headers and padding don't shift it, e.g. tapping the second
                    // image of the first album gives 1.
                    ArrayList<String> imageList = new ArrayList<>();
                    int position = 0;
                    int imageIndex = 0;
                    for (int i = 0; i < data.size(); i++) {
                        SectionEntity<ImageModel> image = data.get(i);
                        if (image.t != null) {
                            imageList.add(data.get(i).t.path);
                            // Compared by reference, because item is the same entry object that is
                            // held in data.
                            if (item == image) {
                                position = imageIndex;
                            }
                            imageIndex++;
                        }

                    }
                    LookBigImageMaxActivity.startMe(getActivity(), imageList, position);
                }
                break;
                case R.id.checkbox: {
                    // Unchecking always succeeds; checking is refused with a toast once
                    // selectedCount has reached maxSelectCount, e.g. on a sixth tap with a limit
                    // of 5.
                    if (item.t.isChecked) {
                        item.t.isChecked = false;
                        selectedCount--;
                        // Rebinds only this cell so that its mask and check mark follow the new
                        // isChecked.
                        this.adapter.notifyItemChanged(data.indexOf(item));
                    } else {
                        if (selectedCount < maxSelectCount) {
                            item.t.isChecked = true;
                            selectedCount++;
                            this.adapter.notifyItemChanged(data.indexOf(item));
                        } else {
                            To.s("一次只能选择" + maxSelectCount + "张图片");
                        }
                    }
                    // Refreshes the counter after every checkbox tap, including a refused one, and
                    // enables confirm only while something is checked.
                    updateTitle("确定(" + selectedCount + "/" + maxSelectCount + ")", selectedCount > 0);
                }
                break;
            }
        } catch (Exception e) {
            L.e(TAG, e);
            To.s("抱歉，出错了，77977");
        }
    }

    /**
     * pos is the index of the tapped sheet item; the items were added in imageBucketList order, so
     * it picks the album at the same index.
     */
    private IOSBottomDialog.OnDialogItemClickListener itemClickListener = new IOSBottomDialog.OnDialogItemClickListener() {
        @Override
        public void onClick(int pos) {
            if (data == null || imageBucketList == null || imageBucketList.size() <= pos)
                return;
            String selectBucketName = imageBucketList.get(pos).name;
            for (int i = 0; i < data.size(); i++) {
                SectionEntity<ImageModel> image = data.get(i);
                // Stops at the first header whose text equals the album name, which is the naming
                // header at the top of that album; offset 0 puts it at the top of the list.
                if (!StringUtils.isEmpty(image.header) && image.header.equals(selectBucketName)) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_fun: {
                if (null == getActivity() || imageBucketList == null) {
                    return;
                }
                // Lists the album names, in imageBucketList order, in a bottom sheet whose item
                // clicks go to itemClickListener.
                IOSBottomDialog dialog = new IOSBottomDialog(getActivity());
                dialog.setTitle("选择相册");
                for (int i = 0; i < imageBucketList.size(); i++) {
                    dialog.addSheetItem(imageBucketList.get(i).name,
                            null, itemClickListener);
                }
                dialog.show();
            }
            break;
            case R.id.tv_title_right: {
                try {
                    // Clicking is turned off first, so further taps are ignored while the activity
                    // finishes.
                    titleView.tv_right.setClickable(false);

                    Intent data = new Intent();
                    data.putExtra(EXTRA_RESULT_DATA, getSelectImageList());
                    // Returns the checked paths under EXTRA_RESULT_DATA with RESULT_OK.
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                } catch (Exception e) {
                    L.e(TAG, e);
                    To.s("图片读取错误");
                }
            }
            break;
        }
    }
}
