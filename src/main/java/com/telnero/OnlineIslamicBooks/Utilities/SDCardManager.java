package com.telnero.OnlineIslamicBooks.Utilities;

import android.content.Context;
import android.os.Environment;

import com.telnero.OnlineIslamicBooks.Interface.Constants;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds file paths under app storage and reports file presence as fixed status strings.
 */
public class SDCardManager {

    /*
     * This method tells whether the SD card can be read
     */
    public static boolean isSdCardReadable() {
        String state;
        boolean isReadable;
        boolean isAvailable;

        // Check the avalability of the memory card
        state = Environment.getExternalStorageState();

        // Available and readable come from the same state, so the method returns true exactly when
        // the state is MEDIA_MOUNTED or MEDIA_MOUNTED_READ_ONLY.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can at least read the media
            isAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            isAvailable = false;
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            isReadable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            isReadable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            isReadable = false;
        }
        return isAvailable && isReadable;
    }


    /**
     * Returns true only for MEDIA_MOUNTED. A read-only mount counts as not writable.
     */
    public static boolean isSdCardWritable() {
        String state;
        boolean isWritable;
        boolean isAvailable;

        // Check the availability of the memory card
        state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            isAvailable = true;
            isWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media, so it is not writable
            isAvailable = true;
            isWritable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            isAvailable = false;
            isWritable = false;
        }

        return isAvailable && isWritable;
    }

    private static String getFormattedTitle(String title) {
        // Every character other than an ASCII letter, digit, dot or hyphen becomes an underscore,
        // e.g. "My Book!" becomes "My_Book_".
        return title.replaceAll("[^a-zA-Z0-9.-]", "_");
    }

    public static String getThumbnailPath(Context context, String book_id) {
        final String dir = context.getExternalFilesDir(null).getAbsolutePath() + "/Thumbnail";
        makeDirs(dir);
        // For book_id "42" this gives "<files dir>/Thumbnail/thm_42.thm". Only the folder is
        // created, not the file.
        return dir + "/thm_" + book_id + ".thm";
    }

    public static String getmediastaus(String bookId) {
        final String dir = Constants.EBOOK_PATH;
        // The folder is created, but the returned path has no extension. Callers pass bookId with
        // its extension if one is needed.
        makeDirs(dir);
        return dir + "/" + bookId;
    }

    public static String getmediastaus29(String bookId, Context context) {
        // There is no makeDirs call here because getExternalFilesDir returns a directory it has
        // already created.
        final String dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        return dir + "/" + bookId;
    }
    public static String getmediastaus1(String bookId) {
        final String dir = Constants.EPAMPHLETS_PATH;
        makeDirs(dir);
        return dir + "/" + bookId;
    }

    public static String getImagePath(String bookId) {
        final String dir = Constants.IMAGE_DATA_PATH;
        makeDirs(dir);
        return dir + "/" + bookId + ".jpg";
    }

    /**
     * The status variants differ only in base folder and whether ".pdf" is appended. The 11, 12
     * and 29 variants expect bookId to carry its own extension.
     */
    public static String getPdfStatus(String bookId) {
        return getStatus(Constants.EPAMPHLETS_PATH + "/" + bookId + ".pdf");
    }

    public static String getPdfStatus1(String bookId) {
        return getStatus(Constants.EBOOK_PATH + "/" + bookId + ".pdf");
    }
    public static String getPdfStatus12(String bookId) {
        return getStatus(Constants.EPAMPHLETS_PATH + "/" + bookId);
    }

    public static String getPdfStatus11(String bookId) {
        return getStatus(Constants.EBOOK_PATH+ "/" + bookId);
    }

    public static String getPdfStatus29(String bookId,Context context) {
        return getStatus(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + bookId);
    }

    public static String getImageStatus(String bookId) {
        return getStatus(Constants.IMAGE_DATA_PATH + "/" + bookId + ".jpg");
    }

    /**
     * Returns the names of the .pdf files in the pamphlets folder. As a side effect it deletes
     * every other entry there, and deletion failures are ignored. An empty or unlistable folder
     * gives an empty list.
     */
    public static ArrayList<String> getDownloadsList() {
        ArrayList<String> models = new ArrayList<>();
        final String dir = Constants.EPAMPHLETS_PATH;
        makeDirs(dir);
        File directory = new File(dir);
        String[] files = directory.list();
        if (files != null && files.length > 0) {
            for (String file : files) {
                if (file.endsWith(".pdf")) {
                    models.add(file);
                } else {
                    deleteDirs(new String(directory + "/" + file));
                }
            }
        } else {
            models.clear();
        }
        return models;
    }

    /**
     * Writability is checked first, so a read-only mount reports "sd_card_not_available" even if
     * the file exists. A directory at the path reports "media_not_available".
     */
    public static String getStatus(String path) {
        if (isSdCardWritable()) {
            final File file = new File(path);
            if (file.isFile()) {
                return "media_available";
            } else {
                return "media_not_available";
            }
        } else {
            return "sd_card_not_available";
        }
    }

    private static void makeDirs(String dir) {
        File directory = new File(dir);
        // mkdirs also creates missing parents. Its result is ignored, so a failure shows up only
        // later when the path is used.
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. It stops at the
     * first failure and returns false, leaving the rest in place. A plain file is deleted
     * directly, and a missing path returns false.
     */
    public static boolean deleteDirs(String deldir) {
        File dir = new File(deldir);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirs(new String(dir + "/" + children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


}
