/*
 * Resolves one storage folder per instance and hands out File paths inside it, reads and writes
 * bitmaps with a drawable as fallback, and switches the app language. The constructor picks the
 * folder once; getFile, downloadgetFile, getFolderPath and clear all work on that folder. The
 * bitmap helpers are static and need no folder. changelanguage applies a numeric language code to
 * the context's resources and then saves it through savelanpreference, so fetchpreference can read
 * the saved code later and apply it again.
 */
package com.david.walkon4.fileUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.david.walkon4.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class FileUtils {
    /**
     * Kept as passed in; it only shapes the path when external storage is mounted.
     */
    public String foldername;
    /**
     * The resolved folder, set once by the two-argument constructor and null after the no-argument
     * one.
     */
    private File DirName;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public FileUtils(Context context, String foldername) {
        this.foldername = foldername;
        // With storage mounted the folder is "<external root>/Extreme trip/<foldername>".
        // Otherwise it is the app cache directory itself, and foldername plays no part.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            DirName = new File(Environment.getExternalStorageDirectory() + "/Extreme trip", this.foldername);

        } else {
            // no external storage, fall back to the cache directory
            DirName = context.getCacheDir();
        }

        // mkdirs also creates missing parents, such as the "Extreme trip" level, on first use.
        if (!DirName.exists()) {
            DirName.mkdirs();
        }
    }

    /**
     * Leaves DirName null, so getFolderPath returns null and clear cannot list a folder; the
     * static helpers and the language methods do not need a folder.
     */
    public FileUtils() {

    }

    public File getFile(String path) {

        // String.valueOf turns a null path into the text "null", so null gives a child named
        // "null" rather than an exception here.
        path = String.valueOf(path);
        return new File(DirName, path);
    }

    public File getFolderPath() {

        return DirName;
    }

    public File downloadgetFile(String path) {

        return new File(DirName, path);
    }

    /**
     * Deletes the direct entries of the folder only. A subfolder that still has files is left in
     * place, because File.delete fails on a non-empty folder and its result is not checked.
     */
    public void clear() {
        File[] files = DirName.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and then nothing is
        // deleted.
        if (files == null) {
            return;
        }
        for (File f : files) f.delete();
    }


    /**
     * Returns the decoded file, or on any exception the drawable resource with id defaultResId;
     * decodeStream itself can return null without throwing.
     */
    public static Bitmap readFromFile(Activity act, File filePath, int defaultResId) {
        FileInputStream fis = null;
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            fis = new FileInputStream(filePath);
            // Decode the bitmap from the file
            bmp = BitmapFactory.decodeStream(fis, null, options);

            // Close the InputStream
            fis.close();

        } catch (Exception ex) {
            // fall back to the given drawable resource
            bmp = BitmapFactory.decodeResource(act.getResources(), defaultResId);
        }
        return bmp;
    }

    /**
     * A null bitmap is replaced by the drawable resource with id defaultResId before writing a PNG;
     * quality 100 makes no difference to PNG output.
     */
    public static void writeFile(Activity act, Bitmap bmp, File filePath, int defaultResId) {
        // If the file cannot be opened for writing, for example because its parent folder does not
        // exist, the trace is printed and nothing is written.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return;
        }
        if (bmp == null) {
            Log.d("BMP in file utils", "null");
            bmp = BitmapFactory.decodeResource(act.getResources(), defaultResId);
        }
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes: 1 or any unknown value English, 2 es, 3 fr, 4 de, 5 ro, 6 iw. English alone leaves
     * the JVM default locale as it was.
     */
    public void changelanguage(int lan, Context context) {
        Configuration conf = new Configuration();
        switch (lan) {
            case 1:
                conf.locale = Locale.ENGLISH;
                break;

            case 3: // French
                Locale locale_french = new Locale("fr");
                Locale.setDefault(locale_french);
                conf.locale = locale_french;
                break;

            case 2: // Spanish
                Locale locale_spanish = new Locale("es");
                Locale.setDefault(locale_spanish);
                conf.locale = locale_spanish;
                break;

            case 4: // German
                Locale locale_german = new Locale("de");
                Locale.setDefault(locale_german);
                conf.locale = locale_german;
                break;

            case 5: // Romanian
                Locale locale_roman = new Locale("ro");
                Locale.setDefault(locale_roman);
                conf.locale = locale_roman;
                break;

            case 6: // Hebrew
                Locale locale_hebrew = new Locale("iw");
                Locale.setDefault(locale_hebrew);
                conf.locale = locale_hebrew;
                break;

            default:
                conf.locale = Locale.ENGLISH;
                break;
        }

        // Applies the chosen locale to the resources of this context. After that the code is
        // persisted whatever value it had, so an unknown code such as 9 is stored as 9 even though
        // English is shown.
        context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
        savelanpreference(lan, context);


    }

    public void fetchpreference(Context context) {
        int lan = context.getSharedPreferences(
                context.getString(R.string.app_name), Context.MODE_PRIVATE).getInt("language_new", 1);
        // For any int at least one side of the inner test holds, so only a stored 0 is replaced by
        // code 1. Every other value goes to changelanguage, which turns unknown codes into
        // English. A missing key reads as 1.
        if (lan != 0 && (lan <= 5 || lan >= 0)) {
            changelanguage(lan, context);
        } else {
            changelanguage(1, context);
        }

    }

    /**
     * Writes to the preferences file named by the app_name string under the key "language_new",
     * the same file and key that fetchpreference reads. commit writes synchronously, and the prefs
     * and editor fields are replaced on each call.
     */
    public void savelanpreference(int num, Context context) {
        prefs = context.getSharedPreferences(
                context.getString(R.string.app_name), Context.MODE_PRIVATE);

        editor = prefs.edit();
        editor.putInt("language_new", num);
        editor.commit();
    }
}
