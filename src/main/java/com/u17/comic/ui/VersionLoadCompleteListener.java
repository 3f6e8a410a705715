/*
 * Handles the finished version check. It closes the progress dialog, parses the loaded JSON array
 * into a Version, and opens the update screen flagged as manual when the code is newer than the
 * configured version code; otherwise it shows the menu bar's version dialog.
 */
package com.u17.comic.ui;

import android.content.Intent;

import com.u17.comic.Config;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.UpdateActivity;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.Version;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class VersionLoadCompleteListener implements Loader.OnLoadCompleteListener {
	
	final CheckUpdateClickListener parent;
	
	VersionLoadCompleteListener(final CheckUpdateClickListener parent){
		this.parent = parent;
	}

	public final void onLoadComplete(LoaderTask task) {
		((BaseActivity)parent.menuBar.context).dismissProgressDialog();
		Object obj = task.getObject();
		Version version = JsonParse.parseVersion((JSONArray)obj);
		// The test is strictly greater, so an equal code counts as up to date: 12 against 12 shows
		// the dialog.
		if(version.getCode() > Config.getInstance().versionCode){
			Intent updateIntent = new Intent(parent.menuBar.context, UpdateActivity.class);
			updateIntent.putExtra("version", version);
			updateIntent.putExtra("isManual", true);
			parent.menuBar.context.startActivity(updateIntent);
		}else{
			MoreLeftMenuBar.showVersionDialog(parent.menuBar);
		}

	}

}
