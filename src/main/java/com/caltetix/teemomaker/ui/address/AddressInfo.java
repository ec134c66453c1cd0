package com.caltetix.teemomaker.ui.address;

import android.content.Intent;

import com.caltetix.teemomaker.model.Address;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个联系地址：收货地址、送货上门地址、订单预览里的默认地址，或一个自提门店（门店的负责人与地址）。
 */
public class AddressInfo extends Address {
	public String contact_id;
	public String contact_name;
	public String phone_num;
	public String area_name;
	public String area_id;
	public String city_id;
	public String address;
	/** 只有地址列表给出：1 为默认地址 */
	public boolean is_default;
	/** 只有门店列表给出：门店名 */
	public String name;

	public AddressInfo(JSONObject o) throws JSONException {
		contact_id = o.getString("contact_id");
		contact_name = o.getString("contact_name");
		phone_num = o.getString("phone_num");
		area_name = o.getString("area_name");
		area_id = o.getString("area_id");
		city_id = o.getString("city_id");
		address = o.getString("address");
		is_default = o.optInt("is_default", 0) == 1;
		name = o.optString("name", "");
	}

	/**
	 * The result SureOrderActivity reads from its address and shop pickers (result code 1). from is
	 * "shop", "address" or "tohome" and decides which delivery block it fills.
	 */
	public Intent toResult(String from) {
		Intent data = new Intent();
		data.putExtra("contact_id", contact_id);
		data.putExtra("contact_name", contact_name);
		data.putExtra("address", address);
		data.putExtra("area_name", area_name);
		data.putExtra("area_id", area_id);
		data.putExtra("city_id", city_id);
		data.putExtra("phone_num", phone_num);
		data.putExtra("from", from);
		return data;
	}
}
