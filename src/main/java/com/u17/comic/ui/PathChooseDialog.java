/*
 * Dialog for picking a storage folder: it lists the subfolders of the current path, handles taps,
 * confirm, back and cancel through listener objects that receive this dialog, and asks before
 * creating a folder that does not exist. Navigation state is held in the dialog's fields:
 * currentPath, the listed entries and pathStack. onCreate must run first, because showFiles uses
 * the views it looks up.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.adapter.ListViewPathAdapter;
import com.u17.comic.util.AppContextUtil;
import com.u17.util.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Stack;

/**
 * @Description 选择文件夹对话框
 */
public class PathChooseDialog extends DialogBase {
	
	private ListView listView;
	private Button confirmButton;
	private Button backButton;
	private ImageView cancelButton;
	EditText pathText;
	private TextView emptyView;
	private ListAdapter adapter;
	
	String currentPath = "";
	List<String> fileList;
	/**
	 * Captured when the dialog object is created, whether or not storage is present.
	 */
	String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * History of visited paths, seeded in onCreate with the starting path.
	 */
	Stack<String> pathStack = new Stack<String>();
	
	ChooseCompleteListener listener;
	int selectedIndex = 0;
	
	Context context;

	/**
	 * @Description: 选择路径完成接口
	 */
	public interface ChooseCompleteListener {
		
		/**
		 * Called with the name of a folder to create; returns nothing.
		 */
		public void CreateNewDir(String dirName);

		/**
		 * Receives the chosen path.
		 */
		public void onComplete(String path);
	}

	/**
	 * context and listener are set only by the other constructor; context is used later by
	 * showFiles and showEditDialog.
	 */
	public PathChooseDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public PathChooseDialog(Context context, ChooseCompleteListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setWindowAnimations(R.style.progress_dialog_in_out_animation);		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.download_path_choose_fragment);
	    setCanceledOnTouchOutside(false);
	    
	    listView = (ListView) this.findViewById(R.id.viewpod);
	    confirmButton = (Button) this.findViewById(R.id.qquestDialogOkBtn);
	    backButton = (Button) this.findViewById(R.id.backBtn);
	    pathText = (EditText) this.findViewById(R.id.editText);
	    cancelButton = (ImageView) this.findViewById(R.id.dialogTitleImageView);
	    emptyView = (TextView) this.findViewById(R.id.hasNotLocalPathTxt);
	    
	    // Without a storage card currentPath stays empty, so the first listing is of the empty
	    // path.
	    if (AppContextUtil.isSDCardExist())
	    	currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    fileList = FileUtils.listPath(currentPath);
	    
	    pathText.setText(currentPath);
	    pathStack.add(currentPath);
	    
	    showFiles(fileList, 0);
	    
	    listView.setOnItemClickListener(new PathChooseItemClickListener(this));
	    confirmButton.setOnClickListener(new PathChooseConfirmClickListener(this));
	    backButton.setOnClickListener(new PathChooseBackClickListener(this));
	    cancelButton.setOnClickListener(new PathChooseCancelClickListener(this));
	}

	/**
	 * @Description: 提示文件夹不存在，确认后创建该文件夹
	 */
	void showEditDialog(File file) {
		// The confirm button runs CreateDirClickListener with the given File, and the cancel
		// button only closes the dialog.
		new U17CustomDialog.Builder(context).setTitle("\u63d0\u793a")
				.setMessage("\u672a\u5728\u6307\u5b9a\u8def\u5f84\u627e\u5230\u6587\u4ef6\u5939\uff0c\u70b9\u51fb\u786e\u5b9a\u6309\u94ae\u5c06\u521b\u5efa\u5e76\u4fdd\u5b58\u5728\u8be5\u6587\u4ef6\u5939\u4e2d")
				.setPositiveButton("\u786e\u5b9a", new CreateDirClickListener(this, file))
				.setNegativeButton("\u53d6\u6d88", null)
				.create().show();
	}
	

	/**
	 * @Description: 遍历目录
	 */
	final void showFiles(final List<String> entries,int position) {
		// Removes the lost+found entry under the SD root from the caller's list itself, so the
		// same list the caller holds loses that entry.
		entries.remove(FileUtils.getSDRoot()+"lost+found");
			if(!entries.isEmpty()){									//文件夹不为空
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
					// A new adapter is built on each call, then the list is scrolled to the given
					// position.
					adapter = new ListViewPathAdapter(context, entries, R.layout.download_path_choose_listitem);
					listView.setAdapter(adapter);
				
				listView.setSelection(position);
			}else{													//文件夹为空，隐藏列表并显示空视图
				// An empty listing hides the list and shows the empty view instead.
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
	}

}
