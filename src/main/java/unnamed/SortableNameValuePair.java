/*
 * An Apache NameValuePair ordered by name alone, case-sensitively. Sorting a parameter list orders
 * it by key, and pairs with equal names compare equal whatever their values.
 */
package unnamed;

import org.apache.http.NameValuePair;

public class SortableNameValuePair implements NameValuePair, Comparable<SortableNameValuePair> {
	private final String name;
	private final String value;

	public SortableNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public int compareTo(SortableNameValuePair other) {
		return name.compareTo(other.name);
	}
}
