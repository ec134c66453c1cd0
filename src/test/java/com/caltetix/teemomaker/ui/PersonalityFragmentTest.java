/*
 * Tests the promotion-kit fragment of the host. In the first test, a logged-in user gets the store
 * link, the promotion text and the pictures, all of them selected. It then checks grid taps and
 * the select-all controls, saving the selection to files and the media store, copying text and
 * link, and sharing through the WeChat stub. Without a login, the server answers with an error
 * toast and select-all leaves the empty selection unchanged.
 */
package com.caltetix.teemomaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Native graphics: the gallery decodes the saved pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalityFragmentTest extends ServerTestCase {

	@Test
	public void promotionKitSelectsSavesCopiesAndShares() throws Exception {
		// Clears the requests and open count the WeChat stub has recorded, so the counts below
		// start at zero.
		WXAPIFactory.reset();
		login("13800000001");
		// Starts the host with index 1, then opens the kit from its personality button.
		MainActivity1 a = Robolectric.buildActivity(MainActivity1.class, new Intent().putExtra("index", 1)).setup().get();
		a.findViewById(R.id.iv_personality).performClick();
		assertEquals("PersonalityFragment", MainActivity1Test.shown(a));
		PersonalityFragment f = (PersonalityFragment) a.getSupportFragmentManager().findFragmentByTag("PersonalityFragment");
		// adapter is set once the server's reply is in.
		waitUntil(() -> f.adapter != null);
		String link = server.url() + "shop?uid=1";
		assertEquals("小糖的微店：" + link, ((TextView) a.findViewById(R.id.tv_store_link)).getText().toString());
		EditText text = (EditText) a.findViewById(R.id.et_wenan);
		String content = text.getText().toString();
		assertEquals("精选好货，一件代发，正品保障，来我的微店看看吧！", content);
		assertTrue(f.list.size() >= 4);
		assertEquals(f.list, f.selectedlist);

		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// A tap on a selected picture deselects it and clears ischecked, and a second tap restores
		// both. tv_quanxuan then clears the whole selection, and iv_quanxuan selects everything
		// again.
		grid.performItemClick(null, 0, 0);
		assertFalse(f.selectedlist.contains(f.list.get(0)) || f.ischecked);
		grid.performItemClick(null, 0, 0);
		assertTrue(f.selectedlist.containsAll(f.list) && f.ischecked);
		a.findViewById(R.id.tv_quanxuan).performClick();
		assertTrue(f.selectedlist.isEmpty() && !f.ischecked);
		a.findViewById(R.id.iv_quanxuan).performClick();
		assertEquals(f.list, f.selectedlist);
		// Deselects the second picture, so a save writes list.size() - 1 pictures.
		grid.performItemClick(null, 1, 0);

		a.findViewById(R.id.btn_save_pic).performClick();
		// Saving checks the first step box.
		assertTrue(((CheckBox) a.findViewById(R.id.checkbox0)).isChecked());
		waitUntil(() -> "保存成功，您可以前往手机相册查看".equals(ShadowToast.getTextOfLatestToast()));
		// One file in filedir and one media-store insert for each selected picture.
		assertEquals(f.list.size() - 1, new File(f.filedir).listFiles().length);
		assertEquals(f.list.size() - 1, shadowOf(a.getContentResolver()).getInsertStatements().size());

		// Text of only a space is rejected as empty.
		text.setText(" ");
		a.findViewById(R.id.btn_copy_wenan).performClick();
		assertEquals("推广文案内容不能为空", ShadowToast.getTextOfLatestToast());
		text.setText("我改过的文案");
		a.findViewById(R.id.btn_copy_wenan).performClick();
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard gets the edited text, a newline and the store link.
		assertEquals("我改过的文案\n" + link, clip.getPrimaryClip().getItemAt(0).getText().toString());

		a.findViewById(R.id.btn_open_wx).performClick();
		// Opening WeChat counts one open and checks the third step box.
		assertEquals(1, WXAPIFactory.openCount());
		assertTrue(((CheckBox) a.findViewById(R.id.checkbox2)).isChecked());
		int[] buttons = { R.id.btn_to_wx, R.id.btn_to_wxf };
		int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
		// The first button shares to a chat and the second to the timeline. n is the number of
		// requests expected after each click.
		for (int i = 0; i < 2; i++) {
			final int n = i + 1;
			a.findViewById(buttons[i]).performClick();
			waitUntil(() -> WXAPIFactory.sent().size() == n);
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq();
			assertEquals(scenes[i], req.scene);
			assertEquals("糖猫微店 · 精选好货", req.message.title);
			// The description is the text loaded from the server, not the edited text copied
			// above.
			assertEquals(content, req.message.description);
			assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		}
	}

	@Test
	public void selectAllWhenTheKitDidNotLoadChangesNothing() throws Exception {
		MainActivity1 a = Robolectric.buildActivity(MainActivity1.class, new Intent().putExtra("index", 1)).setup().get();
		a.findViewById(R.id.iv_personality).performClick();
		assertEquals("PersonalityFragment", MainActivity1Test.shown(a));
		// With no login, the kit request fails with this toast and the picture list stays empty.
		waitUntil(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()));
		PersonalityFragment f = (PersonalityFragment) a.getSupportFragmentManager().findFragmentByTag("PersonalityFragment");
		a.findViewById(R.id.tv_quanxuan).performClick();
		// Select-all sets ischecked but leaves the empty selection empty.
		assertTrue(f.selectedlist.isEmpty() && f.ischecked);
	}
}
