package unnamed;

/**
 * Re-checks the install state of the listed apps on every package change.
 */
public class DefaultPackageEventListener implements PackageEventListener {

	@Override
	public void onPackageAdded() {
		TaskScheduler.getInstance().checkInstalledApps();
	}

	@Override
	public void onPackageRemoved() {
		TaskScheduler.getInstance().checkInstalledApps();
	}
}
