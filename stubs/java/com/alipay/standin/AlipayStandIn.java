/*
 * Stand-in for the Alipay payment step (a billing service, not rebuilt here). It takes no money
 * and asks no one: it answers unpaid ("6001", cancelled) unless a test's own call has set it to
 * answer paid ("9000").
 */
package com.alipay.standin;

public class AlipayStandIn {
	private static volatile boolean answerPaid = false;

	/** For tests only. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Pays amount for tradeNo; gives the result status. */
	public String pay(String tradeNo, String amount) {
		return answerPaid ? "9000" : "6001";
	}
}
