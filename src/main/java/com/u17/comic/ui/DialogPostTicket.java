/*
 * Dialog for casting monthly tickets: the user picks one, two or three tickets in a radio group
 * and may add a comment. On confirm it validates the input, hands a Bundle with "ticket_content"
 * and "ticket_num" to the registered TicketDialogListener, and dismisses. Only the single-argument
 * constructor stores the context and fills the radio-id-to-count map that buildLinkText and
 * onClick read. The remaining count must be set with setTicketLave before the first show, because
 * onCreate reads it once; after that, setTicketLaveView updates the visible text.
 */
package com.u17.comic.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.R;

import java.util.HashMap;

public class DialogPostTicket extends Dialog implements View.OnClickListener {
	private RadioGroup ticketRadioGroup;
	private TextView ticketCountView;
	private TextView titleView;
	private TextView contentHintView;
	private EditText commentEditText;
	private Button confirmButton;
	private Button cancelButton;
	private Context context;
	private TextView ticketRuleLink;
	private TextView vipLink;
	private TextView understandLink;
	public DialogPostTicket(Context context, int theme) {
		super(context, theme);
	}
	
	public DialogPostTicket(Context context, boolean flag,
			OnCancelListener listener) {
		super(context, flag, listener);
	}

	/**
	 * Maps each radio button id to the number of tickets it stands for; confirm reads the count
	 * from here.
	 */
	public DialogPostTicket(Context context) {
		this(context, R.style.dialog_common);
		this.context=context;
		ticketNumByRadioId.put(R.id.ticket_num_one, 1);
		ticketNumByRadioId.put(R.id.ticket_num_two, 2);
		ticketNumByRadioId.put(R.id.ticket_num_three, 3);
	}
       
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window animations are set before super.onCreate and before the content view.
		this.getWindow().setWindowAnimations(R.style.popAnimation);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_post_ticket);
		titleView = (TextView) findViewById(R.id.ticket_title);
		ticketCountView = (TextView) findViewById(R.id.ticket_left);
		contentHintView = (TextView) findViewById(R.id.ticket_tips);
		ticketRadioGroup = (RadioGroup) findViewById(R.id.ticket_group);
		commentEditText = (EditText) findViewById(R.id.ticket_comment);
		confirmButton = (Button) findViewById(R.id.ticket_confirm);
		cancelButton = (Button) findViewById(R.id.ticket_cancel);
		ticketRuleLink=(TextView)findViewById(R.id.ticket_rule_link);
		vipLink=(TextView)findViewById(R.id.vip_link);
		understandLink=(TextView)findViewById(R.id.understand_ticket);
		titleView.setText("投月票");
		contentHintView.setText("这部作品很好很值得鼓励，我决定投月票");
		// Shows -1 if setTicketLave was never called.
		setTicketLaveView(ticketLeft);
		// Takes whichever button the layout checks at start; getCheckedRadioButtonId returns -1
		// when none is checked.
		checkedTicketId = ticketRadioGroup.getCheckedRadioButtonId();
		// The keyword equals the whole source, so the entire text is colored and linked;
		// LinkMovementMethod is what makes the span clickable.
		ticketRuleLink.setText(buildLinkText("只有有妖气VIP才拥有月票",  "只有有妖气VIP才拥有月票","http://help.comics.example/index.php?doc-view-66"));
		ticketRuleLink.setMovementMethod(LinkMovementMethod.getInstance());
		vipLink.setText(buildLinkText("[怎样成为VIP]",  "[怎样成为VIP]","http://help.comics.example/index.php?doc-view-66"));
		vipLink.setMovementMethod(LinkMovementMethod.getInstance());
		understandLink.setText(buildLinkText("?了解月票",  "?了解月票","http://help.comics.example/index.php?doc-view-69"));
		understandLink.setMovementMethod(LinkMovementMethod.getInstance());
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		ticketRadioGroup
				.setOnCheckedChangeListener(new TicketCheckListener(this));
	}

	/**
	 * Needs onCreate to have run, since ticketCountView is null before it; for example, 5 becomes
	 * "剩余5张月票".
	 */
	public void setTicketLaveView(int ticketLave) {
		ticketCountView.setText(String.format("剩余%1$s张月票", ticketLave));
	}

	/**
	 * The keyword must occur in source: otherwise indexOf returns -1 and setSpan throws. Both
	 * spans cover [start, start + keyword length), one coloring the text blue and one carrying the
	 * link.
	 */
	private SpannableStringBuilder buildLinkText(String source,String keyword,String linkURL){
		SpannableStringBuilder builder=new SpannableStringBuilder(source);
		int start=source.indexOf(keyword);
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_blue)), start,start+keyword.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new URLSpanNoUnderline(linkURL), start,start+keyword.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return builder;
	}
	/**
	 * Id of the chosen radio button, or -1 while no count is chosen; confirm refuses to post in
	 * that state.
	 */
	int checkedTicketId = -1;
	private HashMap<Integer, Integer> ticketNumByRadioId = new HashMap<Integer, Integer>();
	private int ticketLeft=-1;

	/**
	 * Only stores the value; the view reads it in onCreate.
	 */
	public void setTicketLave(int ticketLave) {
		this.ticketLeft = ticketLave;
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Must be set before the user can confirm, because onClick calls the listener without a null
	 * check.
	 */
	public void addTickedDialogListener(DialogPostTicket.TicketDialogListener listener) {
		ticketListener = listener;
	}

	private DialogPostTicket.TicketDialogListener ticketListener;

	private void showToast(String msg) {
		Toast.makeText(context, msg, 2000).show();
	}

	/**
	 * Rules: a count must be chosen; the comment is optional, but once trimmed and non-empty it
	 * must be 6 to 300 characters. Example: "好看" has 2 characters, so a toast appears and the
	 * dialog stays open; an empty comment passes and is sent as "".
	 */
	@Override
	public void onClick(View view) {
		Bundle bundle = null;
		switch (view.getId()) {
		case R.id.ticket_confirm:

			String editContent = commentEditText.getText().toString().trim();
			boolean canPostData = true;
			if (checkedTicketId == -1) {
				showToast("尚未选择月票数量");
				canPostData = false;
			} else if (!editContent.equals("")) {
				if (editContent.length() < 6) {
					showToast("评论文字不能少于6个字");
					canPostData = false;
				} else if (editContent.length() > 300) {
					showToast("评论文字不能超过300个字");
					canPostData = false;
				}
			}
			if (canPostData) {
				// Unboxing requires checkedTicketId to be one of the three mapped ids.
				int ticketNum = ticketNumByRadioId.get(checkedTicketId);
				bundle = new Bundle();
				bundle.putString("ticket_content", editContent);
				bundle.putInt("ticket_num", ticketNum);
			}
			// keep the dialog open while the input is invalid
			if (bundle == null) {
				return;
			}
			ticketListener.onConfirmButtonClicked(bundle);
			dismiss();
			break;
		// Cancel closes the dialog without calling the listener.
		case R.id.ticket_cancel:
			dismiss();
			break;
		}
	}

	public interface TicketDialogListener {
		void onConfirmButtonClicked(Bundle bundle);
	}
}
