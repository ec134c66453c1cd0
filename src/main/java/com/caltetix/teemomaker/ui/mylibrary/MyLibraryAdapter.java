/*
 * Backs the product list: each row shows one product's fields, and its image is loaded with
 * ImageLoader. Each action button carries the product or its id in its view tag, and shared
 * listeners read that tag and forward to EditPriceDialog or MyProductChanges, so the adapter
 * itself makes no network calls. Rows change only through add, which appends and notifies, and
 * clear, which empties without notifying, so callers must notify or add afterwards.
 */
package com.caltetix.teemomaker.ui.mylibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyLibraryAdapter extends BaseAdapter{
    private List<MyProduct> myList = new ArrayList<MyProduct>();
    private LayoutInflater mInflater;
    EditPriceDialog mEditPriceDialog;
    MyProductChanges myProductChanges;
    public MyLibraryAdapter(Context context,EditPriceDialog editPriceDialog,MyProductChanges myProductChanges) {
        mInflater = LayoutInflater.from(context);
        this.mEditPriceDialog = editPriceDialog;
        this.myProductChanges = myProductChanges;
        
    }
    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public MyProduct getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycles rows through a ViewHolder stored in the row's tag, so the child views are looked up
     * only when a new row is inflated.
     */
    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.my_library_item, null);
            vHolder = new ViewHolder();
            vHolder.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
            // Starting with an empty tag makes the first comparison below differ from the
            // product's URL, so the first image always loads.
            vHolder.iv_picurl.setTag("");
            vHolder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
            vHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            vHolder.tv_profit = (TextView) convertView.findViewById(R.id.tv_profit);
            vHolder.tv_gonghuoprice = (TextView) convertView.findViewById(R.id.tv_gonghuoprice);
            vHolder.tv_F_Price = (TextView) convertView.findViewById(R.id.tv_F_Price);
            vHolder.tv_isbuy = (TextView) convertView.findViewById(R.id.tv_isbuy);
            vHolder.tv_chakan = (TextView) convertView.findViewById(R.id.tv_chakan);
            vHolder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            vHolder.tv_off = (TextView) convertView.findViewById(R.id.tv_off);
            vHolder.tv_wenan_manage = (TextView) convertView.findViewById(R.id.tv_wenan_manage);
            vHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(vHolder);
        }else{
            vHolder = (ViewHolder) convertView.getTag();
        }
        final MyProduct product = getItem(position);
        // The image view's tag records the URL last requested for it; a recycled row reloads only
        // when the URL differs, and it is cleared to transparent first so the previous product's
        // picture does not show while the new one loads.
        if (!vHolder.iv_picurl.getTag().equals(product.picurl)) {
            vHolder.iv_picurl.setTag(product.picurl);
            vHolder.iv_picurl.setImageResource(R.color.transparent);
            ImageLoader.getInstance().displayImage(product.picurl, vHolder.iv_picurl);
        }
        vHolder.tv_subject.setText(product.subject);
        vHolder.tv_price.setText("售价¥"+product.price);
        vHolder.tv_profit.setText("利润¥"+product.profit);
        vHolder.tv_gonghuoprice.setText("供货价¥"+product.gonghuoprice);
        vHolder.tv_F_Price.setText("参考价¥" + product.F_Price);
        vHolder.tv_isbuy.setText("已售" + product.isbuy + "件");
        vHolder.tv_chakan.setText("浏览" + product.chakan + "次");
        // Tags and listeners are set again on every call because a recycled row may still hold an
        // earlier product.
        vHolder.tv_edit.setTag(product);
        vHolder.tv_edit.setOnClickListener(editClickListener);
        vHolder.tv_off.setTag(product);
        vHolder.tv_wenan_manage.setTag(product.id);
        vHolder.tv_wenan_manage.setOnClickListener(manageClickListener);
        vHolder.tv_delete.setTag(product.id);
        vHolder.tv_delete.setOnClickListener(deleteClickListener);
        // isshow 1 offers take-down, 2 shows a greyed label with no click handler so the state
        // cannot be toggled, and any other value offers put-up.
        if (product.isshow == 1) {
            vHolder.tv_off.setText("点击下架");
            vHolder.tv_off.setTextColor(0xff67666c);
            vHolder.tv_off.setOnClickListener(offClickListener);
        }
        else if (product.isshow == 2) {
            vHolder.tv_off.setText("系统已下架");
            vHolder.tv_off.setTextColor(0xffaaaaaa);
            vHolder.tv_off.setOnClickListener(null);
            
        }
        else {
            vHolder.tv_off.setText("点击上架");
            vHolder.tv_off.setTextColor(0xff67666c);
            vHolder.tv_off.setOnClickListener(offClickListener);
        }
            return convertView;
    }
    class ViewHolder{
        private TextView tv_off,tv_edit,tv_subject,tv_price,tv_profit,tv_gonghuoprice,tv_F_Price,tv_isbuy,tv_chakan,tv_wenan_manage,tv_delete;
        private ImageView iv_picurl;
    }
    View.OnClickListener editClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            MyProduct product = (MyProduct) view.getTag();
            // Loads the tapped product's ids, current price and allowed range into the shared
            // dialog before showing it; the range check happens in the activity's callback.
            mEditPriceDialog.init(product.aid,product.id,product.price,product.powprice,product.lowprice,product.F_Price);  
            mEditPriceDialog.show();
        }
    };
    /**
     * Maps isshow 1 to false and every other value to true; the 2 state never reaches here because
     * that label has no listener.
     */
    View.OnClickListener offClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            MyProduct product = (MyProduct) view.getTag();
            if (product.isshow == 1) {
                myProductChanges.myProductOff(product.id, false);
            }
            else {
                myProductChanges.myProductOff(product.id, true);
            }
        }
    };
    View.OnClickListener manageClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            myProductChanges.myProductManage((String) view.getTag());
                
        }
    };
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            // The second argument is true when this is the only row currently loaded.
            myProductChanges.myProductDelete((String) view.getTag(),getCount() == 1);
        }
    };
    public void add(ArrayList<MyProduct> products){
        for(int i =0; i<products.size(); i++){
            myList.add(products.get(i));
        }
        notifyDataSetChanged();
    }
    /**
     * Does not call notifyDataSetChanged, so the list keeps drawing old rows until the caller
     * notifies or adds.
     */
    public void clear(){
        myList.clear();
    }

}
