/*
 * Turns the image files in the selfie folder into the list of drawables the view shows, and
 * empties that folder. loadPhotos must run before getPhotos or getPhoto return anything. It
 * decodes every file on the calling thread and then calls the view back. The list belongs to the
 * presenter and is handed out as is, so callers see later reloads and deletions.
 */
package com.obsatra.clean.work.presenter.lock;

import android.graphics.drawable.Drawable;

import com.obsatra.clean.base.BasePresenter;
import com.obsatra.clean.mvp.BaseView;
import com.obsatra.clean.prefs.lock.SelfieSettings;
import com.obsatra.clean.work.model.lock.IntruderPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the intruder photos from the intruder folder, newest first, and deletes them.
 */
public class IntruderSelfiePresenter extends BasePresenter {

    private final List<IntruderPhoto> photos = new ArrayList<>();

    public IntruderSelfiePresenter(BaseView view) {
        super(view);
    }

    /**
     * Reads the photos, records that the user has now seen them, and tells the view.
     */
    public void loadPhotos() {
        // Cleared first, so a reload replaces the list instead of adding to it.
        photos.clear();
        File[] files = listPhotoFiles();
        // Newest first: the arguments are swapped, so a file modified later sorts before an older
        // one.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            Drawable drawable = Drawable.createFromPath(file.getPath());
            // Files that fail to decode are skipped, so list positions need not match file
            // positions.
            if (drawable != null) {
                photos.add(new IntruderPhoto(drawable));
            }
        }
        // The time is stored even when no photo was found.
        SelfieSettings.setPhotosLoadedTime(System.currentTimeMillis());
        view.onDataLoaded();
    }

    public List<IntruderPhoto> getPhotos() {
        return photos;
    }

    public IntruderPhoto getPhoto(int position) {
        // Throws for a position outside the list.
        return photos.get(position);
    }

    /**
     * Deletes every photo file in the intruder folder and empties the list.
     */
    public void deleteAllPhotos() {
        for (File file : listPhotoFiles()) {
            // The folder is listed again here, so files added since the last load are deleted too.
            file.delete();
        }
        photos.clear();
    }

    /**
     * The image files in the intruder folder; none when the folder does not exist yet.
     */
    private static File[] listPhotoFiles() {
        // Names are lowercased before the extension test, so ".JPG" and ".PNG" count too.
        File[] files = SelfieSettings.getSelfieDir().listFiles(file -> {
            String name = file.getName().toLowerCase();
            return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
        });
        return files != null ? files : new File[0];
    }
}
