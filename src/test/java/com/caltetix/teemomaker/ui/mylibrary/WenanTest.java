/*
 * Robolectric tests of the copy screens: a centre list that pages, a managed list with pull
 * refresh and swipe-to-delete, a recruit list that opens an intro page, and an add screen with a
 * chosen title and a gallery picture. Each test starts an activity and waits on its adapter count,
 * because rows load asynchronously. It then acts through clicks, dispatched touches or activity
 * results. It checks toasts, started intents, list rows, the clipboard, external storage and the
 * last WeChat request. The helpers rows, waitUntil, pullUp, toast, next and server are inherited
 * from LibraryTestCase.
 */
package com.caltetix.teemomaker.ui.mylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.widget.MyGridView;
import com.caltetix.teemomaker.common.widget.RefreshLayout;
import com.caltetix.teemomaker.ui.WebActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

public class WenanTest extends LibraryTestCase {

	/**
	 * The cast fails unless the screen's R.id.list is backed by a WenanCenterAdapter, which holds
	 * for the manage and recruit screens used below.
	 */
	private static WenanCenterAdapter copies(Activity a) {
		return (WenanCenterAdapter) rows((ListView) a.findViewById(R.id.list));
	}

	/** Types the copy and submits it. */
	private static void submit(Activity a, String content) {
		((EditText) a.findViewById(R.id.et_content)).setText(content);
		a.findViewById(R.id.btn_submit).performClick();
	}

	/**
	 * Items are cast to WenanCenterInfo, so this helper only fits adapters that hold copy rows.
	 */
	private static WenanCenterInfo info(ListAdapter a, int i) {
		return (WenanCenterInfo) a.getItem(i);
	}

