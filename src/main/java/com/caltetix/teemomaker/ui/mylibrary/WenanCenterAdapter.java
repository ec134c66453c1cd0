/*
 * Renders WenanCenterInfo rows, each with a subject, content text, a grid of images laid out in a
 * FrameLayout, and save, share and delete actions. Rows come in through add, which appends and
 * notifies; clear empties the rows without notifying, so callers follow it with add. A save tap
 * hands the row text and image frame to one shared Wenandialog. A share tap opens a ShareDialog
 * built from the row's href and content, and a delete tap forwards the row id to the registered
 * OnAdapterDelete.
 */
package com.caltetix.teemomaker.ui.mylibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.widget.Wenandialog;
import com.caltetix.teemomaker.ui.product.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of copy text with a three-column image grid and save, share and delete actions. shareStyle == 1
 * shows the single share button and hides liner_share.
 */
public class WenanCenterAdapter extends BaseAdapter {
	private List<WenanCenterInfo> list;
	/**
	 * Only clearList and updateList touch this; getCount and getView read list alone.
	 */
	private List<List<WenanCenterInfo>> list_child;
	private Context context;
	private LayoutInflater inflater;
	private ShareDialog shareDialog;
	private IWXAPI api;
	/**
	 * Side of one square image in pixels; 0 means it has not been measured yet.
	 */
	private int mWidth;
	private int shareStyle;
	public OnAdapterDelete onAdapterDelete;
	/**
	 * Null lists are replaced by empty ones, so the adapter never holds null; a non-null list
	 * passed in becomes the backing store.
	 */
	public WenanCenterAdapter(Context context,List<WenanCenterInfo> list, List<List<WenanCenterInfo>> list_child,int shareStyle) {
		this.list = list==null?new ArrayList<WenanCenterInfo>():list;
		this.list_child = list_child==null?new ArrayList<List<WenanCenterInfo>>():list_child;
		this.context = context;
		this.shareStyle=shareStyle;
		api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");
		inflater = LayoutInflater.from(context);
		// A single dialog is shared by every row's save listener.
		dialog=new Wenandialog(context);
	}
	/**
	 * 
	 * 清除列表
	 */
	public void clearList() {
		list.clear();
		list_child.clear();
	}
	/**
	 * 
	 * 更新列表数据
	 */
	public void updateList(List<WenanCenterInfo> list, List<List<WenanCenterInfo>> list_child) {
		// Appends without notifyDataSetChanged, unlike add.
		this.list.addAll(list);
		this.list_child.addAll(list_child);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 final WenanCenterInfo info=list.get(position);
	     ViewHolder viewHolder;
	     if(convertView==null){
	    	 convertView=inflater.inflate(R.layout.wenan_center_item, null);
	    	 viewHolder=new ViewHolder();
	    	 viewHolder.tv_subject=(TextView)convertView.findViewById(R.id.tv_subject);
	    	 viewHolder.tv_description=(TextView)convertView.findViewById(R.id.tv_description);
	    	 viewHolder.ft_img=(FrameLayout)convertView.findViewById(R.id.ft_img);
		     viewHolder.tv_copy_wenan=(TextView)convertView.findViewById(R.id.tv_copy_wenan);
		     viewHolder.tv_save_pic=(TextView)convertView.findViewById(R.id.tv_save_pic);
			 viewHolder.tv_key_share=(TextView)convertView.findViewById(R.id.tv_key_share);
	    	 viewHolder.tv_key_share1=(TextView)convertView.findViewById(R.id.tv_key_share1);
			 viewHolder.tv_delete=(TextView)convertView.findViewById(R.id.tv_delete);
	    	 viewHolder.liner_share=convertView.findViewById(R.id.liner_share);
	    	 convertView.setTag(viewHolder);
	     }else{
	    	 viewHolder=(ViewHolder)convertView.getTag();
	     }
	     // Measured once on the first getView and reused for all rows; context must be an
	     // Activity, or the cast fails. The 30 leaves room for the two 15 px gaps used below. For
	     // example, a 1080 px screen with 15 px padding gives (1080 - 30 - 30) / 3 = 340.
	     if(mWidth==0){
			 View lt=convertView.findViewById(R.id.lt);
			 DisplayMetrics dm = new DisplayMetrics();   
			 ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);   
			 mWidth=(dm.widthPixels-lt.getPaddingLeft()*2-30)/3;
		 }
	     viewHolder.tv_subject.setText(info.subject);
	     viewHolder.tv_description.setText(info.content);

