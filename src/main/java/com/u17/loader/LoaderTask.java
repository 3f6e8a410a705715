/*
 * Holds a loader's URL and the result object it produces; the task is what listeners receive.
 */
package com.u17.loader;

public class LoaderTask {
	private String url;
	private Object object;
	public String coverName;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public LoaderTask(String url) {
		this.url = url;
	}
}
