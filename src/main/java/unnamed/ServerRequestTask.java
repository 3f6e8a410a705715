/*
 * run drives one pass on the worker thread: doInBackground, then normalizeResult. Unless the task
 * was cancelled, it then posts to the main thread, where deliver picks onSuccess or onError from
 * errcode and passes the map to the callback. A subclass makes a request by overriding
 * parseResponse, or a download by having doInBackground call downloadFile. The download hooks
 * onInstalled, onDownloaded, onSizeKnown, onResume and onProgress run on the worker thread.
 * Errcodes set here are 1 done, 2 cancelled, 103 no connection, 104 not enough space, 105
 * exception, 107 folder not made, 110 already complete and 202 bad HTTP status.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A server call or a file download run off the UI thread by RequestTaskExecutor. A request posts the
 * Bundle as a form (or the raw body given to setData) to url and hands the answer to
 * parseResponse; a download (downloadFile, from doInBackground) drives the on* hooks. The result
 * map goes to the ResultCallback on the UI thread when notifyListener is set.
 */
public abstract class ServerRequestTask implements DownloadHandle {
	/**
	 * Bound to the main looper, so deliver, onSuccess, onError and the callback always run on the
	 * UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected Context context;
	protected ResultCallback callback;
	protected int taskType;
	protected String url;
	protected boolean notifyListener = true;
	protected byte[] data = null;
	protected String saveDir;
	protected String fileName;
	protected String packageName;
	protected Boolean resumeEnabled = Boolean.TRUE;
	protected long totalSize = 0L;
	protected int lastPercent = 0;
	/**
	 * Volatile because cancel is called from other threads while the worker polls the flag in the
	 * download loop and in run.
	 */
	protected volatile boolean cancelled = false;

