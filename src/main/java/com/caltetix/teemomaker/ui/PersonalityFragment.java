/*
 * Shows a promotion kit: a store link, editable promotion text and a grid of images. When it
 * starts, one request loads these, and every image starts out selected. A grid tap toggles one
 * image, and the select-all icon or label toggles all of them; both keep list, selectedlist and
 * ischecked in step. Saving downloads the selected images one at a time into an external folder
 * and adds each to the gallery, copying puts the text and link on the clipboard, and the WeChat
 * buttons open the app or share the link with the cover picture. The three checkboxes are ticked
 * as the user does the matching step.
 */
package com.caltetix.teemomaker.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseFragment;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.common.widget.MyGridView;
import com.caltetix.teemomaker.wxapi.WX;
import com.caltetix.teemomaker.wxapi.WXShareManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalityFragment extends BaseFragment implements View.OnClickListener{
	private String description;
	private EditText et_wenan;
	TextView tv_quanxuan;
	private MyGridView gridview;
	private int width;
	GridAdapter adapter;
	private String subject,picurl,content,link;
	/**
	 * Starts true to match getData selecting every image and init showing the checked icon.
	 */
	Boolean ischecked=true;
	ImageView iv_quanxuan;
	String filedir,filename;
	CheckBox checkbox0,checkbox1,checkbox2;
	private IWXAPI api;
	/**
	 * list holds every image URL from the response, and selectedlist holds the chosen ones,
	 * matched by string equality.
	 */
	List<String> list,selectedlist;
	/**
	 * Position in selectedlist of the image being downloaded; it goes back to 0 when a save
	 * finishes.
	 */
	int index=0;
	/** Images of the running save that reached the gallery, and whether a save is running. */
	int saved=0;
	boolean saving=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_personality, container, false);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity1.fMgr.popBackStack();
			}
		});
		// mkdir creates only this last folder, under the external storage root.
		filedir = Environment.getExternalStorageDirectory() + "/2131165190";
		File appDir = new File(filedir);
		if(!appDir.exists()){
			appDir.mkdir();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.tv_title)).setText("个性推广");
		gridview = (MyGridView) findViewById(R.id.gridview);
		iv_quanxuan=(ImageView) findViewById(R.id.iv_quanxuan);
		iv_quanxuan.setOnClickListener(this);
		iv_quanxuan.setImageResource(R.drawable.cb_check);
		tv_quanxuan=(TextView)findViewById(R.id.tv_quanxuan);
		tv_quanxuan.setOnClickListener(this);
		checkbox0=(CheckBox)findViewById(R.id.checkbox0);
		checkbox1=(CheckBox)findViewById(R.id.checkbox1);
		checkbox2=(CheckBox)findViewById(R.id.checkbox2);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		et_wenan=(EditText)findViewById(R.id.et_wenan);
		api=WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		// The same api instance is used later to open WeChat and to share.
		api.registerApp("YOUR_WX_APP_ID");
		findViewById(R.id.btn_save_pic).setOnClickListener(this);
		findViewById(R.id.btn_copy_wenan).setOnClickListener(this);
		findViewById(R.id.btn_open_wx).setOnClickListener(this);
		findViewById(R.id.btn_to_wx).setOnClickListener(this);
		findViewById(R.id.btn_to_wxf).setOnClickListener(this);
		list=new ArrayList<String>();
		selectedlist=new ArrayList<String>();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Adding the last missing image turns select-all on, and removing any image turns
				// it off.
				if (!selectedlist.contains(list.get(position))) {//还没选中的
					selectedlist.add(list.get(position));
					if (selectedlist.size()==list.size()) {
						iv_quanxuan.setImageResource(R.drawable.cb_check);
						ischecked=true;
					}
				} else {
					selectedlist.remove(list.get(position));
					iv_quanxuan.setImageResource(R.drawable.cb_uncheck);
					ischecked=false;
				}
				// The adapter was given this same selectedlist, so a redraw is enough to show the
				// change.
				adapter.notifyDataSetChanged();
			}
		});
		getData();
	}
	private void getData(){
		showLoadingDialog("加载中，请稍候");
		QHttpClient.PostConnection(mContext, Qurl.tuiguang, "type=get", new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				try {
					if(jsonObject.getInt("status")==1){
						link=jsonObject.getString("link");
						((TextView)findViewById(R.id.tv_store_link)).setText(jsonObject.getString("username")+"的微店："+link);
						JSONObject listObject=jsonObject.getJSONObject("list");
						subject=listObject.getString("subject");
						picurl=listObject.getString("picurl");
						content=listObject.getString("content");
						et_wenan.setText(content);
						JSONArray jsonArray=listObject.getJSONArray("pic_arr");
						for(int i=0;i<jsonArray.length();i++){
							list.add(jsonArray.getString(i));
						}
						// Every image starts selected, matching the checked select-all icon.
						selectedlist.addAll(list);
						// The adapter exists only after this response, which is what
						// changecheckbox checks for.
						adapter=new GridAdapter(mContext, list,selectedlist);
						gridview.setAdapter(adapter);
					}else {
						showCustomToast(R.string.params_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				dismissLoadingDialog();
				showCustomToast(R.string.network_exception);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_quanxuan:
			changecheckbox();
			break;
		case R.id.tv_quanxuan:
			changecheckbox();
			break;
		case R.id.btn_save_pic:
			showCustomToast("正在保存，请稍候");
			// A tap while a save is still running only shows the toast; that save goes on.
			if(!saving){
				saving=true;
				saveimg();
			}
			// The step checkbox is ticked on every tap, even when no new save starts.
			checkbox0.setChecked(true);
			break;
		case R.id.btn_copy_wenan:
			checkbox1.setChecked(true);
			et_wenan.setTextColor(Color.BLACK);
			// The text is trimmed, so input made only of spaces counts as empty and nothing is
			// copied.
			description = et_wenan.getText().toString().trim();
			if(description.equals("")){
				showCustomToast("推广文案内容不能为空");
				return;
			}
			ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clipboard gets the edited text, a newline, and then the store link.
			manager.setPrimaryClip(ClipData.newPlainText("description", description+"\n"+link));
			showCustomToast("已复制到剪贴板");
			break;
		case R.id.btn_open_wx:
			checkbox2.setChecked(true);
			WXShareManager.getInstance(mContext,api).openWXApp();
			break;
		case R.id.btn_to_wx:

			toWX();
			break;
		case R.id.btn_to_wxf:

			toWXF();
			break;
		default:
			break;
		}
	}
	/**
	 * Select-all toggle. The selection is always cleared first and refilled only when switching
	 * on. The flag flips after the icon so it describes the new state. Until the images have
	 * loaded there is nothing to select, and the tap changes nothing.
	 */
	private void changecheckbox(){
		if(adapter==null){
			return;
		}
		selectedlist.clear();
		if(ischecked){
			iv_quanxuan.setImageResource(R.drawable.cb_uncheck);
		}else {
			selectedlist.addAll(list);
			iv_quanxuan.setImageResource(R.drawable.cb_check);
		}
		adapter.notifyDataSetChanged();
		ischecked=!ischecked;
	}
	// Downloads the selected images one after another into the gallery
	private void saveimg() {
		HttpUtils http = new HttpUtils();
		// Each image gets a new name, and the success callback reads this field. That works only
		// because the next download starts from the callback, after this one has finished.
		filename = System.currentTimeMillis() + ".jpg";
		if(index<selectedlist.size()){
			// Each call starts at most one download, and the next call comes only from its
			// callback, so the images are fetched strictly in order.
			http.download(selectedlist.get(index), filedir + "/" + filename, true, true, new RequestCallBack<File>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					try {
						// Copies the downloaded file into the system image store under its file
						// name. A failure is only logged and not counted, and the loop still moves on.
						if(MediaStore.Images.Media.insertImage(mContext.getContentResolver(), filedir + "/" + filename, filename, null)!=null){
							saved++;
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					index++;
					saveimg();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed download is skipped rather than retried, so the sequence always
					// reaches the end and shows the final toast, a failure one if no image was saved.
					index++;
					saveimg();
				}
			});
		}else{
			// With 3 images selected and 0 saved, the failure toast shows; with 1 saved it is the
			// success toast. With nothing selected, index is 0, so the success toast shows at
			// once.
			showCustomToast(index>0&&saved==0?"保存失败，请稍候再试":"保存成功，您可以前往手机相册查看");
			index=0;
			saved=0;
			// Clearing the flag lets the next tap on the save button start a new run.
			saving=false;
		}

	}
	private void toWX() {
		// Shares the server's content text, not the edited text box, together with the bitmap
		// loaded from picurl. If the picture fails to load, only a toast shows.
		ImageLoader.getInstance().loadImage(picurl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				showCustomToast("网络连接失败");
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				WX.shareWx(api, mContext,link,subject, content, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	private void toWXF() {
		// Same as toWX but sends through WX.shareWxFriends.
		ImageLoader.getInstance().loadImage(picurl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				showCustomToast("网络连接失败");
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				WX.shareWxFriends(api, mContext,link,subject, content, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
}
