/*
 * Stand-in for the momark ad library's server requests (an ad service, not rebuilt here). There is
 * no ad server: every command answers as a server that can't be reached.
 */
package com.dorlavo.momark.request;

import android.content.Context;

import com.dorlavo.momark.util.AdTimer;
import com.dorlavo.momark.util.LogUtil;

public final class Command {

	public static void send(Context context, String command, String data, RequestStatus status,
			AdTimer adTimer) {
		LogUtil.log("Command " + command + " " + data + ": ad server unreachable");
		status.errorCount.setValue(1);
	}
}