	public ServerRequestTask(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/** Reads the server's answer into the result map; downloads have none. */
	protected Map parseResponse(String response) {
		// A request subclass must override this. A null result makes deliver return without
		// calling any hook or the callback.
		return null;
	}

	protected void setErrorCode(int errcode, Map map) {
		map.put("errcode", Integer.valueOf(errcode));
	}

	public void setData(byte[] data) {
		// Raw bytes set here take priority over the Bundle and are sent as
		// application/octet-stream.
		this.data = data;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSaveDir(String dir) {
		this.saveDir = dir;
	}

	public void setFileInfo(String packageName, String fileName) {
		this.packageName = packageName;
		this.fileName = fileName;
	}

	public void setResume(boolean resume) {
		this.resumeEnabled = Boolean.valueOf(resume);
	}

	@Override
	public void cancel() {
		// This only sets a flag. downloadFile stops at its next chunk, while a plain request runs
		// to the end but is not delivered.
		cancelled = true;
	}

	public void onStop() {
	}

	public void onSizeKnown(long size) {
		totalSize = size;
	}

	/** The file was already complete: its size and path. */
	public void onDownloaded(long size, String path) {
	}

	/** The download starts. */
	public void onInstalled(String packageName) {
	}

	/** The transfer begins at this offset. */
	public void onResume(String packageName, long downloadedSize) {
	}

	public void onProgress(long downloadedSize) {
	}

	public void onSuccess(String path) {
	}

	public void onError(int errcode) {
	}

	protected Map normalizeResult(Map result) {
		return result;
	}

	/** Runs on a worker thread. */
	protected Map doInBackground(Object[] params) {
		Map map = new HashMap();
		// Only the early-return error maps carry tasktype; a successful answer returns whatever
		// parseResponse builds.
		map.put("tasktype", Integer.valueOf(taskType));
		if (!NetworkState.isConnected()) {
			setErrorCode(103, map);
			return map;
		}
		Bundle bundle = params.length > 0 ? (Bundle) params[0] : null;
		HttpURLConnection conn = null;
		try {
			byte[] body = data;
			String type = "application/octet-stream";
			// Form example: a="1 2" and b=null encode as a=1+2&b=, with pairs in the Bundle's
			// key-set order.
			if (body == null && bundle != null) {
				StringBuilder form = new StringBuilder();
				for (String key : bundle.keySet()) {
					Object value = bundle.get(key);
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(key, "utf-8")).append('=')
							.append(URLEncoder.encode(value == null ? "" : value.toString(), "utf-8"));
				}
				body = form.toString().getBytes("utf-8");
				type = "application/x-www-form-urlencoded";
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			// With neither data nor a Bundle, nothing is written and the request stays a GET.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", type);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status other than 200, 206 included, is reported as 202 without reading the
			// body.
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				setErrorCode(202, map);
				return map;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			// The whole body is held in memory and decoded as UTF-8 before parsing.
			return parseResponse(new String(bytes.toByteArray(), "utf-8"));
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "request failed: " + url + " " + e);
			if (conn != null) {
				conn.disconnect();
			}
			setErrorCode(105, map);
			return map;
		}
	}

	/**
	 * Downloads url into dir/name, continuing a partial file when resume is set. Returns errcode
	 * (1 done, 110 already complete) and path.
	 */
	protected Map downloadFile(Context context, String url, String dir, String name, boolean resume) {
		Map map = new HashMap();
		if (!NetworkState.isConnected()) {
			setErrorCode(103, map);
			return map;
		}
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			setErrorCode(107, map);
			return map;
		}
		File file = new File(folder, name);
		String path = file.getAbsolutePath();
		// Without resume the old file is deleted first, so the offset below is 0 and no Range
		// header is sent.
		if (!resume) {
			file.delete();
		}
		onInstalled(packageName);
		// For example, a 3,000,000-byte partial file asks for bytes=3000000- and the rest is
		// appended to it.
		long offset = file.exists() ? file.length() : 0L;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			if (offset > 0) {
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			int code = conn.getResponseCode();
			// 416 means the file already holds at least the whole resource, so it counts as
			// complete with 110. deliver still routes 110 to onError, since only 1 counts as
			// success.
			if (code == 416) {
				conn.disconnect();
				onDownloaded(offset, path);
				setErrorCode(110, map);
				map.put("path", path);
				return map;
			}
			// A 200 means the server ignored Range and is sending everything, so the file is
			// rewritten from the start instead of appended to.
			if (code == 200) {
				offset = 0L;
			} else if (code != 206) {
				conn.disconnect();
				setErrorCode(202, map);
				return map;
			}
			// The length covers only this response: with offset 3,000,000 and 9,000,000 bytes
			// left, onSizeKnown gets 12,000,000. An unknown length (-1) skips both the space check
			// and onSizeKnown.
			long length = conn.getContentLength();
			if (length >= 0) {
				if (length > folder.getUsableSpace()) {
					conn.disconnect();
					setErrorCode(104, map);
					return map;
				}
				onSizeKnown(offset + length);
			}
			onResume(packageName, offset);
			InputStream in = conn.getInputStream();
			OutputStream out;
			try {
				out = new FileOutputStream(file, offset > 0);
			} catch (Exception e) {
				in.close();
				conn.disconnect();
				// Closes the response before the outer catch turns the failure into 105.
				throw e;
			}
			byte[] buffer = new byte[8192];
			long done = offset;
			int n;
			try {
				while ((n = in.read(buffer)) != -1) {
					// Checked after each read, so the chunk just read is dropped. Bytes already
					// written stay on disk for a later resume.
					if (cancelled) {
						setErrorCode(2, map);
						return map;
					}
					out.write(buffer, 0, n);
					done += n;
					onProgress(done);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			setErrorCode(1, map);
			map.put("path", path);
			return map;
		} catch (Exception e) {
			Log.d("Rmd1.0.6h", "download failed: " + url + " " + e);
			// A transfer cut off midway leaves the partial file in place for the next resume.
			setErrorCode(105, map);
			return map;
		}
	}

	/** Called by RequestTaskExecutor on its worker thread. */
	void run(Bundle params) {
		Map result = normalizeResult(doInBackground(new Object[] { params }));
		if (cancelled) {
			// A cancelled task gets onStop on the worker thread and no delivery, even if its work
			// had finished.
			onStop();
			return;
		}
		final Map map = result;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(map);
			}
		});
	}

	private void deliver(Map map) {
		if (map == null) {
			return;
		}
		Integer errcode = (Integer) map.get("errcode");
		if (errcode != null && errcode.intValue() == 1) {
			onSuccess((String) map.get("path"));
		} else {
			// A map without errcode, such as a parsed answer that sets none, counts as 200 and
			// goes to onError.
			onError(errcode == null ? 200 : errcode.intValue());
		}
		if (notifyListener && callback != null) {
			callback.onResult(map);
		}
	}
}
