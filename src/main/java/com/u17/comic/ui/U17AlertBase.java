/*
 * A dialog built from the customdialog layout, with a title, a message and up to two buttons. The
 * setters only store texts, an optional content view and button listeners; onCreate applies them,
 * so they must be set before the dialog is first shown. A button tap dismisses the dialog before
 * any listener runs. The confirm button notifies the optional BaseDialogListener before its own
 * click listener.
 */
package com.u17.comic.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.R;

public class U17AlertBase extends DialogBase implements View.OnClickListener{

    private Context context;

    private RelativeLayout.LayoutParams contentParams;
    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnClickListener negativeClickListener;

    /**
     * Only this constructor fills the texts; the other two leave them null, so the views show
     * empty text and the negative button is hidden unless the setters run first.
     */
    public U17AlertBase(Context context, String title, String message, String positiveText, String negativeText) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

    public U17AlertBase(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public U17AlertBase(Context context, int theme) {
        super(context, theme);
    }

    private RelativeLayout contentContainer;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private View contentView;

    private BaseDialogListener dialogListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customdialog);
        contentContainer = (RelativeLayout) findViewById(R.id.id_top_contaner);

        titleView = (TextView) findViewById(R.id.id_alertdialog_title);
        messageView = (TextView) findViewById(R.id.id_alertdialog_tip);

        positiveButton = (Button) findViewById(R.id.id_alertdialog_btn_confirm);
        negativeButton = (Button) findViewById(R.id.id_alertdialog_btn_cancle);

        titleView.setText(title);
        messageView.setText(message);

        positiveButton.setText(positiveText);
        // Null or empty negative text hides that button, which gives a one-button dialog; the text
        // is still set on the hidden button.
        if (TextUtils.isEmpty(negativeText)){
            negativeButton.setVisibility(View.GONE);
        }
        negativeButton.setText(negativeText);

        // A view given to setView replaces every child of the top container, laid out with the
        // stored params.
        if(contentView != null){
            contentContainer.removeAllViews();
            contentContainer.addView(contentView, contentParams);
        }

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * Any type other than BUTTON_POSITIVE returns the negative button; both are null until
     * onCreate has run.
     */
    public Button getButton(int type){
        if(type == AlertDialog.BUTTON_POSITIVE){
            return positiveButton;
        } else {
            return negativeButton;
        }
    }

    public void setView(View view, RelativeLayout.LayoutParams params){
        contentView = view;
        contentParams = params;
    }
    public void setView(View view){
        // The default params fill the parent's width and wrap the content's height.
        setView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String titleStr) {
        title = titleStr;
    }

    public void setMessage(String msgStr){
        message = msgStr;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener){
        positiveText = text;
        this.positiveClickListener = listener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener){
        negativeText = text;
        this.negativeClickListener = listener;
    }

    @Override
    public void show() {

        super.show();
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void addDialogListener(BaseDialogListener listener) {

        this.dialogListener = listener;
    }

    @Override
    public void onClick(View view) {

        // One listener serves both buttons, and the view id picks the branch.
        switch (view.getId()){
            case R.id.id_alertdialog_btn_confirm:

                // The dialog closes before the callbacks run. The which value passed on is the
                // button's view id, not a DialogInterface button constant.
                this.dismiss();

                if (null != dialogListener){
                    dialogListener.onConfirmButtonClicked();
                }
                if (null != positiveClickListener){
                    positiveClickListener.onClick(this, R.id.id_alertdialog_btn_confirm);
                }
                break;

            case R.id.id_alertdialog_btn_cancle:

                this.dismiss();
                if (null != negativeClickListener){
                    negativeClickListener.onClick(this, R.id.id_alertdialog_btn_cancle);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 自定义dialog监听器
     */
    public interface BaseDialogListener {

        /**
         * 确定按钮被按下
         */
        void onConfirmButtonClicked();

    }
}
