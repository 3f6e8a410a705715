/*
 * Fixed RGB colour constants shared by the recommendation views; Color.rgb makes each one fully
 * opaque.
 */
package unnamed;

import android.graphics.Color;

public class ColorPalette {
	/**
	 * Default text color.
	 */
	public static final int textColor = Color.rgb(65, 65, 65);
	
	public static final int white = Color.rgb(255, 255, 255);
	
	public static final int primaryColor = Color.rgb(65, 167, 234);
	
	public static final int grayColor = Color.rgb(155, 155, 155);

}
