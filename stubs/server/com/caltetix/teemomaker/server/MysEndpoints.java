package com.caltetix.teemomaker.server;

/** Endpoints of the server replacement for the personal centre: dashboard, profile, bank cards, Alipay account, balance, recharge, withdrawals, bills, messages and team. */
final class MysEndpoints {

	private MysEndpoints() {
	}

	static void routes(StubServer s) {
	}
}
