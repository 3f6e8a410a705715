/*
 * One WiFi scan entry, with MAC, SSID and signal level stored as text.
 */
package unnamed;

public class ScanItem {
	public String mac;
	public String ssid;
	public String level;
}