	     // A recycled view still holds the previous row's images, so the frame is emptied before
	     // this row's images are added.
	     viewHolder.ft_img.removeAllViews();
	     for(int i=0; i<info.Picarrs.size(); i++){
	    	 ImageView mImageView = new ImageView(context);
	    	 mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    	 FrameLayout.LayoutParams layoutparams=new FrameLayout.LayoutParams(mWidth,mWidth);
			 // Image i goes to column i%3 and row i/3 with a 15 px gap; with mWidth 340, image 4
			 // sits at left 355 and top 355.
			 layoutparams.leftMargin=(mWidth+15)*(i%3);
			 layoutparams.topMargin=(mWidth+15)*(i/3);
	    	 viewHolder.ft_img.addView(mImageView, layoutparams);
		 ImageLoader.getInstance().displayImage(info.Picarrs.get(i).picurl,mImageView);
	     }
		 //保存
		 viewHolder.tv_save_pic.setOnClickListener(new SaveClickListener(info.content+info.href, viewHolder.ft_img));
		 // When shareStyle is 1 only tv_key_share1 is shown; any other value shows liner_share
		 // with tv_key_share.
		 if(shareStyle==1){
		     viewHolder.tv_key_share1.setVisibility(View.VISIBLE);
	    	 viewHolder.liner_share.setVisibility(View.GONE);
		 }else{
		     viewHolder.tv_key_share1.setVisibility(View.GONE);
	    	 viewHolder.liner_share.setVisibility(View.VISIBLE);
		     viewHolder.tv_key_share.setVisibility(View.VISIBLE);
		     viewHolder.tv_key_share.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {//微信分享
				 	 // Builds a new ShareDialog on each tap; the field keeps only the latest one.
				 	 shareDialog = new ShareDialog(context, api, info.href, info.content, null);
				 	 shareDialog.show();
				 }
			 });
		 }
		 // This listener is set even when the button is hidden (shareStyle != 1).
		 viewHolder.tv_key_share1.setOnClickListener(new View.OnClickListener() {  
	    	 @Override  
	    	 public void onClick(View v) {//微信分享
	    		 shareDialog = new ShareDialog(context, api, info.href, info.content, null);  
	    		 shareDialog.show();
	    	 }  
	     });
		// Listeners are set again on every bind, so a recycled view acts on its current row and
		// not on the one it showed before.
		viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setOnAdapterDelete must be called before a delete tap, otherwise onAdapterDelete is null
				// here.
				onAdapterDelete.adapterDelete(info.id);
			}
		});
	     return convertView;
	}
	
	public class ViewHolder {
		private TextView tv_delete;
		private TextView tv_subject;
		private TextView tv_description;
		private FrameLayout ft_img;
		private TextView tv_key_share;
		private TextView tv_key_share1;
		private TextView tv_copy_wenan;
		private View liner_share;
		private TextView tv_save_pic;
	}
	public void add(List<WenanCenterInfo> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clear() {
		// Does not touch list_child or notify; the add call that follows refreshes the view.
		list.clear();
	}
	Wenandialog dialog;
	
	/**
	 * Captures each row's text and image frame when the row is bound and passes them to the shared
	 * dialog on tap.
	 */
	public class SaveClickListener implements View.OnClickListener{
		private ViewGroup view;
		private String content;
		public SaveClickListener(String content,ViewGroup view){
			this.view=view;
			this.content=content;
		}
		@Override
		public void onClick(View v) {
			dialog.show(content,view);
		}
	}
	public void setOnAdapterDelete(OnAdapterDelete onAdapterDelete) {
		this.onAdapterDelete=onAdapterDelete;
	}
	public interface OnAdapterDelete{
		void adapterDelete(String id);
	}
}
