package unnamed;

import java.util.List;

/**
 * What a location query sends: the serving and neighbour cells, WiFi scan results and GPS.
 */
public class LocationInfo {
	public CellInfo phoneCell;
	public List neighborCells;
	public List scanItems;
	public boolean skipGps;
	public String lng;
	public String lat;
	public String acc;
}
