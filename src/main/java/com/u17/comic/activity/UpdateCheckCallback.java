package com.u17.comic.activity;

import android.content.Intent;

import com.u17.comic.Config;
import com.u17.comic.ULog;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.Version;
import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class UpdateCheckCallback implements OnLoadCompleteListener{

	final FirstActivity activity;
	
	UpdateCheckCallback(FirstActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onLoadComplete(LoaderTask task) {
	
		JSONArray array = (JSONArray)task.getObject();
		Version version = JsonParse.parseVersion(array);
		ULog.d("FirstActivtiy", "checkUpdate curVersion:" + Config.getInstance().versionCode+" , lastVersion :" + version.getCode());
		// Only a strictly higher server code opens the update screen; equal or lower codes leave
		// startup alone. Marking the guide finished keeps start-up from also opening the main screen.
		if(version.getCode() > Config.getInstance().versionCode){
			ULog.d("FirstActivtiy","start update activity");
			Intent intent = new Intent(activity,UpdateActivity.class);
			intent.putExtra("version", version);
			activity.startActivity(intent);
			activity.finish();
			FirstActivity.markGuideFinished(activity);
		}
	}

}
