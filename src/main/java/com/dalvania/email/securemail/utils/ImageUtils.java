package com.dalvania.email.securemail.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

    /**
     * A new, not yet written JPEG file in Pictures/folderName, named by the current time. The
     * folder is created when missing.
     */
    public static File getOutputMediaFile(String folderName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(folder, "IMG_" + timeStamp + ".jpg");
    }
}
