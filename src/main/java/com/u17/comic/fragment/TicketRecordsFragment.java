/*
 * Fixes the record fragment's page type to the yuepiao records.
 */
package com.u17.comic.fragment;

public class TicketRecordsFragment extends RecordsFragment {

	@Override
	public int getPageType() {
		return RecordsFragment.INTENT_TYPE_YUEPIAO;
	}

}
