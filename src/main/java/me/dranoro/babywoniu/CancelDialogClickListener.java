/*
 * Dialog button handler that only cancels its own dialog; the stored adapter is never read here.
 */
package me.dranoro.babywoniu;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final MusicListAdapter adapter;

	CancelDialogClickListener(MusicListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
	}
}
