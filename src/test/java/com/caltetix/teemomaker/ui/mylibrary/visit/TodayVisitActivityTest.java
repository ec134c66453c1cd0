/*
 * Checks that the today and history visit screens share one layout. firstVisit opens a screen with
 * a flag, checks the title label, waits for two rows and returns the first row, a String array
 * whose element 0 is the visit line.
 */
package com.caltetix.teemomaker.ui.mylibrary.visit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.mylibrary.LibraryTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TodayVisitActivityTest extends LibraryTestCase {

	/**
	 * The flags 3 and 6 used below match the positions of these two screens in the calendar's page
	 * switcher.
	 */
	private String[] firstVisit(Class<? extends Activity> screen, int flag, String label) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("flag", flag);
		Activity a = Robolectric.buildActivity(screen, i).setup().get();
		assertEquals(label, ((TextView) a.findViewById(R.id.iv_title_right)).getText().toString());
		final ListAdapter rows = rows((PullToRefreshListView) a.findViewById(R.id.lv_visit));
		waitUntil(() -> rows.getCount() == 2);
		// Rows are cast to String[], so the adapter must hold arrays rather than model objects.
		return (String[]) rows.getItem(0);
	}

	@Test
	public void todaysAndEarlierVisitsOfMyStore() throws Exception {
		assertEquals("浏览了 每日坚果（30袋）", firstVisit(TodayVisitActivity.class, 3, "今日访问")[0]);
		assertEquals("浏览了 纯棉宽松T恤", firstVisit(HistoryVisitActivity.class, 6, "历史访问")[0]);
	}
}
