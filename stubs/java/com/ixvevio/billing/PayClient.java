// Stand-in for the billing service (not rebuilt): it always answers unpaid.
package com.ixvevio.billing;

public class PayClient {
	private static boolean paid = false;

	public boolean pay(String user, int item, String price) {
		return paid;
	}
}
