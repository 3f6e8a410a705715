/*
 * Options dialog for one downloaded comic: it shows the comic's name and offers opening its detail
 * page, deleting everything for it through a callback, or closing. Each choice cancels the dialog
 * first and then acts.
 */
package com.u17.comic.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.Comic;
import com.u17.comic.util.AppContextUtil;
import com.u17.comic.util.IntentUtil;
import com.u17.util.UIHelper;

public class DownFileDialog extends Dialog implements View.OnClickListener {

	private DownFileDialog.DeleteAllCallBack deleteCallback;
	private ComicEntity comicEntity;
	
	public DownFileDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DownFileDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only this constructor sets comicEntity, which onCreate and onClick read.
	 */
	public DownFileDialog(Context context,ComicEntity comicEntity) {
		this(context, R.style.dialog_file);
		this.comicEntity = comicEntity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setWindowAnimations(R.style.popAnimation);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_comic_option);
		TextView titleView = (TextView) findViewById(R.id.dialog_comic_title); 
		TextView manageView = (TextView)findViewById(R.id.dialog_top);
		TextView deleteAll = (TextView)findViewById(R.id.dialog_delete_all);
		ImageView cancelImageView = (ImageView)findViewById(R.id.dialog_cancel);
		manageView.setOnClickListener(this);
		deleteAll.setOnClickListener(this);
		cancelImageView.setOnClickListener(this);
		titleView.setText(comicEntity.getName());
	}

	public void setDeleteAllCallBack(DownFileDialog.DeleteAllCallBack deleteAllCallBack){
		deleteCallback = deleteAllCallBack;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_top:
			// cancel, unlike dismiss, also fires any registered OnCancelListener.
			cancel();
			// When offline, a toast explains that the comic can't be viewed and nothing opens.
			if(!AppContextUtil.isNetWorking(getContext())){
				UIHelper.ToastMessage(getContext(), "您现在没有联网，不能查看作品");
				break;
			}
			// Copies id, description and name from the stored entity into a Comic for the detail
			// screen.
			Comic comic = new Comic();
			comic.setComicId(comicEntity.getId());
			comic.setDesc(comicEntity.getDescription());
			comic.setName(comicEntity.getName());
			IntentUtil.startComicDetailActivity(getContext(), comic);
			break;
		case R.id.dialog_delete_all:
			cancel();
			// The callback must be registered with setDeleteAllCallBack before this runs; it
			// receives the entity after the dialog is cancelled.
			deleteCallback.deleteCallBack(comicEntity);
			break;
		case R.id.dialog_cancel:
			cancel();
			break;
		}
	}

	public interface DeleteAllCallBack{
		void deleteCallBack(ComicEntity entity);
	}
}
