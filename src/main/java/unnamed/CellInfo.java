/*
 * Plain holder of eight public string fields, with no behavior.
 */
package unnamed;

public class CellInfo {
	public String mcc;
	public String mnc;
	public String lac;
	public String cid;
	public String bid;
	public String nid;
	public String sid;
	public String signalStrength;
}
