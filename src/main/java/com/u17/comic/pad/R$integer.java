/*
 * Holds static integer ID constants for body and bar heights, each a distinct value.
 */
package com.u17.comic.pad;

public final class R$integer {
    public static final int body_content_height = 2131361793;
    public static final int body_content_height_not_with_bottom = 2131361795;
    public static final int bottom_bar_height = 2131361794;
    public static final int top_bar_height = 2131361792;
}
