// Stand-in for AndroidAutoSize's AutoSizeCompat. The app sets no design size (no AutoSize
// meta-data in the manifest), so there is nothing to adapt: resources pass through unchanged.
package me.jessyan.autosize;

import android.content.res.Resources;

public class AutoSizeCompat {

    public static void autoConvertDensityOfGlobal(Resources resources) {
    }
}
