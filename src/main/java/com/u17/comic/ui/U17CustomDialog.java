/*
 * Adds a fluent Builder on top of U17AlertBase. The builder creates its dialog in the constructor,
 * each setter writes straight into that dialog, and create returns the same instance. A second
 * create therefore returns the same dialog, and setters called after create still take effect as
 * long as it has not been shown yet.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class U17CustomDialog extends U17AlertBase {

    private Context context2;

    public U17CustomDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public U17CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public U17CustomDialog(Context context, String title, String message,
                           String positiveText, String negativeText) {
        super(context, title, message, positiveText, negativeText);
    }

    public U17CustomDialog(Context context) {
        // All texts start as empty strings, so the negative button stays hidden unless a negative
        // text is set.
        this(context, "", "", "", "");
        context2 = context;
    }

    public static class Builder {
        private Context                 context;
        private U17CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new U17CustomDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setPositiveButton(
                String positiveButtonText,
                DialogInterface.OnClickListener onClickListener) {
            dialog.setPositiveButton(positiveButtonText, onClickListener);
            return this;
        }

        public Builder setPositiveButton(
                int positiveButtonTextId,
                DialogInterface.OnClickListener onClickListener) {
            // The string resource is resolved with the builder's context, then the String overload
            // does the work.
            return setPositiveButton(context.getString(positiveButtonTextId),
                    onClickListener);
        }

        public Builder setMessage(String toastmsg_ack) {
            dialog.setMessage(toastmsg_ack);
            return this;
        }

        public Builder setNegativeButton(
                int negativeButtonTextId,
                DialogInterface.OnClickListener onClickListener) {
            // Same resource lookup as the positive button; empty resolved text hides the negative
            // button.
            return setNegativeButton(context.getString(negativeButtonTextId),
                    onClickListener);
        }

        public Builder setNegativeButton(
                String negativeButtonText,
                DialogInterface.OnClickListener onClickListener) {
            dialog.setNegativeButton(negativeButtonText, onClickListener);
            return this;
        }

        public Builder setView(View view) {
            dialog.setView(view);
            return this;
        }

        public Builder setOndismissListener(DialogInterface.OnDismissListener listener) {
            // This is the standard Dialog dismiss listener; it also fires after a button tap,
            // because the base dialog dismisses itself before calling the button listeners.
            dialog.setOnDismissListener(listener);
            return this;
        }

        public U17CustomDialog create() {
            return dialog;
        }
    }

}
