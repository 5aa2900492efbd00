/*
 * Stand-in for the Alipay payment step (a billing service, not rebuilt here). It takes no money
 * and asks no one: it answers unpaid ("6001", cancelled) unless a test's own call has set it to
 * answer paid ("9000"). It remembers each trade that it answered paid, for the service stand-in.
 */
package com.alipay.standin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AlipayStandIn {
	private static volatile boolean answerPaid = false;
	private static final Set<String> paidTrades = ConcurrentHashMap.newKeySet();

	/** For tests only. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Pays amount for tradeNo; gives the result status. */
	public String pay(String tradeNo, String amount) {
		if (!answerPaid) return "6001";
		paidTrades.add(tradeNo);
		return "9000";
	}

	/** Whether tradeNo was answered paid. */
	public static boolean paid(String tradeNo) {
		return paidTrades.contains(tradeNo);
	}
}
