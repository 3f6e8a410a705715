/*
 * A single argument-free callback asking the implementer to refresh.
 */
package unnamed;

public interface RefreshCallback {
	public void onRefresh();
}
