/*
 * Fixes the record fragment's page type to the yaoqibi records.
 */
package com.u17.comic.fragment;

public class ConsumRecordsFragment extends RecordsFragment {

	@Override
	public int getPageType() {
		return RecordsFragment.INTENT_TYPE_YAOQIBI;
	}

}
