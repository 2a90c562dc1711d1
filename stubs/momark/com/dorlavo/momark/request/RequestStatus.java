/*
 * Stand-in for the momark ad library's request status (an ad service, not rebuilt here).
 */
package com.dorlavo.momark.request;

public final class RequestStatus {
	public final Count errorCount = new Count();

	public static final class Count {
		private volatile int value;

		public int getValue() {
			return value;
		}

		void setValue(int value) {
			this.value = value;
		}
	}
}
