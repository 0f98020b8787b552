/*
 * Shows news records in a list. Each record groups several news items and is shown either as one
 * card or as a lead item with a nested list of the rest. getServerData fetches records, stores
 * page 1 in shared preferences, reverses the order and passes the records to the base list.
 * MultiItemAdapter picks a layout by item type and defers to convertItem. Nested adapters are
 * cached by row position in itemAdapterMap, which is cleared on every response. The shared
 * ItemListItemClick maps nested clicks back to the records in data through each adapter's pos.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.tortelin.R;
import com.tortelin.bean.EduInfoResponse;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.EduWebActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EduInfoListFragment extends BaseListFragment<EduInfoResponse.Records> {
    public static void startAct(@NonNull Activity activity) {
        if (activity == null) return;
        OneFragmentActivity.startMe(activity, EduInfoListFragment.class, null, true);
    }


    @Override
    protected void init() {
        initTitle();
        // The multi-type adapter is assigned before super.init() runs, so it is in place when the
        // base class sets up the list.
        adapter = new MultiItemAdapter();
        super.init();
    }

    private void initTitle() {
        titleView.setTitle("悦读资讯");
    }

    @Nullable
    @Override
    protected List<EduInfoResponse.Records> getCacheData() {
        EduInfoResponse cacheData = SpMethod.getEduInfoData();
        // Cached records are returned only when there is at least one; otherwise the method
        // returns null.
        if (cacheData != null && cacheData.data != null && cacheData.data.records.size() > 0) {

            return cacheData.data.records;
        }
        return null;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void getServerData(int pageNo) {
        // Asks for 10 records for the base class's current page from getPageNo(); the pageNo
        // argument is not used.
        RemoteModel.instance().requestEduInfo(getPageNo(), 10)
                .compose(RxUtil.bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<EduInfoResponse>() {
                    @Override
                    public void accept(EduInfoResponse response) throws Exception {

                        if (response != null && response.data != null && response.data.records.size() > 0) {
                            // Only the first page is cached, and each new first page overwrites
                            // the previous cache.
                            if (getPageNo() == 1) {
                                // The response is serialized before the reversal below, so the
                                // cache keeps the server's order.
                                SpUtils.putString("2.0_eduinfoData", GsonUtil.toJson(response));
                            }

                            // Cached nested adapters are keyed by row position, so they are
                            // dropped whenever new records arrive; otherwise stale adapters would
                            // be reused for rows that now hold other records.
                            itemAdapterMap.clear();
                            // The records are reversed in place, so server order A, B, C is shown
                            // as C, B, A.
                            Collections.reverse(response.data.records);
                            onDataResponse(response.data.records);
                        } else {
                            onDataResponse(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        loadError();
                    }
                });
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, EduInfoResponse.Records item) {
        switch (view.getId()) {
            // Both ids open the first news item: the multi layout registers its cover image and
            // the single layout registers its container.
            case R.id.image_item_eduinfo_title:
            case R.id.item_eduinfo_list_one_ll:
                // A record with an empty newsList throws here, and the exception is shown to the
                // user as a toast.
                try {
                    EduWebActivity.startMe(getActivity(), item.newsList.get(0).id);
                } catch (Exception e) {
                    To.s("抱歉，参数错误，33611");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds up to 50 formatted time strings keyed by sendTime, so rebinding a row does not
     * reformat its time.
     */
    private LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);

    @Override
    protected void convertItem(BaseViewHolder helper, EduInfoResponse.Records item) {
        String friendlyTime = friendlyTimeCache.get(item.sendTime);
        // An empty cached string counts as a miss, and the time is formatted again.
        if (StringUtils.isEmpty(friendlyTime)) {
            friendlyTime = TimeUtils.getFriendlyTime(item.sendTime);
            friendlyTimeCache.put(item.sendTime, friendlyTime);
        }
        // View type 0 uses the single-item layout and type 1 the lead-plus-list layout, as
        // registered in MultiItemAdapter.
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_item_eduinfo_one_day, friendlyTime);
                helper.setText(R.id.tv_item_eduinfo_one_title, item.newsList.get(0).title)
                        .setText(R.id.tv_item_eduinfo_one_main, item.newsList.get(0).summary);
                ImageView view_one = helper.getView(R.id.image_item_eduinfo_one_title);
                ImageLoader.load(this, item.newsList.get(0).coverImg, view_one);
                helper.addOnClickListener(R.id.item_eduinfo_list_one_ll);
                break;
            case 1:
                helper.setText(R.id.tv_item_eduinfo_day, friendlyTime);
                helper.setText(R.id.tv_item_eduinfo_title, item.newsList.get(0).title);
                ImageView view_multi = helper.getView(R.id.image_item_eduinfo_title);
                ImageLoader.load(this, item.newsList.get(0).coverImg, view_multi);
                helper.addOnClickListener(R.id.image_item_eduinfo_title);
                RecyclerView rvList = helper.getView(R.id.rv_item_eduinfo);
                // A recycled row keeps its layout manager and click listener, so both are set only
                // the first time.
                if (rvList.getLayoutManager() == null) {
                    LinearLayoutManager manager = new YdjyLinearLayoutManager(getActivity());
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    rvList.setLayoutManager(manager);
                    rvList.addOnItemTouchListener(itemListItemClick);
                }
                // The row's layout position is the key into itemAdapterMap and is stored in the
                // adapter for click mapping.
                int pos = helper.getLayoutPosition();

                ItemListAdapter adapter = itemAdapterMap.get(pos);
                if (adapter == null) {
                    List<EduInfoResponse.ItemData> itemDatas = new ArrayList<>();
                    // The news items are copied so that dropping the lead item does not change
                    // item.newsList; for example, 4 news items give a nested list of 3.
                    itemDatas.addAll(item.newsList);
                    itemDatas.remove(0);
                    adapter = new ItemListAdapter(itemDatas, pos);
                    itemAdapterMap.put(pos, adapter);
                }
                rvList.setAdapter(adapter);
                break;
        }
    }

    @Override
    protected int getItemLayoutId() {
        // Returns 0 because layouts come from addItemType in MultiItemAdapter.
        return 0;
    }

    @Override
    protected int setPageSize() {
        // Reports a page size of 1 to the base class, while getServerData asks the server for 10
        // records.
        return 1;
    }

    /**
     * Nested adapters keyed by outer row position; rebinding a row reuses its adapter until the
     * next response clears the map.
     */
    SparseArray<ItemListAdapter> itemAdapterMap = new SparseArray<>();

    private class ItemListAdapter extends BaseQuickAdapter<EduInfoResponse.ItemData, BaseViewHolder> {
        /**
         * Outer row position, read by ItemListItemClick to find the record in data.
         */
        public int pos;

        public ItemListAdapter(List<EduInfoResponse.ItemData> records, int pos) {
            super(R.layout.item_eduinfo_rv_list, records);
            this.pos = pos;
        }

        @Override
        protected void convert(BaseViewHolder helper, EduInfoResponse.ItemData item) {
            helper.setText(R.id.tv_item_eduinfo_rv_list_title, item.title);
            ImageView view = helper.getView(R.id.image_item_eduinfo_rv_list_title);
            ImageLoader.load(EduInfoListFragment.this, item.coverImg, view);
        }
    }


    /**
     * A single listener instance shared by every nested list and attached once per nested
     * RecyclerView.
     */
    ItemListItemClick itemListItemClick = new ItemListItemClick();

    private class ItemListItemClick extends SimpleClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                int pos = ((ItemListAdapter) adapter).pos;
                EduInfoResponse.Records records = data.get(pos);
                // Nested positions are offset by one because the nested list omits the lead item:
                // nested position 0 opens newsList.get(1).
                EduInfoResponse.ItemData itemData = records.newsList.get(position + 1);
                EduWebActivity.startMe(getActivity(), itemData.id);
            } catch (Exception e) {
                To.s("抱歉，参数错误，33612");
            }
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

        }
    }

    private class MultiItemAdapter extends BaseMultiItemQuickAdapter<EduInfoResponse.Records, BaseViewHolder> {

        public MultiItemAdapter() {
            // The adapter is backed by the fragment's data list, so records the base class adds to
            // data are what it displays.
            super(EduInfoListFragment.this.data);
            addItemType(0, R.layout.item_eduinfo_list_one);
            addItemType(1, R.layout.item_eduinfo_list_multi);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, EduInfoResponse.Records o) {
            // The record is read from getData() by the holder's layout position, and binding is
            // delegated to convertItem.
            EduInfoResponse.Records item = getData().get(baseViewHolder.getLayoutPosition());
            convertItem(baseViewHolder, item);
        }
    }


}
