/*
 * Exercises AddressActivity for a logged-in user whose list starts with two addresses. It covers
 * adding one through the edit dialog, making it the default, deleting it, and saving fields that
 * contain an ampersand. row() builds a row view from the list adapter at a position and
 * isDefault() reads the tv_default badge from it, so each check sees the adapter's current data.
 */
package com.caltetix.teemomaker.ui.address;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.shoppingcar.CheckoutTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AddressActivityTest extends CheckoutTestCase {

	/**
	 * Set by each test from the activity before row() or isDefault() is called.
	 */
	private ListView mList;

	/**
	 * Passing no convertView asks the adapter for a row built from its current item at that
	 * position.
	 */
	private View row(int position) {
		return mList.getAdapter().getView(position, null, mList);
	}

	private boolean isDefault(int position) {
		return row(position).findViewById(R.id.tv_default).getVisibility() == View.VISIBLE;
	}

	@Test
	public void addsSetsTheDefaultAndDeletesAddresses() throws Exception {
		login("13800000001");
		AddressActivity a = Robolectric.buildActivity(AddressActivity.class).setup().get();
		mList = (ListView) a.findViewById(R.id.lv_address);
		waitRows(mList, 2);
		// In this screen the row's check mark is hidden.
		assertEquals(View.GONE, row(0).findViewById(R.id.iv_check).getVisibility());

		a.findViewById(R.id.tv_right).performClick();
		// tv_right opens the add dialog, which the test reaches as the latest dialog shown.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_name)).setText("王五");
		((EditText) d.findViewById(R.id.edit_phone)).setText("13900000099");
		((EditText) d.findViewById(R.id.edit_area)).setText("北京市 朝阳区");
		((EditText) d.findViewById(R.id.edit_address)).setText("建国路 1 号");
		d.findViewById(R.id.btn_save).performClick();
		waitRows(mList, 3);
		// The row shows the area and the street joined with nothing between them.
		assertEquals("北京市 朝阳区建国路 1 号", ((android.widget.TextView) row(2).findViewById(R.id.tv_address)).getText().toString());

		row(2).findViewById(R.id.btn_default).performClick();
		waitUntil(() -> isDefault(2));
		// Making row 2 the default clears the flag on row 0, so only one address is shown as
		// default.
		assertEquals(false, isDefault(0));

		row(2).findViewById(R.id.btn_delete).performClick();
		// Confirming the delete prompt removes the default address; row 0 is then shown as the
		// default again.
		tapDialog("确定", null);
		waitRows(mList, 2);
		assertEquals(true, isDefault(0));
	}

	@Test
	public void anAddressWithAnAmpersandIsSavedWhole() throws Exception {
		login("13800000001");
		AddressActivity a = Robolectric.buildActivity(AddressActivity.class).setup().get();
		mList = (ListView) a.findViewById(R.id.lv_address);
		waitRows(mList, 2);
		a.findViewById(R.id.tv_right).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_name)).setText("王五&赵六");
		((EditText) d.findViewById(R.id.edit_phone)).setText("13900000099");
		((EditText) d.findViewById(R.id.edit_area)).setText("北京市 朝阳区");
		((EditText) d.findViewById(R.id.edit_address)).setText("建国路 1 号 A&B 座");
		d.findViewById(R.id.btn_save).performClick();
		waitRows(mList, 3);
		// Reads the last stored address from the server state, so the check is on what reached the
		// server: both fields must arrive with the ampersand and the text after it intact.
		JSONObject saved = state("addresses").get(state("addresses").size() - 1);
		assertEquals("王五&赵六", saved.getString("contact_name"));
		assertEquals("建国路 1 号 A&B 座", saved.getString("address"));
	}
}