	@Test
	public void copyCentreLoadsPageByPage() throws Exception {
		WenanCenterActivity a = Robolectric.setupActivity(WenanCenterActivity.class);
		final PullToRefreshListView l = (PullToRefreshListView) a.findViewById(R.id.list);
		final ListAdapter copies = rows(l);
		// The first page gives 5 rows and one pull adds the sixth (5 + 1 = 6). A second pull finds
		// nothing more, and the list's mode then drops to PULL_FROM_START, so waiting for that
		// mode is how the test knows the last page was reached.
		waitUntil(() -> copies.getCount() == 5);
		assertEquals("婴儿纯棉口水巾（5条）", info(copies, 0).subject);
		pullUp(l);
		waitUntil(() -> copies.getCount() == 6);
		pullUp(l);
		waitUntil(() -> l.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals("纯棉宽松T恤", info(copies, 5).subject);
		// The sixth row, the last loaded, must carry its three pictures in Picarrs.
		assertEquals(3, info(copies, 5).Picarrs.size());
	}

	/** Swipes the row left until its delete button shows, then taps that button. */
	private static void swipeAndDelete(Activity a, int position) {
		ListView l = (ListView) a.findViewById(R.id.list);
		// Idling first lets the list lay out its rows before getChildAt is called.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getChildAt counts only visible children, so the adapter position is made relative to the
		// first visible one.
		ViewGroup row = (ViewGroup) l.getChildAt(position - l.getFirstVisiblePosition());
		// The touch starts 20 px inside the row's right edge and 20 px below its top, so it lands
		// inside that row.
		float x = row.getWidth() - 20, y = row.getTop() + 20;
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A short 40 px move comes before the long one to 300 px left, then the finger lifts at
		// that point, as a real swipe would.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 40, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 300, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x - 300, y, 0));
		// The 300 ms idle lets the row settle open before its scroll offset is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View delete = row.findViewById(R.id.tv_delete);
		assertTrue(row.getScrollX() > 0);
		// Fully open means the row is scrolled by exactly the delete button's width.
		assertEquals(delete.getWidth(), row.getScrollX());
		delete.performClick();
	}

	@Test
	public void myCopyReloadsAndDeletesButNotTheSystemCopy() throws Exception {
		WenanManageActivity a = Robolectric.setupActivity(WenanManageActivity.class);
		final WenanCenterAdapter copies = copies(a);
		waitUntil(() -> copies.getCount() == 2);
		// Row 0 has id "0"; the later toast shows that the screen refuses to delete it.
		assertEquals("0", info(copies, 0).id);
		final RefreshLayout pull = (RefreshLayout) a.findViewById(R.id.swipeRefreshLayout);
		// The refreshing flag is set and onRefresh called directly, as a pull gesture would; the
		// wait ends only when the activity clears the flag after reloading.
		pull.setRefreshing(true);
		a.onRefresh();
		waitUntil(() -> !pull.isRefreshing());

		swipeAndDelete(a, 0);
		assertEquals("系统文案，无法删除", toast());
		swipeAndDelete(a, 1);
		// Only row 1 can be deleted, so the count drops from 2 to 1.
		waitUntil(() -> copies.getCount() == 1);
		assertEquals("删除成功", toast());
	}

	@Test
	public void recruitCopyOpensItsIntroAndTakesNewCopy() throws Exception {
		ActivityController<RecruitChuangkeActivity> c = Robolectric.buildActivity(RecruitChuangkeActivity.class).setup();
		RecruitChuangkeActivity a = c.get();
		final WenanCenterAdapter copies = copies(a);
		waitUntil(() -> copies.getCount() == 2);
		ListView l = (ListView) a.findViewById(R.id.list);
		// Row 0's view is built outside the list and clicked; it must open WebActivity on the
		// server's article?id=1.
		l.getAdapter().getView(0, null, l).performClick();
		assertEquals(server.url() + "article?id=1", next(WebActivity.class).getStringExtra("http_url"));

		a.findViewById(R.id.linear_add_wen_an).performClick();
		// next() hands back the intent the add button started, so the add screen is built with the
		// same extras.
		final AddWenanActivity add = Robolectric.buildActivity(AddWenanActivity.class, next(AddWenanActivity.class)).setup().get();
		submit(add, "一起开店吧");
		waitUntil(() -> add.isFinishing());
		// The new copy shows only after the list screen is paused and resumed; it lands at
		// position 1, so the count goes from 2 to 3.
		c.pause().resume();
		waitUntil(() -> copies.getCount() == 3);
		assertEquals("招募文案", info(copies, 1).subject);
		assertEquals("一起开店吧", info(copies, 1).content);
	}

	@Test
	public void addsCopyWithAPictureFromTheGallery() throws Exception {
		ActivityController<WenanManageActivity> c = Robolectric.buildActivity(WenanManageActivity.class).setup();
		final WenanCenterAdapter copies = copies(c.get());
		waitUntil(() -> copies.getCount() == 2);
		c.get().findViewById(R.id.linear_add_wen_an).performClick();
		final AddWenanActivity a = Robolectric.buildActivity(AddWenanActivity.class, next(AddWenanActivity.class)).setup().get();
		// With no title chosen yet, even empty content is rejected with the title toast.
		submit(a, "");
		assertEquals("请选择文案标题", toast());

		a.findViewById(R.id.tv_choice).performClick();
		// Tapping the title first shows a loading dialog; once the latest dialog is a different
		// one, the title list has arrived.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> ShadowDialog.getLatestDialog() != loading);
		ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// Eight titles are offered, and the last one (index 7) is the T-shirt title checked next.
		assertEquals(8, choices.getChildCount());
		choices.getChildAt(7).performClick();
		assertEquals("纯棉宽松T恤", ((TextView) a.findViewById(R.id.tv_choice)).getText().toString());
		// Content of only spaces counts as empty and gets the content toast.
		submit(a, "  ");
		assertEquals("请填写文案内容", toast());

		// These bytes are later compared byte for byte with what the server serves back for the
		// uploaded picture.
		final byte[] picture = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', '-', '-', 0, (byte) 0xff, '\r', '\n' };
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The content URI is registered so the screen's resolver reads these bytes when it opens
		// the picked image.
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
		((MyGridView) a.findViewById(R.id.gridview)).getAdapter().getView(0, null, null).performClick();
		// Grid cell 0 starts an ACTION_PICK for a result, and receiveResult then answers it with
		// the registered URI.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		submit(a, "新款上架，欢迎选购");
		waitUntil(() -> a.isFinishing());
		assertEquals("添加成功", toast());

		c.pause().resume();
		waitUntil(() -> copies.getCount() == 3);
		WenanCenterInfo added = info(copies, 1);
		assertEquals("纯棉宽松T恤", added.subject);
		assertEquals("新款上架，欢迎选购", added.content);
		// The picture is downloaded from the URL the server stored, closing the round trip from
		// gallery to upload to list.
		InputStream in = new URL(added.Picarrs.get(0).picurl).openStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			got.write(b);
		}
		in.close();
		assertArrayEquals(picture, got.toByteArray());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void copyRowCopiesSavesAndShares() throws Exception {
		// External storage is marked mounted before the screen starts, so the save path below can
		// write to it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WenanManageActivity a = Robolectric.setupActivity(WenanManageActivity.class);
		final WenanCenterAdapter copies = copies(a);
		waitUntil(() -> copies.getCount() == 2);
		WenanCenterInfo mine = info(copies, 1);
		View row = copies.getView(1, null, null);
		final ViewGroup pictures = (ViewGroup) row.findViewById(R.id.ft_img);
		// Both picture views must have their drawables before saving, since the save writes the
		// shown pictures.
		waitUntil(() -> ((ImageView) pictures.getChildAt(0)).getDrawable() != null
				&& ((ImageView) pictures.getChildAt(1)).getDrawable() != null);

		row.findViewById(R.id.tv_save_pic).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// btn1 copies; the clipboard must hold the content followed directly by the href.
		d.findViewById(R.id.btn1).performClick();
		assertEquals("已复制到剪贴板", toast());
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(mine.content + mine.href, clip.getPrimaryClip().getItemAt(0).getText().toString());

		// A plain file is created where the shop's picture folder would go, so the first save
		// fails. Deleting it lets the second save create the folder and succeed.
		File folder = new File(Environment.getExternalStorageDirectory(), "示例店铺");
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		row.findViewById(R.id.tv_save_pic).performClick();
		d.findViewById(R.id.btn2).performClick();
		waitUntil(() -> "保存失败，请稍候再试".equals(toast()));
		assertTrue(folder.delete());
		row.findViewById(R.id.tv_save_pic).performClick();
		d.findViewById(R.id.btn2).performClick();
		waitUntil(() -> "已保存，您可以前往手机相册查看".equals(toast()));
		assertTrue(folder.list().length > 0);
		// Each picture child gives one MediaStore insert, and no media-scanner broadcast may be
		// sent.
		assertEquals(pictures.getChildCount(), shadowOf(a.getContentResolver()).getInsertStatements().size());
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()));
		}

		row.findViewById(R.id.tv_key_share).performClick();
		// Sharing to a WeChat friend sends a webpage request whose URL is the row's href and whose
		// description is its content.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq();
		assertEquals(mine.href, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(mine.content, req.message.description);
	}
}
