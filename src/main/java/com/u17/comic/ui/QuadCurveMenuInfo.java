package com.u17.comic.ui;

/**
 * Extra information handed to QuadCurveMenu.OnCreateContextMenuListener with the menu.
 */
public class QuadCurveMenuInfo {
}
