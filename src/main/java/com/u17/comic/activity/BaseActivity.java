/*
 * Supplies shared setup and login handling for the app's fragment activities. onCreate stops with
 * a reminder when no SD card exists. Otherwise it loads Config, opens the database (except in
 * FirstActivity), applies the font scale and creates a download receiver, then calls the
 * subclass's doCreate. onResume registers that receiver for five load broadcasts, onPause
 * unregisters it, and the resumed flag gates toasts. checkLogin branches on Config.loginSite: sdo
 * posts message 1 to the handler and polls loginDone, while other sites check a stored loginKey
 * through a JsonLoader.
 */
package com.u17.comic.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.ULog;
import com.u17.comic.URL;
import com.u17.comic.manager.ComicLoadTaskManager;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.receiver.ComicLoadReceiver;
import com.u17.comic.ui.U17CustomDialog;
import com.u17.comic.util.AppContextUtil;
import com.u17.loader.JsonLoader;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {
	
	/**
	 * Last toast shown, kept so closeToastIfDisplay can cancel it on pause.
	 */
	private Toast toast;
	private ComicLoadReceiver loadReceiver;
	private String progressMessage;
	private String progressTitle;
	/**
	 * True between onResume and onPause; displayToast drops messages while false.
	 */
	private boolean resumed = false;
	/**
	 * Guards onPause so unregisterReceiver runs only after onResume registered the receiver.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Tracks whether managed dialog 1 is up, because dismissDialog throws for a dialog never
	 * shown.
	 */
	private boolean progressShowing = false;
	/**
	 * Polled by checkLogin's sdo branch and set through markLoginDone.
	 */
	boolean loginDone = false;
	BaseLoginCallback loginHelper = new BaseLoginCallback(this);
	abstract protected void doCreate(Bundle savedInstanceState);
	/**
	 * Target of the message 1 posted by checkLogin's sdo branch.
	 */
	Handler handler = new BaseActivityHandler(this);

	/**
	 * Starts a JsonLoader on the sdo session URL, with replies going to SdoLoginCallback and
	 * failures to BaseLoadErrorListener.
	 */
	static void loginWithSndaSession(BaseActivity activity, String session) {
		String url = "";
		try {
			url = URL.getSndaLoginURL(session);
		} catch (Exception e) {
		}
		ULog.d("BaseActivity loginu17", "sdo session login request");
		JsonLoader loader = new JsonLoader(url, activity);
		loader.setOnLoadCompleteListener(new SdoLoginCallback(activity));
		loader.setOnLoadErrorListener(new BaseLoadErrorListener(activity));
		loader.start();
	}

	/**
	 * positions needs at least four characters, and each one labels an input, so "3718" shows 第3位,
	 * 第7位, 第1位 and 第8位. The four inputs and requestKey go to EKeyLoginDialogListener when OK is
	 * pressed.
	 */
	static void showEkeyDialog(BaseActivity activity, String positions, String requestKey) {
		View view = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.dialog_ekey, null);
		((TextView) view.findViewById(R.id.tv1)).setText("第" + positions.substring(0, 1) + "位");
		((TextView) view.findViewById(R.id.tv2)).setText("第" + positions.substring(1, 2) + "位");
		((TextView) view.findViewById(R.id.tv3)).setText("第" + positions.substring(2, 3) + "位");
		((TextView) view.findViewById(R.id.tv4)).setText("第" + positions.substring(3, 4) + "位");
		EditText firstInput = (EditText) view.findViewById(R.id.et1);
		EditText secondInput = (EditText) view.findViewById(R.id.et2);
		EditText thirdInput = (EditText) view.findViewById(R.id.et3);
		EditText fourthInput = (EditText) view.findViewById(R.id.et4);
		firstInput.setInputType(2);
		secondInput.setInputType(2);
		thirdInput.setInputType(2);
		fourthInput.setInputType(2);
		new U17CustomDialog.Builder(activity).setTitle("请输入密宝").setView(view)
				.setPositiveButton(R.string.dialog_ok_text, new EKeyLoginDialogListener(activity, firstInput, secondInput, thirdInput, fourthInput, requestKey)).create().show();
	}

	/**
	 * cells needs at least three entries, shown above the three inputs that
	 * ECardLoginClickListener receives with requestKey on OK.
	 */
	static void showSecurityCardDialog(BaseActivity activity, String[] cells, String requestKey) {
		View view = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.dialog_security_card, null);
		((TextView) view.findViewById(R.id.tv1)).setText(cells[0]);
		((TextView) view.findViewById(R.id.tv2)).setText(cells[1]);
		((TextView) view.findViewById(R.id.tv3)).setText(cells[2]);
		EditText firstInput = (EditText) view.findViewById(R.id.et1);
		EditText secondInput = (EditText) view.findViewById(R.id.et2);
		EditText thirdInput = (EditText) view.findViewById(R.id.et3);
		firstInput.setInputType(2);
		secondInput.setInputType(2);
		thirdInput.setInputType(2);
		new U17CustomDialog.Builder(activity).setTitle("请输入安全卡密码").setView(view)
				.setPositiveButton(R.string.dialog_ok_text, new ECardLoginClickListener(activity, firstInput, secondInput, thirdInput, requestKey)).create().show();
	}

	/**
	 * Always returns true; the flag it sets ends checkLogin's polling loop.
	 */
	static boolean markLoginDone(BaseActivity activity) {
		activity.loginDone = true;
		return true;
	}
	
	/**
	 * Overwrites fontScale in the live resource configuration with Config's value; the lifecycle
	 * overrides below re-apply it on create, start, restart, resume, pause and configuration
	 * change.
	 */
	private void applyFontScale() {
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		config.fontScale = Config.getInstance().fontScale;
		getResources().updateConfiguration(config, dm);
		ULog.d("BaseActivity", "setFontScale:"+Config.getInstance().fontScale);
	}

	/**
	 * initDataBase, initEncrypt and initCache call U17Comic getters only for their effects and
	 * discard the results.
	 */
	protected void initDataBase() {
		U17Comic.getManager(this);
	}
	protected void initEncrypt() {
		U17Comic.getEncrypt();
		U17Comic.getPreLoadEncrypt();
	}
	/**
	 * Title and message are stored before showDialog because onCreateDialog reads them when it
	 * builds dialog 1.
	 */
	public void showProgressDialog(String title, String message){
		this.progressMessage = message;
		this.progressTitle = title;
		this.showDialog(1);
		this.progressShowing = true;
	}
	public void dismissProgressDialog(){
		if(this.progressShowing){
			this.dismissDialog(1);
			this.progressShowing = false;
		}
	}
	@Override
	public Dialog onCreateDialog(int dialogId) 
	{ 
	   switch (dialogId) 
	   { 
	   case 1: 
	       ProgressDialog pbd = new ProgressDialog(this); 
	       pbd.setMessage(progressMessage);
	       pbd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	       pbd.setTitle(progressTitle);
	       return pbd; 
	   default: 
		   return null;
	   } 
	} 
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
	       ULog.d("BaseActivity", "setFontScale:"+Config.getInstance().fontScale);
	       Config.getInstance().initConfig(this);
	       applyFontScale();
	       super.onConfigurationChanged(newConfig); 
	   } 
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// U17Comic writes its state into the bundle before the superclass saves.
		U17Comic.saveVar(outState);
		super.onSaveInstanceState(outState);
	}
	public void displayToast(String str)
	{
		// Toasts requested while paused are dropped, not queued.
		if (resumed)
		{
			toast = Toast.makeText(this, str, 0);
			toast.setText(str);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	protected void closeToastIfDisplay()
	{
		if (toast != null)
			toast.cancel();
	}
    protected void initCache(){
    	U17Comic.getImageCache();
    	U17Comic.getCoverCache();
    	U17Comic.getRecommendCache();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an SD card only the reminder runs; Config, database, receiver and doCreate are
        // all skipped.
        if(!AppContextUtil.isSDCardExist()){
        	AppContextUtil.noSDCardErrorRemind(this);
        }else{
	        Config.getInstance().initConfig(this);
        	
        	receiverRegistered = false;
        	// FirstActivity skips the database setup; every other subclass opens it here.
        	if (!(this instanceof FirstActivity))
        		initDataBase();
                	applyFontScale();
                	// The receiver exists before doCreate but is registered only in onResume.
                	loadReceiver = new ComicLoadReceiver();
        	loadReceiver.setLoadListner(new BaseActivityLoadListener(this));
    		doCreate(savedInstanceState);
        }
    }
	
	protected void onLoadStart(int chapterId) {
	}

	protected void onLoadProcess(int chapterId, int positon) {

	}

	protected void onLoadPause(int chapterId) {

	}

	protected void onLoadError(int chapterId, String error) {
		displayToast(error);
	}

	/**
	 * Shows a toast only when the task manager still holds a task for chapterId.
	 */
	protected void onLoadCompelete(int chapterId) {
		ComicLoadTask task = ComicLoadTaskManager.getInstance()
				.getComicLoadTask(chapterId);
		if (task != null) {
			displayToast("任务:《"+task.getChapterName()+"》已经下载完成");
		}
	}
    @Override
    protected void onResume() {
    	applyFontScale();
        super.onResume();
        resumed = true;
        receiverRegistered = true;
		MobclickAgent.onResume(this); 
		// One receiver is registered with five filters, one per load action; the single
		// unregisterReceiver in onPause removes them all.
		registerReceiver(loadReceiver, new IntentFilter(this.getResources()
				.getString(R.string.load_action_process)));
		registerReceiver(loadReceiver, new IntentFilter(this.getResources()
				.getString(R.string.load_action_start)));
		registerReceiver(loadReceiver, new IntentFilter(this.getResources()
				.getString(R.string.load_action_pause)));
		registerReceiver(loadReceiver, new IntentFilter(this.getResources()
				.getString(R.string.load_action_complete)));
		registerReceiver(loadReceiver, new IntentFilter(this.getResources()
				.getString(R.string.load_action_error)));
		
    }
    @Override
	protected void onPause() {
    	applyFontScale();
		super.onPause();
		MobclickAgent.onPause(this);
		// An IllegalArgumentException from unregisterReceiver, thrown when the receiver is not
		// registered, is ignored.
		if (receiverRegistered) {
			try {
				if(loadReceiver!=null){
					unregisterReceiver(loadReceiver);
				}
			} catch (IllegalArgumentException e) {

			}
			receiverRegistered = false;
		}
        resumed = false;
        closeToastIfDisplay();
	}
    @Override
    protected void onRestart() {
        applyFontScale();
        super.onRestart();
    }
    @Override
    protected void onStart() {
        applyFontScale();
        super.onStart();
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
    @Override
	protected void onStop() {

		super.onStop();
	}
    protected void checkLogin(){

    	ULog.d("BaseActivity", "checkLogin:"+Config.getInstance().loginSite);
    	
    	// For sdo the handler runs the login while this thread blocks, checking loginDone every 50
    	// ms. It stops when markLoginDone sets the flag, which this class never clears.
    	if(Config.getInstance().loginSite.equals("sdo")){
    		Message msg =Message.obtain(handler, 1);
    		handler.sendMessage(msg);
    		// wait until the login flow reports completion
    		while(!loginDone){
    			try {
    				Thread.sleep(50);
    			} catch (InterruptedException e) {
    			}
    		}
    	}
    	else if(Config.getInstance().loginKey !=null && !Config.getInstance().loginKey.equals("")){
			String url = URL.getU17CheckLoginURL(Config.getInstance().loginKey);
			JsonLoader loader2 = new JsonLoader(url, true, this);
			loader2.setOnLoadCompleteListener(new BaseLoginLoadCompleteListener(this));
			loader2.start();		
    	}
    	else{
    		ULog.d("BaseActivity", "loginKey is null");
    	}
    }

}
