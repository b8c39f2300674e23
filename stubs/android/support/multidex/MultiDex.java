// Stand-in for the support library's MultiDex (not served here): on the JVM every class is already loadable.
package android.support.multidex;

import android.content.Context;
import android.util.Log;

public final class MultiDex {
    public static boolean installed;

    /**
     * Unlike the support library, which loads the secondary dex files on older Android, this only
     * sets installed and logs.
     */
    public static void install(Context context) {
        installed = true;
        Log.i("MultiDex", "install: nothing to do, all classes are loadable");
    }
}
