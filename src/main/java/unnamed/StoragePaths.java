/*
 * Builds directory paths under the external storage root; getImagePath appends an image folder to
 * the base path.
 */
package unnamed;

import android.os.Environment;

public class StoragePaths {
    public static String getBasePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplecorp/rmd/";
    }

    public static String getImagePath() {
        return StoragePaths.getBasePath() + "/image/";
    }
}
