package com.caltetix.teemomaker.server;

/** Endpoints of the server replacement for the cart, the order preview, addresses, shops, coupons, order creation and payment. */
final class CheckoutEndpoints {

	private CheckoutEndpoints() {
	}

	static void routes(StubServer s) {
	}
}
