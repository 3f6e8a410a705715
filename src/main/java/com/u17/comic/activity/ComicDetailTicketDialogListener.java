package com.u17.comic.activity;

import android.os.Bundle;

import com.u17.comic.ui.DialogPostTicket.TicketDialogListener;

final class ComicDetailTicketDialogListener implements TicketDialogListener {
	final ComicDetailActivity activity;

	ComicDetailTicketDialogListener(final ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirmButtonClicked(Bundle bundle) {
		// The dialog's bundle is passed to postTicket once the user confirms.
		ComicDetailActivity.postTicket(activity, bundle);
	}
}
