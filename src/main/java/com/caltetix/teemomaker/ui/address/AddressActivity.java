package com.caltetix.teemomaker.ui.address;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.DialogUtil;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理：列出、新增、删除、设为默认。"type" 1 为收货地址（邮寄），2 为送货上门地址，缺省为 1。
 * 带 canselect=true 打开时（SureOrderActivity）点一条地址即以结果 1 交回，from 为 "address"
 * 或 "tohome"。
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String NETWORK_ERROR = "网络异常，请稍后再试";

	private int mType;
	private boolean mCanSelect;
	private String mContactId;

	private ArrayList<AddressInfo> mList = new ArrayList<AddressInfo>();
	private AddressAdapter mAdapter;
	private TextView tv_empty;
	private Dialog mAddDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		mType = getIntent().getIntExtra("type", 1);
		mCanSelect = getIntent().getBooleanExtra("canselect", false);
		mContactId = getIntent().getStringExtra("contact_id");
		((TextView) findViewById(R.id.tv_title)).setText(mType == 2 ? "送货上门地址" : "收货地址");
		findViewById(R.id.tv_right).setOnClickListener(this);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		ListView lv_address = (ListView) findViewById(R.id.lv_address);
		mAdapter = new AddressAdapter();
		lv_address.setAdapter(mAdapter);
		lv_address.setOnItemClickListener(this);
		getAddressList();
	}

	private void getAddressList() {
		showLoadingDialog("请稍后...");
		QHttpClient.PostConnection(mContext, Qurl.address, "act=list&type=" + mType, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				try {
					if (jsonObject.getInt("status") == 1) {
						ArrayList<AddressInfo> list = new ArrayList<AddressInfo>();
						JSONArray array = jsonObject.getJSONArray("content");
						for (int i = 0; i < array.length(); i++) {
							list.add(new AddressInfo(array.getJSONObject(i)));
						}
						mList = list;
						mAdapter.notifyDataSetChanged();
						tv_empty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
					} else {
						showCustomToast(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomToast(NETWORK_ERROR);
				}
			}

			@Override
			public void onFailure() {
				dismissLoadingDialog();
				showCustomToast(NETWORK_ERROR);
			}
		});
	}

	/** add, delete or default: shows the server info and reloads the list when it succeeded. */
	private void operate(String params) {
		showLoadingDialog("请稍后...");
		QHttpClient.PostConnection(mContext, Qurl.address, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				try {
					showCustomToast(jsonObject.getString("info"));
					if (jsonObject.getInt("status") == 1) {
						if (mAddDialog != null && mAddDialog.isShowing()) {
							// the next add starts from an empty form
							mAddDialog.dismiss();
							mAddDialog = null;
						}
						getAddressList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomToast(NETWORK_ERROR);
				}
			}

			@Override
			public void onFailure() {
				dismissLoadingDialog();
				showCustomToast(NETWORK_ERROR);
			}
		});
	}

	/** The new-address form; it keeps what was typed until an add succeeds. */
	private void showAddDialog() {
		if (mAddDialog == null) {
			mAddDialog = new Dialog(mContext, R.style.CustomDialog);
			mAddDialog.setContentView(R.layout.dialog_add_address);
			mAddDialog.findViewById(R.id.btn_save).setOnClickListener(this);
		}
		mAddDialog.show();
	}

	private void addAddress() {
		EditText edit_name = (EditText) mAddDialog.findViewById(R.id.edit_name);
		EditText edit_phone = (EditText) mAddDialog.findViewById(R.id.edit_phone);
		EditText edit_area = (EditText) mAddDialog.findViewById(R.id.edit_area);
		EditText edit_address = (EditText) mAddDialog.findViewById(R.id.edit_address);
		String name = edit_name.getText().toString().trim();
		String phone = edit_phone.getText().toString().trim();
		String area = edit_area.getText().toString().trim();
		String address = edit_address.getText().toString().trim();
		if (name.equals("")) {
			showCustomToast("请输入收货人姓名");
			return;
		}
		if (!Utils.isTelNumber(phone)) {
			showCustomToast("请输入正确格式的手机号码");
			return;
		}
		if (area.equals("")) {
			showCustomToast("请输入所在地区");
			return;
		}
		if (address.equals("")) {
			showCustomToast("请输入详细地址");
			return;
		}
		operate("act=add&type=" + mType + "&contact_name=" + Uri.encode(name) + "&phone_num=" + phone + "&area_name="
				+ Uri.encode(area) + "&address=" + Uri.encode(address));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			showAddDialog();
			break;
		case R.id.btn_save:
			addAddress();
			break;
		case R.id.btn_default:
			operate("act=default&contact_id=" + mList.get((Integer) v.getTag()).contact_id);
			break;
		case R.id.btn_delete:
			final String contactId = mList.get((Integer) v.getTag()).contact_id;
			DialogUtil.showConfirmAlert(mContext, new DialogUtil.OnAlertSelectId() {
				@Override
				public void onClick(View v) {
					operate("act=delete&contact_id=" + contactId);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mCanSelect) {
			setResult(1, mList.get(position).toResult(mType == 2 ? "tohome" : "address"));
			finish();
		}
	}

	private class AddressAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public AddressInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_address, parent, false);
				convertView.findViewById(R.id.btn_default).setOnClickListener(AddressActivity.this);
				convertView.findViewById(R.id.btn_delete).setOnClickListener(AddressActivity.this);
			}
			AddressInfo info = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(info.contact_name);
			((TextView) convertView.findViewById(R.id.tv_phone)).setText(info.phone_num);
			((TextView) convertView.findViewById(R.id.tv_address)).setText(info.area_name + info.address);
			convertView.findViewById(R.id.tv_default).setVisibility(info.is_default ? View.VISIBLE : View.GONE);
			View btn_default = convertView.findViewById(R.id.btn_default);
			btn_default.setVisibility(info.is_default ? View.GONE : View.VISIBLE);
			btn_default.setTag(position);
			convertView.findViewById(R.id.btn_delete).setTag(position);
			ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			if (mCanSelect) {
				iv_check.setVisibility(View.VISIBLE);
				iv_check.setImageResource(info.contact_id.equals(mContactId) ? R.drawable.cb_check : R.drawable.cb_uncheck);
			} else {
				iv_check.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
