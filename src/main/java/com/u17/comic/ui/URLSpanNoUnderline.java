/*
 * A link span that keeps URLSpan's link colour and click handling but draws the text without an
 * underline.
 */
package com.u17.comic.ui;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(Parcel source) {
        super(source);
    }

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // This must run after super, which sets the link colour and turns the underline on.
        ds.setUnderlineText(false);
    }
}
