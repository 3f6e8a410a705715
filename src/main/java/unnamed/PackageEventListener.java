/*
 * Two argument-free callbacks for a package being added or removed.
 */
package unnamed;

public interface PackageEventListener {
	public void onPackageAdded();

	public void onPackageRemoved();
}
