/*
 * Seeds nine unread messages for the logged-in account, then drives the message center list
 * through its first page, a second page and a third pull that finds nothing. It then checks that
 * tapping a message opens its URL in the web screen, and that the personal centre's unread badge
 * afterwards reads zero.
 */
package com.caltetix.teemomaker.ui.mys.messagecenter;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.mys.MysActivity;
import com.caltetix.teemomaker.ui.mys.MysTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageCenterActivityTest extends MysTestCase {

	@Test
	public void pagesOfMessagesOpenTheirPages() throws Exception {
		login("13800000001");
		// The time string appends i as the single last digit of its day, so i stops at 9; at 10
		// the day would get three digits.
		for (int i = 1; i <= 9; i++) {
			put("messages", "{id:'" + (10 + i) + "', uid:'1', huodongsubject:'活动" + i + "', content:'内容', time:'2024-04-0" + i
					+ " 09:00:00', url:'article?id=3', read:false}");
		}
		MessageCenterActivity a = Robolectric.setupActivity(MessageCenterActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.mlistview);
		ListView lv = ptr.getRefreshableView();
		waitUntil(() -> lv.getCount() == 12);
		assertEquals("活动9", ((MessageCenterInfo) lv.getItemAtPosition(1)).huodongsubject);
		pullUp(ptr);
		waitUntil(() -> lv.getCount() == 14);
		assertEquals("欢迎开店", ((MessageCenterInfo) lv.getItemAtPosition(12)).huodongsubject);
		pullUp(ptr);
		// A pull that finds nothing more leaves the list in pull-from-start mode only, which is
		// how the wait knows paging is exhausted.
		waitUntil(() -> ptr.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		lv.performItemClick(null, 12, 0);
		assertEquals(server.url() + "article?id=1", started("WebActivity").getStringExtra("http_url"));

		MysActivity centre = Robolectric.setupActivity(MysActivity.class);
		waitText(centre, R.id.tv_message_num, "0");
	}
}
