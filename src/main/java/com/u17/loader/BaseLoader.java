/*
 * Runs a load either on the caller's thread or on a worker thread, and delivers complete, progress
 * and error events to listeners. Subclasses implement load, report through sendCompleteMsg,
 * sendProcessMsg and sendErrorMsg, and store the result on task. In async mode those calls post
 * messages 1, 2 and 3 to LoadHandler, which calls the listeners on its Looper's thread.
 * Completion, error and cancel all end in destroy, which drops the listeners and the result.
 */
package com.u17.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <抽象URL加载器>
 */
public abstract class BaseLoader implements Loader{
	private Handler handler =null;
	private boolean sync=false;
	private Thread thread=null;
	protected LoaderTask task=null;
	protected Context context;
	/** 完成事件监听器 **/
	OnLoadCompleteListener mOnLoadCompleteListener;

	/** 失败事件监听器 **/
	OnLoadErrorListener mOnLoadErrorListener;

	/** 进度事件监听器 **/
	OnLoadProcessListener mOnLoadProcessListener;

	protected boolean isError = false;
	protected boolean isCancel = false;



	/**
	 * The worker thread is made once per async loader, and since a Thread starts only once, an
	 * async loader can be started only once.
	 */
	public class LoaderThread extends Thread{	
		public void cancel() {
			BaseLoader.this.cancel();
		}
		
		@Override
		public void run() {
			BaseLoader.this.load();
		}
	}
	/**
	 * 消息处理类
	 * 
	 */
	public class LoadHandler extends Handler{	
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle=msg.getData();
			switch (msg.what) {
			case 1:
				if (mOnLoadCompleteListener != null) {
					mOnLoadCompleteListener.onLoadComplete(task);
				}
				// Complete and error both end the load by destroying it, but progress does not.
				BaseLoader.this.destroy();
				break;
			case 2:
				if (mOnLoadProcessListener != null) {
					long curByteNum = bundle.getLong("curByteNum");
					long totalByteNum = bundle.getLong("totalByteNum");
					mOnLoadProcessListener.onLoadProcess(task, curByteNum, totalByteNum);
				} 
				break;
			case 3:
				if (mOnLoadErrorListener != null) {
					int	code=bundle.getInt("code");
					String errorMessage=bundle.getString("errorMessage");
					mOnLoadErrorListener.onLoadError(task, code, errorMessage);
				}
				BaseLoader.this.destroy();
				break;

			default:
				break;
			}
		}
	}

	public BaseLoader(Context context) {		
		this(false,context);
	}

	public BaseLoader(boolean sync,Context context) {
		this.sync=sync;
		this.context=context;
		if(!sync){
			// The no-argument Handler binds to the Looper of the constructing thread, so an async
			// loader must be built on a thread with a Looper, and its callbacks run there.
			handler=new LoadHandler();
			thread=new LoaderThread();
		}
	}
	/**
	 * 得到进程线程
	 * 
	 * @return 进程线程
	 */
	@Override
	public Thread getThread() {
		return thread;
	}

	private void reset() {
		isError = false;
		isCancel = false;
	}

	@Override
	public void cancel() {
		isCancel = true;
		// Because the listeners are cleared, messages the worker has already queued reach null
		// listeners and deliver nothing.
		destroy();
	}
	@Override
	public void start() {
		reset();
		if (sync) {
			load();
		} else {
			thread.start();
		}
	}
	/**
	 * 发送完成消息
	 */
	protected final void sendCompleteMsg(){
		// A complete after an error is dropped, and with no complete listener nothing happens and
		// destroy is not called.
		if(isError){
			return;
		}
		if(mOnLoadCompleteListener==null){
			return;
		}
		if(sync){
			mOnLoadCompleteListener.onLoadComplete(task);
			destroy();
		}else{
			Message msg=Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
	/**
	 * 发送进度消息
	 */
	protected final void sendProcessMsg(long curByteNum,long totalByteNum){
		if(mOnLoadProcessListener==null){
			return;
		}
		if(sync){
			mOnLoadProcessListener.onLoadProcess(task, curByteNum, totalByteNum);
		}else{
			Message msg=Message.obtain();
			msg.what = 2;
			Bundle bundle=new Bundle();
			bundle.putLong("curByteNum", curByteNum);
			bundle.putLong("totalByteNum", totalByteNum);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	/**
	 * 发送错误消息
	 */
	protected final void sendErrorMsg(int code,String errorMessage){
		// This is set before the listener check so that a later sendCompleteMsg is suppressed even
		// when nobody listens for errors.
		isError = true;
		if (mOnLoadErrorListener == null) {
			return;
		}
		if(sync){
			mOnLoadErrorListener.onLoadError(task, code, errorMessage);
			destroy();
		}else{
			Message msg=Message.obtain();
			msg.what = 3;
			Bundle bundle=new Bundle();
			bundle.putInt("code", code);
			bundle.putString("errorMessage", errorMessage);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	/**
	 * 转换字节数据
	 */
	protected abstract Object covert(byte[] data);
	/**
	 * 加载
	 */
	protected abstract void load();
	/**
	 * 解析字串到map中
	 * @param url 参数字串
	 */
	protected Map<String, String> translateUrlParams2Map(String url) {
		Map<String, String> params = new HashMap<String, String>();
		// Prefixing '&' lets the loop treat the first pair like the rest. For 'a=1&b=2' the string
		// becomes '&a=1&b=2', which gives a=1 then b=2, and the next search finds no '&'.
		url = "&" + url;
		int lastPos = 0; // 最后的开始索引
		int startPos = 0; // 开始索引
		int endPos = 0; // 结束索引
		while (startPos < url.length()) {
			// 索引值从&后面开始
			startPos = url.indexOf("&", lastPos);
			if (startPos < 0) { // 是否有结束标志
				break;
			}
			startPos++;
			if (startPos >= url.length()) { // 是否是最后一个字符
				break;
			}
			endPos = url.indexOf("&", startPos);
			if (endPos == -1) { // 如果是最后一个参数，设置索引为最后一个
				endPos = url.length();
			}
			// 判断是否小于最小的长度，NAME=abc
			if (endPos - startPos < 3) {
				// A segment under three characters, such as 'a=', ends parsing, so any later pairs
				// are not read.
				break;
			}

			String sub = url.substring(startPos, endPos);
			int equalPos = sub.indexOf("=");
			// A segment with no '=' is skipped by searching again just past its start.
			if (equalPos == -1) {
				lastPos = startPos + 1;
				continue;
			}
			String key=sub.substring(0,equalPos);
			// 'ab=' yields key 'ab' with an empty value, and a repeated key keeps its last value.
			String value="";
			if(equalPos+1<sub.length()){
				value=sub.substring(equalPos+1);
			}
			params.put(key, value);
			lastPos=startPos;
		}
		return params;
	}
	@Override
	public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
		mOnLoadCompleteListener = listener;
	}
	@Override
	public void setOnLoadProcessListener(OnLoadProcessListener listener) {
		mOnLoadProcessListener = listener;

	}
	@Override
	public void setOnLoadErrorListener(OnLoadErrorListener listener) {
		mOnLoadErrorListener=listener;
	}
	public void destroy() {
		mOnLoadCompleteListener = null;
		mOnLoadProcessListener = null;
		mOnLoadErrorListener=null;
		// The task is cleared only when it holds a result, so a task with no result stays set.
		if (task != null&&task.getObject() != null) {
			task.setObject(null);
			task = null;
		}
	}
}
