/*
 * Writes an Android Bitmap as a PNG file into a named folder at the root of external storage, and
 * reports whether encoding succeeded. The constructor keeps the launcher and share callback and
 * reads the app name from string resources. saveBitmap is static and uses none of that state.
 */
package com.gw.studioz.racing.mountain.climb;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSaver {
    SocialShareHelper callback;
    public AndroidLauncher launcher;

    public final int firstOption = 1, secondOption = 2;

    String appName = "Game";

    public ImageSaver(AndroidLauncher launcher, SocialShareHelper callback) {
        this.launcher = launcher;
        this.appName = launcher.getString(R.string.app_name);
        this.callback = callback;
    }


    static boolean saveBitmap(Bitmap bitmap, String folderName, String fileName) {

        // For example, folder "mc" and file "shot" end up as <external root>/mc/shot.png.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/";

        if (Environment.getExternalStorageDirectory().getAbsolutePath() != null) {
            File dirs = new File(filePath);
            // Creates the missing folder together with any missing parent folders.
            if (!dirs.exists())
                dirs.mkdirs();
            FileOutputStream fout = null;
            File file = new File(filePath + fileName + ".png");
            try {
                file.createNewFile();
                fout = new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality value of 100. The method returns
                // whatever compress reports.
                boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
                fout.close();
                return saved;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A failed write or flush still closes the stream; closing it twice does nothing.
                try {
                    if (fout != null)
                        fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else
            return false;

        return false;
    }

}
