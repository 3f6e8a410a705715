/*
 * Stores the id of the newly checked radio button in the ticket dialog's checkedTicketId field.
 */
package com.u17.comic.ui;

import android.widget.RadioGroup;

final class TicketCheckListener implements RadioGroup.OnCheckedChangeListener {
	final DialogPostTicket ticket;
	
	TicketCheckListener(DialogPostTicket ticket){
		this.ticket = ticket;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		ticket.checkedTicketId = checkedId;
	}

}
