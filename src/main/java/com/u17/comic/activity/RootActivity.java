/*
 * Provides the base behaviour shared by the app's screens. Each instance registers itself in the
 * app's activity record from onCreate to onDestroy. On every resume it refreshes the top bar's
 * login state when the layout has one. It also builds a four-item options menu for exit, feedback,
 * recommended apps and update check, and replaces the back key with the app's close prompt.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.feedback.UMFeedbackService;
import com.quararex.recommend.api.RecommendAPI;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.URL;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.JsonLoader;

/**
 * 各页面共用的基础Activity，提供选项菜单和返回键处理
 */
public abstract class RootActivity extends BaseActivity{
	
	@Override
	protected void onStart() {
		super.onStart();			
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Clears the window background before the layout is attached, so only the content view
		// draws.
		this.getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy, so the record holds only activities that have not
		// been destroyed.
		U17Comic.getActivtiyRecord().add(this);		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Not every layout has a top bar, so a missing one is skipped.
		TopBar topbar = (TopBar)findViewById(R.id.activity_top);
		if (topbar != null)
			topbar.flushLoginStaus();

	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		U17Comic.getActivtiyRecord().remove(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * All four items share group 0 and use Menu.NONE ordering, so they appear in the order they
	 * are added.
	 */
	private static final int GROUP_OTHER = 0;
	protected static final int MENU_MORE = 2;
	protected static final int MENU_EXIT = 4;
	protected static final int MENU_FEEDBACK = 7;
	protected static final int MENU_UPDATE = 8;
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item;

		item = menu.add(GROUP_OTHER, MENU_EXIT, Menu.NONE, "退出");
		item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		
		item = menu.add(GROUP_OTHER, MENU_FEEDBACK, Menu.NONE, "建议反馈");
		item.setIcon(android.R.drawable.ic_menu_send);
	
		item = menu.add(GROUP_OTHER, MENU_MORE, Menu.NONE, "精品推荐");
		item.setIcon(android.R.drawable.ic_menu_more);

		item = menu.add(GROUP_OTHER, MENU_UPDATE, Menu.NONE, "检查更新");
		item.setIcon(android.R.drawable.ic_menu_upload);
				
		ULog.d("BaseActivity", "onCreateOptionsMenu");
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		//退出程序
		case MENU_EXIT:
			AppContextUtil.closeAppRemind(this);
			break;
		//精品推荐
		case MENU_MORE:
			ULog.d("BaseActivity", "MENU MORE CLICK");
			// The recommendation screen opens only when init reports success.
			boolean result = RecommendAPI.init(this, "YOUR_APP_ID", "0");
			RecommendAPI.setFromPos(this,1);
			
			if(result){
				RecommendAPI.openRecommendActivity(this);
			}
			break;
		//建议反馈	
		case MENU_FEEDBACK:
			ULog.d("BaseActivity", "MENU FEEDBACK CLICK");
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		//检查更新	
		case MENU_UPDATE:
			ULog.d("BaseActivity", "MENU UPDATE CLICK");
			// The toast is passed to the update listener along with this activity once it has been
			// shown.
			Toast toast = Toast.makeText(this.getBaseContext(),
					"正在检查更新...", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			String url = URL.getVersionURL();			
			// This loader is started directly instead of going through the shared loader pool that
			// the screens use.
			JsonLoader loader = new JsonLoader(url, true, this);
			loader.setOnLoadCompleteListener(new UpdateCheckListener(this, toast));
			loader.start();
			break;
		}
		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) shows the close prompt and consumes the key;
		// auto-repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			AppContextUtil.closeAppRemind(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
