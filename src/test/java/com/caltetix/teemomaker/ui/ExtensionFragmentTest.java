/*
 * With a user logged in, MainActivity1 opened at index 1 shows ExtensionFragment. Its one-key
 * button shows a ProductShareDialog that hides on cancel and comes back as the same instance. The
 * dialog's WeChat option sends a chat share of the shop link, and back switches to
 * PersonalCenterFragment.
 */
package com.caltetix.teemomaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.ui.product.ProductShareDialog;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ExtensionFragmentTest extends ServerTestCase {

	@Test
	public void oneKeyShareDialogIsKeptAndBackLeadsToTheFirstTab() throws Exception {
		// Clears the recorded request so lastReq can only see this test's share.
		WXAPIFactory.reset();
		login("13800000001");
		MainActivity1 a = Robolectric.buildActivity(MainActivity1.class, new Intent().putExtra("index", 1)).setup().get();
		assertEquals("ExtensionFragment", MainActivity1Test.shown(a));
		a.findViewById(R.id.iv_a_key).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProductShareDialog && d.isShowing());
		d.findViewById(R.id.tv_cancel).performClick();
		assertFalse(d.isShowing());
		a.findViewById(R.id.iv_a_key).performClick();
		assertSame(d, ShadowDialog.getLatestDialog());
		assertTrue(d.isShowing());
		d.findViewById(R.id.tv_wx).performClick();
		// The request may be recorded after the click returns, so the test polls for it.
		waitUntil(() -> WXAPIFactory.lastReq() != null);
		SendMessageToWX.Req shared = (SendMessageToWX.Req) WXAPIFactory.lastReq();
		// WXSceneSession sends to a chat rather than the timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, shared.scene);
		assertEquals(server.url() + "shop?uid=1", ((WXWebpageObject) shared.message.mediaObject).webpageUrl);
		d.dismiss();

		a.findViewById(R.id.iv_back).performClick();
		assertEquals("PersonalCenterFragment", MainActivity1Test.shown(a));
	}
}
