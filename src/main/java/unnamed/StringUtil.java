/*
 * isEmpty counts whitespace-only text as empty. isNumeric accepts only digit characters, so "-1",
 * "1.5" and " 12" are all false.
 */
package unnamed;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNumeric(String s) {
		if (isEmpty(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
