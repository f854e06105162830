/*
 * Scans the external Android/data folder, whose subfolders are named by package: it sums the bytes
 * under one package's cache folder, recursively, and looks for a subfolder whose package the
 * PackageManager does not know. The shared instance keeps no state, so every call reads the file
 * system and the installed package list again. Icons come from the PackageManager, with the
 * default activity icon as the fallback both for a package that is not installed and for leftover
 * junk.
 */
package lib.common.core.clean.manager;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.obsatra.clean.util.AppContext;
import com.obsatra.clean.work.model.JunkInfo;

import java.io.File;

/**
 * Finds junk that apps leave on external storage, under Android/data.
 */
public class CleanManager {

    private static final CleanManager INSTANCE = new CleanManager();

    public static CleanManager getInstance() {
        return INSTANCE;
    }

    private static File appDataDir() {
        // getJunkSize and getUninstallJunkInfo both treat each child of this folder as a package
        // name.
        return new File(Environment.getExternalStorageDirectory(), "Android/data");
    }

    /**
     * Bytes in the app's cache folder on external storage.
     */
    public long getJunkSize(String pkg) {
        // A package with no cache folder, or no folder at all, yields 0, because sizeOf sees
        // neither children nor a file.
        return sizeOf(new File(new File(appDataDir(), pkg), "cache"));
    }

    private static long sizeOf(File file) {
        // listFiles returns null for a plain file and also for a folder that is missing or cannot
        // be read, so null marks the end of the recursion.
        File[] children = file.listFiles();
        if (children == null) {
            // A file gives its length and a missing or unreadable folder gives 0; for example, a
            // cache holding media/a.jpg of 2048 bytes sums to 2048.
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            // Recursion goes as deep as the folders nest, adding the total of each subfolder.
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * The installed app's icon, or the default icon when it is not installed.
     */
    public Drawable getAppIcon(String pkg) {
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        try {
            return packageManager.getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed still gets an icon, so callers never receive an
            // exception here.
            return packageManager.getDefaultActivityIcon();
        }
    }

    /**
     * Junk left under Android/data by an app that is no longer installed, or null when there is none.
     */
    public JunkInfo getUninstallJunkInfo() {
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        // Null when the folder is missing or unreadable, in which case the result is null.
        File[] dirs = appDataDir().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                try {
                    // The lookup is made only to see whether it throws; flag 0 asks for no extra
                    // package details.
                    packageManager.getPackageInfo(dir.getName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // Only the first unknown folder found is reported, in listFiles order, which
                    // is not sorted; its icon is the default because no installed app exists to
                    // supply one, and the other JunkInfo fields keep the values the constructor
                    // gives them.
                    JunkInfo junkInfo = new JunkInfo();
                    junkInfo.icon = packageManager.getDefaultActivityIcon();
                    return junkInfo;
                }
            }
        }
        return null;
    }
}
