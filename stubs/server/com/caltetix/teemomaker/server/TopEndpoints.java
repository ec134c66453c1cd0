package com.caltetix.teemomaker.server;

/** Endpoints of the server replacement for articles, ranking and the promotion kit. */
final class TopEndpoints {

	private TopEndpoints() {
	}

	static void routes(StubServer s) {
	}
}
