/*
 * Walks the personal info screens against the test server. It saves the real name and contact and
 * reads them back, follows the rows that open the address, bank card, Alipay and pay password
 * screens and the settings entry points, picks versus manages bank cards, unbinds and binds a
 * card, and binds then edits an Alipay account. Child screens are opened from the intents their
 * parents start, and their results are handed back with receiveResult.
 */
package com.caltetix.teemomaker.ui.mys.personalinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.mys.MysTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalInfoTest extends MysTestCase {

	@Test
	public void profileSavesRealNameAndContactAndOpensItsRows() throws Exception {
		login("13800000002");
		PersonalInfoSettingActivity a = Robolectric.setupActivity(PersonalInfoSettingActivity.class);
		click(a, R.id.linear_real_name);
		EditRealNameActivity name = open(EditRealNameActivity.class);
		click(name, R.id.btn_save);
		assertEquals("请输入真实姓名", toast());
		type(name, R.id.et_real_name, "王阿猫");
		click(name, R.id.btn_save);
		assertEquals("修改成功", toast());
		assertTrue(name.isFinishing());
		click(a, R.id.linear_other_contact_method);
		EditOtherPhoneActivity phone = open(EditOtherPhoneActivity.class);
		click(phone, R.id.btn_save);
		assertEquals("请输入联系方式", toast());
		// The contact field takes free text: the plus sign, spaces, hyphen and ampersand come back
		// unchanged from the server and on screen.
		type(phone, R.id.et_phone_num, "+86 571-88886666 & 13912345678");
		click(phone, R.id.btn_save);
		assertEquals("修改成功", toast());
		assertEquals("王阿猫", server.user("13800000002").getString("alias"));
		assertEquals("+86 571-88886666 & 13912345678", server.user("13800000002").getString("tel"));
		// A new activity is built so the shown values come from a fresh load, not from the earlier
		// edits.
		a = Robolectric.setupActivity(PersonalInfoSettingActivity.class);
		assertEquals("王阿猫", text(a, R.id.tv_real_name));
		assertEquals("+86 571-88886666 & 13912345678", text(a, R.id.tv_phone_num));

		click(a, R.id.tv_adderss);
		started("AddressActivity");
		click(a, R.id.tv_bind_bank_card);
		// From this row the card list opens in manage mode (isManageBank 1); the next test shows
		// how that mode changes a row tap.
		assertEquals(1, started("BankCardListActivity").getIntExtra("isManageBank", 0));
		click(a, R.id.tv_alipay_account);
		started("BindAlipayAccountActivity");
		click(a, R.id.tv_change_pay_pwd);
		assertEquals("您尚未设置支付密码", toast());
		started("SetPayPasswordActivity");

		// The newcomer guide row forwards the URL it got in the xinshou extra to the web screen
		// unchanged.
		AllSettingActivity s = open(AllSettingActivity.class, intent(AllSettingActivity.class).putExtra("xinshou", "http://x/1"));
		click(s, R.id.linear_personal_info);
		started("PersonalInfoSettingActivity");
		click(s, R.id.linear_sprog_guide);
		assertEquals("http://x/1", started("WebActivity").getStringExtra("http_url"));
	}

	@Test
	public void bankCardsListPickDetailAndUnbind() throws Exception {
		login("13800000001");
		// Without isManageBank the list works as a picker: a tap ends it with result code 2 and
		// the card's bank_id instead of opening details.
		BankCardListActivity pick = Robolectric.setupActivity(BankCardListActivity.class);
		ListView lv = (ListView) pick.findViewById(R.id.lv_bank_card);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		assertEquals(2, shadowOf(pick).getResultCode());
		assertEquals("1", shadowOf(pick).getResultIntent().getStringExtra("bank_id"));

		BankCardListActivity list = open(BankCardListActivity.class, intent(BankCardListActivity.class).putExtra("isManageBank", 1));
		ListView cards = (ListView) list.findViewById(R.id.lv_bank_card);
		waitUntil(() -> cards.getAdapter().getCount() == 1);
		View row = cards.getAdapter().getView(0, null, cards);
		assertEquals("尾号5678", ((TextView) row.findViewById(R.id.tv_bank_weihao)).getText().toString());
		cards.performItemClick(null, 0, 0);
		Intent detail = started("BankDetailActivity");
		BankDetailActivity d = open(BankDetailActivity.class, detail);
		assertEquals("尾号5678   储蓄卡", text(d, R.id.tv_bank_tail));
		click(d, R.id.tv_right);
		assertEquals("解除绑定成功", toast());
		assertEquals(1, shadowOf(d).getResultCode());
		// Result code 1 from the detail screen makes the list reload; with its only card gone, it
		// shows the empty alert.
		shadowOf(list).receiveResult(detail, 1, null);
		waitUntil(() -> list.findViewById(R.id.tv_show_alert).getVisibility() == View.VISIBLE);
	}

	@Test
	public void bindsABankCardChosenFromTheCatalogue() throws Exception {
		login("13800000002");
		BankCardListActivity list = open(BankCardListActivity.class, intent(BankCardListActivity.class).putExtra("isManageBank", 1));
		waitUntil(() -> list.findViewById(R.id.tv_show_alert).getVisibility() == View.VISIBLE);
		click(list, R.id.tv_right);
		Intent bindIntent = started("BindBankCardActivity");
		BindBankCardActivity b = open(BindBankCardActivity.class, bindIntent);
		// Save checks name, card number and reserved phone in that order, one prompt per tap. With
		// all three filled but no bank chosen, the save still fails with the network-failure
		// message.
		click(b, R.id.btn_save);
		assertEquals("请输入持卡人姓名", toast());
		type(b, R.id.et_name, "李阿猫");
		click(b, R.id.btn_save);
		assertEquals("请输入正确的银行卡卡号", toast());
		type(b, R.id.et_card_num, "6227001234567890");
		click(b, R.id.btn_save);
		assertEquals("请输入您在银行预留的手机号", toast());
		type(b, R.id.et_phone_num, "13800000002");
		click(b, R.id.btn_save);
		assertEquals("网络请求失败，请稍后再试", toast());

		click(b, R.id.linear_choose_bank);
		AdapterView<?> grid = (AdapterView<?>) b.findViewById(R.id.gridview_bankinfo);
		waitUntil(() -> b.findViewById(R.id.layout_bank_info).getVisibility() == View.VISIBLE);
		assertEquals(4, grid.getAdapter().getCount());
		// Position 1 of the four-bank catalogue is the bank whose name the card label then shows.
		grid.performItemClick(null, 1, 1);
		assertEquals("建设银行", text(b, R.id.tv_card_name));
		click(b, R.id.btn_save);
		assertEquals("绑定成功", toast());
		assertEquals(1, shadowOf(b).getResultCode());
		// Handing result 1 back reloads the list, which now holds the new card.
		shadowOf(list).receiveResult(bindIntent, 1, null);
		ListView cards = (ListView) list.findViewById(R.id.lv_bank_card);
		waitUntil(() -> cards.getAdapter().getCount() == 1);
		assertEquals("建设银行", ((BankCardListInfo) cards.getAdapter().getItem(0)).getBankName());
	}

	@Test
	public void bindsThenEditsTheAlipayAccount() throws Exception {
		login("13800000002");
		BindAlipayAccountActivity a = Robolectric.setupActivity(BindAlipayAccountActivity.class);
		// The second account has no Alipay account yet, so the screen opens in bind mode with a
		// notice.
		assertEquals("您还没有绑定支付宝账号", toast());
		assertEquals("绑定支付宝账号", text(a, R.id.tv_title));
		click(a, R.id.btn_save);
		assertEquals("请输入支付宝账号", toast());
		type(a, R.id.et_account, "amao@example.com");
		click(a, R.id.btn_save);
		assertEquals("请输入支付宝用户姓名", toast());
		type(a, R.id.et_name, "李阿猫");
		click(a, R.id.btn_save);
		assertEquals("绑定成功", toast());
		assertEquals(1, shadowOf(a).getResultCode());

		// Reopening loads the saved account, and the title switches to the details view once the
		// server answers; tv_right then turns on edit mode.
		a = Robolectric.setupActivity(BindAlipayAccountActivity.class);
		waitText(a, R.id.tv_title, "支付宝账号详情");
		assertEquals("amao@example.com", text(a, R.id.et_account));
		click(a, R.id.tv_right);
		assertEquals("修改支付宝账号", text(a, R.id.tv_title));
		type(a, R.id.et_account, "13800000002");
		click(a, R.id.btn_save);
		assertEquals("修改成功", toast());
		a = Robolectric.setupActivity(BindAlipayAccountActivity.class);
		waitText(a, R.id.et_account, "13800000002");
	}
}
