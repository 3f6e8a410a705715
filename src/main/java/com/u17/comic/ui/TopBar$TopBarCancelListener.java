package com.u17.comic.ui;

/**
 * Callback a TopBar holds through setCanelListener. cancel takes no arguments.
 */
public interface TopBar$TopBarCancelListener {
	public void cancel();
}
