/*
 * Callers keep one so they can call cancel on it later.
 */
package unnamed;

public interface DownloadHandle {
	public void cancel();
}
