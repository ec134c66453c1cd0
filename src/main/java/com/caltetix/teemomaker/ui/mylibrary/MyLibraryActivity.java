/*
 * Shows a paged, pull-to-refresh product list under a header of income, visit and order figures.
 * Above the list sit a row of first-level category tabs and, for the selected tab, a second row of
 * subcategory tabs. getListData asks ProductListPresenter for one page filtered by the current
 * category id, appends the products to MyLibraryAdapter and rebuilds both tab rows from the
 * response. The adapter sends row actions back through MyProductChanges: price edits through
 * EditPriceDialog, shelf changes, deletes and opening WenanManageActivity. Each successful server
 * call reloads from page one. The fields page, Sortcurrentid and twoSortcurrentid are shared state
 * that every reload reads and the tab handlers change.
 */
package com.caltetix.teemomaker.ui.mylibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.model.Sort;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.ProductListPresenter;
import com.caltetix.teemomaker.ui.mylibrary.income.AllIncomeAcitivity;
import com.caltetix.teemomaker.ui.mylibrary.record.RecordListAcitiy;
import com.caltetix.teemomaker.ui.mylibrary.visit.TodayVisitActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.caltetix.teemomaker.ui.order.fragment.TodaysOrderActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLibraryActivity extends BaseActivity implements MyProductChanges, View.OnClickListener {
    TextView tv_income1,tv_income2,tv_order,tv_visit,tv_usename,tv_todays_order;
    MyLibraryAdapter adapter;
    PullToRefreshListView ClassList;
    /**
     * Next page number to request: it starts at 1, each successful load increments it, and Refresh
     * resets it; a value of 1 makes the success callback replace the rows instead of appending.
     */
    int page = 1;
    EditPriceDialog editPriceDialog;
    ArrayList<SortView> SortViews;
    ArrayList<twoSortView> twoSortViews;
    boolean isToolsHide = false;
    LinearLayout lt_sort,lt_two_sort;
    View iv_no_data,hv_two_sort;
    ProgressBar progressBar;
    /**
     * An empty string means no tab of that level is selected; both start empty, so the first load
     * sends an empty id.
     */
    String Sortcurrentid = new String(),twoSortcurrentid = new String();
    /**
     * The success callback clears the adapter only because page is 1, so the old rows stay visible
     * until the response arrives.
     */
    private void Refresh() {
        page = 1;
        getListData();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_library);
        ClassList = (PullToRefreshListView) findViewById(R.id.classlist);
        lt_sort = (LinearLayout) findViewById(R.id.lt_sort);
        View header = View.inflate(mContext, R.layout.activity_my_library_header, null);
        // The header is added before setAdapter further down, which older Android versions require
        // for ListView header views.
        ClassList.getRefreshableView().addHeaderView(header);
        ((TextView) findViewById(R.id.tv_title)).setText("我的产品库");
        findViewById(R.id.tv_wenan_center).setOnClickListener(this);
        // Rejects a price outside the range from lowprice to powprice before anything is sent;
        // with lowprice 10 and powprice 20, an entry of "25" shows a toast and returns, and the
        // dialog stays open.
        editPriceDialog = new EditPriceDialog(MyLibraryActivity.this, new UpdatePrice() {
            public void update(String aid, String id, double powprice, double lowprice, String price) {
                double mPrice = Double.valueOf(price);
                if (mPrice > powprice || mPrice < lowprice) {
                    Utils.showCustomToast(mContext, "价格超出范围");
                    return;
                }
                showLoadingDialog("请稍候");
                // The request body is built by joining aid, id and the price text exactly as
                // typed.
                QHttpClient.PostConnection(mContext, Qurl.editprice,"aid=" + aid + "&id=" + id + "&price=" + price, new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        dismissLoadingDialog();
                        // The dialog closes only on success, and the list reloads from page one so
                        // the new price shows; a missing "info" field in the reply is only logged.
                        editPriceDialog.dismiss();
                        Refresh();
                        try {
                            Utils.showCustomToast(mContext, jsonObject.getString("info"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure() {
                        dismissLoadingDialog();
                        Utils.showCustomToast(mContext, "无网络连接");
                    }
                });

            }
        });
        tv_usename = (TextView) findViewById(R.id.tv_usename);
        tv_visit = (TextView) findViewById(R.id.tv_visit);
        tv_order= (TextView) findViewById(R.id.tv_order);
        tv_order.setOnClickListener(this);
        tv_todays_order= (TextView) findViewById(R.id.tv_todays_order);
        tv_income1 = (TextView) findViewById(R.id.tv_income1);
        tv_income2 = (TextView) findViewById(R.id.tv_income2);
        tv_usename.setText(mSession.getUsername());
        adapter = new MyLibraryAdapter(mContext, editPriceDialog,this);
        iv_no_data = findViewById(R.id.iv_no_data);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Pull-down starts again at page one. Pull-up requests the current page without a reset,
        // and because page is then above 1 the rows are appended.
        ClassList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Refresh();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListData();
            }
        });
        ClassList.setAdapter(adapter);
        ClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
        findViewById(R.id.lt_income).setOnClickListener(this);
        findViewById(R.id.lt_visit).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        findViewById(R.id.liner_todays_order).setOnClickListener(this);
        lt_sort = (LinearLayout) findViewById(R.id.lt_sort);
        hv_two_sort = findViewById(R.id.hv_two_sort);
        lt_two_sort = (LinearLayout) findViewById(R.id.lt_two_sort);
        // First load: page 1 with both category ids empty.
        getListData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * A selected subcategory wins over its parent tab: with Sortcurrentid "5" and twoSortcurrentid
     * "" the request uses "5", and after subcategory "12" is picked it uses "12".
     */
    private void getListData() {
        String id ;
        if (twoSortcurrentid.equals("")) {
            id = Sortcurrentid;
        }
        else {
            id = twoSortcurrentid;
        }
        // Hides the empty-state view while the request runs; both result callbacks decide again
        // whether it shows.
        iv_no_data.setVisibility(View.GONE);
       ProductListPresenter.GetMyProductList(mContext, id, page, new Function.MyProductListRequest() {
            @Override
            public void onSuccess(ArrayList<Sort> sorts, ArrayList<MyProduct> products, double income,String visit,String order) {
                dismissLoadingDialog();
                tv_income1.setText(Utils.getPrice1(income));
                tv_income2.setText(Utils.getPrice1(income));
                tv_visit.setText(visit);
                tv_todays_order.setText(order);
                progressBar.setVisibility(View.GONE);
                ClassList.onRefreshComplete();
                // After the first load page becomes 2, so the next pull-up asks for the second
                // page while a reload asks for page 1 again.
                if (page == 1) {
                    adapter.clear();
                }
                page ++;
                adapter.add(products);
                // The empty-state check uses the adapter's total row count after the new products
                // are added, not the size of this page.
                if(adapter.getCount()==0){
                    iv_no_data.setVisibility(View.VISIBLE);
                }else{
                    iv_no_data.setVisibility(View.GONE);
                }
                 //第一级别分类处理
                SortViews = new ArrayList<MyLibraryActivity.SortView>();
                lt_sort.removeAllViews();
                hv_two_sort.setVisibility(View.GONE);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                for (int i = 0; i < sorts.size(); i++) {
                    Sort sort = sorts.get(i);
                    SortView sortView = new SortView();
                    View view = View.inflate(mContext, R.layout.sort_view, null);
                    lt_sort.addView(view,llp);
                    // The tag carries the category id that sortClickListener reads back on a tap.
                    view.setTag(sort.cid);
                    view.setOnClickListener(sortClickListener);
                    sortView.list = sort.list;
                    sortView.id = sort.cid;
                    sortView.cat_name = (TextView) view.findViewById(R.id.cat_name);
                    sortView.line = view.findViewById(R.id.line);
                    sortView.cat_name.setText(sort.cat_name);
                    // Only the selected tab is enlarged, coloured, bolded and underlined, and only
                    // its subcategories are built; while Sortcurrentid is empty no tab matches, so
                    // no second row appears.
                    if (sortView.id.equals(Sortcurrentid)) {
                        sortView.cat_name.setTextSize(16);
                        sortView.cat_name.setTextColor(0xfff24a6c);
                        sortView.cat_name.getPaint().setFakeBoldText(true);
                        sortView.line.setVisibility(View.VISIBLE);

                        //第二级别分类处理
                        if (sortView.list != null && sortView.list.size() > 0) {
                            hv_two_sort.setVisibility(View.VISIBLE);
                            lt_two_sort.removeAllViews();
                            twoSortViews = new ArrayList<MyLibraryActivity.twoSortView>();
                            for (int j = 0; j < sortView.list.size(); j++) {
                                Sort sort2 = sortView.list.get(j);
                                twoSortView twosortView = new twoSortView();
                                twosortView.cat_name = (TextView) View.inflate(mContext, R.layout.two_sort_view, null);
                                lt_two_sort.addView(twosortView.cat_name,llp);
                                twosortView.id = sort2.cid;
                                twosortView.cat_name.setTag(twosortView.id);
                                twosortView.cat_name.setOnClickListener(twosortClickListener);
                                twosortView.cat_name.setText(sort2.cat_name);
                                // A selected subcategory is marked only by size and bold text,
                                // with no colour change or underline.
                                if (twosortView.id.equals(twoSortcurrentid)) {
                                    twosortView.cat_name.setTextSize(16);
                                    twosortView.cat_name.getPaint().setFakeBoldText(true);
                                }
                                twoSortViews.add(twosortView);
                            }
                        }
                    }
                    SortViews.add(sortView);

                }

            }
            @Override
            public void onFailure(int code) {
                dismissLoadingDialog();
                progressBar.setVisibility(View.GONE);
                ClassList.onRefreshComplete();
                if(adapter.getCount()==0){
                    iv_no_data.setVisibility(View.VISIBLE);
                }else{
                    iv_no_data.setVisibility(View.GONE);
                }
            }
            @Override
            public void noMore(Boolean noMore) {
                // When noMore is true, pull-up is turned off and only pull-down stays available.
                if(noMore == true){
                    ClassList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else{
                    ClassList.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }

    @Override
    public void myProductDelete(String id, final boolean lastDelete) {
        showLoadingDialog("请稍候");
        QHttpClient.PostConnection(mContext, Qurl.myproduct_xiajia,"type=2&id=" + id, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoadingDialog();
                Refresh();
                try {
                    Utils.showCustomToast(mContext, jsonObject.getString("info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure() {
                dismissLoadingDialog();
                Utils.showCustomToast(mContext, "无网络连接");
            }
        });
    }

    @Override
    public void myProductOff(String id, boolean onshow) {
        showLoadingDialog("请稍候");
        String content = new String();
        if (onshow) {
            content = "type=" + 3 + "&id=" + id;
        }
        else {
            content = "type=" + 1 + "&id=" + id;
        }
        QHttpClient.PostConnection(mContext, Qurl.myproduct_xiajia,content, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoadingDialog();
                Refresh();
                try {
                    Utils.showCustomToast(mContext, jsonObject.getString("info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure() {
                dismissLoadingDialog();
                Utils.showCustomToast(mContext, "无网络连接");
            }
        });
    }

    @Override
    public void myProductManage(String aid) {
        Intent intent = new Intent(mContext,WenanManageActivity.class);
        intent.putExtra("id", aid);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
        case R.id.lt_income:
            intent.putExtra("flag", 5);
            intent.setClass(mContext, AllIncomeAcitivity.class);
            startActivity(intent);
            break;
        case R.id.lt_visit:
            intent.putExtra("flag", 3);
            intent.setClass(mContext, TodayVisitActivity.class);
            startActivity(intent);
            break;
        case  R.id.tv_order:
            intent.putExtra("is_seller",0);
            intent.setClass(mContext,OrderActivity.class);
            startActivity(intent);
            break;
        case R.id.tv_wenan_center:
            startActivity(new Intent(mContext,WenanCenterActivity.class));
            break;
            case R.id.tv_record:
                intent.putExtra("flag",1);
                intent.setClass(mContext, RecordListAcitiy.class);
                startActivity(intent);
                break;
            case R.id.liner_todays_order:
                intent.putExtra("flag", 4);
                intent.putExtra("time", "1");
                intent.putExtra("is_seller", 0);
                intent.setClass(mContext, TodaysOrderActivity.class);
                startActivity(intent);
                break;

        }
    }
    /**
     * Per-tab holder; list keeps the subcategories used to build the second row when this tab is
     * selected.
     */
    class SortView{
        TextView cat_name;
        String id;
        View line;
        List<Sort> list;
    }
    View.OnClickListener sortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Sortselect((String)view.getTag());
        }
    };
    /**
     * Reloads when a different tab is tapped, or when the same tab is tapped while a subcategory
     * is selected, which clears it. With "5" and sub "12" selected, tapping "5" reloads with "5";
     * tapping "5" again then does nothing.
     */
    private void Sortselect(String id) {
       if (!Sortcurrentid.equals(id) || !twoSortcurrentid.equals("")) {
            Sortcurrentid = id;
            twoSortcurrentid = new String();
            showLoadingDialog("请稍候");
            // Clearing and notifying empties the list at once, so rows from the old category never
            // show under the new tab; the loading dialog is dismissed by the load callbacks.
            adapter.clear();
            adapter.notifyDataSetChanged();
            Refresh();
        }

    }
    class twoSortView{
        TextView cat_name;
        String id;
    }
    View.OnClickListener twosortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            twoSortselect((String)view.getTag());
        }
    };
    /**
     * Tapping the subcategory that is already selected does nothing; only Sortselect clears a
     * subcategory choice.
     */
    private void twoSortselect(String id) {
        if (!twoSortcurrentid.equals(id)) {
            twoSortcurrentid = id;
            showLoadingDialog("请稍候");
            adapter.clear();
            adapter.notifyDataSetChanged();
            Refresh();
        }
    }
}
