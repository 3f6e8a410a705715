package com.u17.comic.ui;

import android.os.Bundle;

public interface DialogPostTicket$TicketDialogListener {
	/**
	 * ticket_content is the trimmed comment, possibly empty; ticket_num is 1 to 3.
	 */
	void onConfirmButtonClicked(Bundle bundle);
}
