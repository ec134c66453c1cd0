package com.caltetix.teemomaker.server;

/** Endpoints of the server replacement for order lists, details, tracking and the order status changes. */
final class OrderEndpoints {

	private OrderEndpoints() {
	}

	static void routes(StubServer s) {
	}
}
