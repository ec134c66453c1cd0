/*
 * Holds one coupon parsed from a coupon-list entry. The constructor needs all five keys and throws
 * JSONException if any is missing or if value or min is not numeric, so one bad entry fails the
 * whole list in CouponsListPresenter. No field changes after construction.
 */
package com.caltetix.teemomaker.ui.coupons;

import com.caltetix.teemomaker.model.Coupons;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一张抵价券：满 min 减 value，截止 deadline。
 */
public class CouponsInfo extends Coupons {
	private String quan_id;
	private double value;
	private double min;
	private String description;
	private String deadline;

	public CouponsInfo(JSONObject o) throws JSONException {
		quan_id = o.getString("quan_id");
		value = o.getDouble("value");
		min = o.getDouble("min");
		description = o.getString("description");
		deadline = o.getString("deadline");
	}

	public String getQuan_id() {
		return quan_id;
	}

	public double getValue() {
		return value;
	}

	public double getMin() {
		return min;
	}

	public String getDescription() {
		return description;
	}

	public String getDeadline() {
		return deadline;
	}
}
