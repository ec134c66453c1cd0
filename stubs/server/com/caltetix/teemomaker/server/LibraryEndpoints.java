package com.caltetix.teemomaker.server;

/** Endpoints of the server replacement for the reseller's own store, copywriting, income figures and visits. */
final class LibraryEndpoints {

	private LibraryEndpoints() {
	}

	static void routes(StubServer s) {
	}
}
