/*
 * Lists the order items passed in the "list" intent extra and, when a row is tapped, fills one
 * shared spec dialog with that item's data and shows it. The dialog is built once in init() and is
 * refilled on every click, so each tap shows only the latest item. The list comes from
 * ConfirmItemClickActivity's goods-list button.
 */
package com.caltetix.teemomaker.ui.order.goodslist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.ui.order.info.OrderItemInfo;
import com.caltetix.teemomaker.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import java.util.ArrayList;

public class GoodsListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lv_goods;
    private GoodsListAdapter adapter;
    private ShopcarProductSpecDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list);
        init();
    }

    private void init(){
        ((TextView)findViewById(R.id.tv_title)).setText("商品清单");
        dialog = new ShopcarProductSpecDialog(mContext, new ShopcarProductSpecDialog.onShopProductSpecListener() {
            @Override
            public void sure(String goodsAttrId, int num, String cartid, String aid) {

            }
        },false);
        // The cast expects the "list" extra to hold an ArrayList of OrderItemInfo.
        // ConfirmItemClickActivity supplies its field list here, which may still be empty if the
        // order detail has not loaded yet.
        adapter = new GoodsListAdapter(mContext, (ArrayList<OrderItemInfo>) getIntent().getSerializableExtra("list"));
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        lv_goods.setAdapter(adapter);
        lv_goods.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderItemInfo info = adapter.getItem(position);
        // Double.valueOf throws NumberFormatException for non-numeric single_price text and
        // NullPointerException for null, so each tapped item needs a parseable unit price.
        dialog.init(info.getAid(),info.getSubject(),
                info.getPicurl(),
                Double.valueOf(info.getSingle_price()),
                info.getGoods_number(),info.getGuige());
        dialog.show();
    }
}
