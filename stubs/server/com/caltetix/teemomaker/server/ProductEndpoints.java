package com.caltetix.teemomaker.server;

/** Endpoints of the server replacement for home feed, product detail, spec pictures, cart adds, my-store adds, share data and app pages. */
final class ProductEndpoints {

	private ProductEndpoints() {
	}

	static void routes(StubServer s) {
	}
}
