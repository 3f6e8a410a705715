/*
 * Send button for a tucao: it copies the typed text into pendingTucaoText. When the text is not
 * empty, it clears and hides the edit bar, shows the hint and sets tucaoMode 2 with single tap
 * capture on, so ReadSingleTapListener places the text at the next tap.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 发射吐槽按钮点击
 */
final class SendTucaoClickListener implements View.OnClickListener {
    final ReadActivity activity;

    SendTucaoClickListener(ReadActivity readactivity) {
        this.activity=readactivity;
    }

	@Override
	public final void onClick(View view)
	{
		// 获取输入框内容
		activity.pendingTucaoText = activity.tucaoEditText.getText().toString();
		// 检测输入有效性
		if (activity.pendingTucaoText.equals(""))
		{
			activity.displayToast("请输入吐槽内容!");

		} else
		{

			activity.tucaoEditText.setText("");
			activity.hideKeyboard();

			// 等待点击图片位置放置吐槽
			activity. tucaoMode = 2;
			activity.tucaoEditContainer.setVisibility(View.GONE);
			activity.tucaoHintView.setVisibility(View.VISIBLE);
			activity.  imageContainer.catchSingleTouchEvent();
		}
	}

}
