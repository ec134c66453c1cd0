/*
 * Drives ProductListPresenter, GetUpdateInfoPresenter and ProductPresenter calls against the stub
 * server, as a logged-in or anonymous user. Every callback, whichever interface it answers, writes
 * one value into mReply. reply() waits for that value and then clears it, so calls are made one at
 * a time, each followed by reply().
 */
package com.caltetix.teemomaker.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caltetix.teemomaker.model.Advert;
import com.caltetix.teemomaker.model.Product;
import com.caltetix.teemomaker.ui.ShopTestCase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The presenter calls that no screen makes: recommendations, my app page, user counters. */
public class ProductListPresenterTest extends ShopTestCase {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private Object mReply;

	/** The answer of each call lands in mReply. */
	private class Reply implements Function.ProductListRequest, Function.AppPagerReuest, Function.AppPagerChangeReuest,
			Function.NewInfoReuest {
		public void onSuccess(ArrayList<Product> products, ArrayList<Advert> ads) {
			String s = "";
			for (Product p : products) {
				s += p.Pid + " ";
			}
			// Ids are joined with a trailing space and the ad count follows, so an empty page
			// gives just the count.
			mReply = s + ads.size();
		}

		public void noMore(Boolean noMore) {
		}

		public void onSuccess(String title, String color, JSONArray content) {
			mReply = content.toString();
		}

		public void onSuccess(String info) {
			mReply = info;
		}

		public void onFailure(String info) {
			mReply = "failed: " + info;
		}

		public void onFailure(int code) {
		}

		public void onSuccess(GetUpdateInfo i) {
			mReply = i.getShoucang() + i.getGouwuche() + i.getLishi() + i.getHuodong();
		}
	}

	private final Reply mR = new Reply();

	private Object reply() throws Exception {
		waitUntil(() -> mReply != null);
		Object r = mReply;
		// Clearing here lets the next reply() wait for a fresh answer rather than return this one
		// again.
		mReply = null;
		return r;
	}

	@Test
	public void recommendationsPageByProfit() throws Exception {
		// Page 1 holds ten products and page 2 the last two, so page 3 has none and its reply is
		// only the ad count of 3.
		ProductListPresenter.GetRecommendList(mContext, 1, mR);
		assertEquals("3003 1002 1003 3001 2001 2003 1001 4002 1004 2002 3", reply());
		ProductListPresenter.GetRecommendList(mContext, 2, mR);
		assertEquals("3002 4001 3", reply());
		ProductListPresenter.GetRecommendList(mContext, 3, mR);
		assertEquals("3", reply());
	}

	@Test
	public void myAppPageAddsAndDeletesPages() throws Exception {
		login("13800000001");
		ProductListPresenter.GetAppPager(mContext, mR);
		assertEquals("[]", reply());
		ProductListPresenter.AppPagerAdd(mContext, "2", mR);
		assertEquals("添加成功", reply());
		// Adding page 2 a second time is refused with the server's message.
		ProductListPresenter.AppPagerAdd(mContext, "2", mR);
		assertEquals("failed: 该页面已添加", reply());
		ProductListPresenter.GetAppPager(mContext, mR);
		assertTrue(reply().toString().contains("\"pageid\":\"2\""));
		ProductListPresenter.AppPagerDelete(mContext, "2", mR);
		assertEquals("删除成功", reply());
		ProductListPresenter.GetAppPager(mContext, mR);
		assertEquals("[]", reply());
	}

	@Test
	public void userCountersAndCartCountComeFromTheRecords() throws Exception {
		GetUpdateInfoPresenter.getUpdate(mContext, mR);
		assertEquals("failed: 请先登录", reply());
		login("13800000003");
		ProductPresenter.AddCart(mContext, "2002", "", 3, (c, info) -> mReply = info);
		assertEquals("已加入购物车", reply());
		// 61 units of variant 20012 exceed the stock, so this line is not added.
		ProductPresenter.AddCart(mContext, "2001", "20012", 61, (c, info) -> mReply = info);
		assertEquals("库存不足", reply());
		// The count is 3, the quantity of the single line added above.
		GetUpdateInfoPresenter.getCarCont(mContext, n -> mReply = n);
		assertEquals(3, reply());
		// my store, cart, products seen, activities
		GetUpdateInfoPresenter.getUpdate(mContext, mR);
		assertEquals("0303", reply());
	}
}
