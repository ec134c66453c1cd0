package com.tencent.mm.sdk.modelmsg;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat SDK's WXMediaMessage: the title, description, thumbnail and media object
 * of a share. Nothing is sent anywhere; the stand-in IWXAPI only records it.
 */
public class WXMediaMessage {
	/** What a message carries; only WXWebpageObject exists here. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** Stores the bitmap as JPEG bytes in thumbData; a null bitmap leaves it unset. */
	public final void setThumbImage(Bitmap thumb) {
		if (thumb == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
