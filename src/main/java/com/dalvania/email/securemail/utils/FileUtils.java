package com.dalvania.email.securemail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.ui.mail.compose.media.MediaObj;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm", "m4v", "flv", "wmv");

    /**
     * Folder where attachments are downloaded. It ends with a separator, so a file name can be
     * appended directly.
     */
    public static String pathDefaultAttachFiles() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "EmailClient" + File.separator;
    }

    public static String pathDownloadFolderOfDevice() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator;
    }

    /**
     * The folder may end with a separator or not: ("/a/", "b.txt") and ("/a", "b.txt") both give
     * "/a/b.txt".
     */
    public static String absolutePathOfFile(String folder, String fileName) {
        return new File(folder, fileName).getPath();
    }

    /**
     * Names one attachment part of one mail: account, folder, UId, part id and file name.
     */
    public static String keyOfAttachFile(MessageAttachmentFile file) {
        return file.getAccountMail() + "|" + file.getFolder() + "|" + file.getUId()
                + "|" + file.getPartId() + "|" + file.getName();
    }

    public static boolean isImageFile(String pathOrName) {
        return IMAGE_EXTENSIONS.contains(extensionOf(pathOrName));
    }

    public static boolean isVideoFile(String pathOrName) {
        return VIDEO_EXTENSIONS.contains(extensionOf(pathOrName));
    }

    /**
     * Lower-case text after the last dot of the name, or "" when there is none.
     */
    private static String extensionOf(String pathOrName) {
        if (pathOrName == null) {
            return "";
        }
        String name = new File(pathOrName).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static String getMimeType(String path) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionOf(path));
    }

    public static Bitmap getThumbnailVideo(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * Path of a picked content Uri, or "" when it cannot be found.
     */
    public static String getRealPathFile(Context context, Uri uri) {
        String path = ImageFilePath.getPath(context, uri);
        return path != null ? path : "";
    }

    public static long getSizeOfMb(int mb) {
        return mb * 1024L * 1024L;
    }

    /**
     * 1024-based units with one decimal at most: 1536 gives "1.5 KB", 0 gives "0 B".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * Progress as readable sizes: (512, 2048) gives "512 B/2 KB".
     */
    public static String percentReadbleSize(long sizeDone, long sizeAll) {
        return readableFileSize(sizeDone) + "/" + readableFileSize(sizeAll);
    }

    /**
     * Sums the sizes of a list of MediaObj or of java.io.File; callers pass both kinds.
     */
    public static long sizeMediaFiles(List<?> files) {
        long size = 0;
        for (Object file : files) {
            size += file instanceof File ? ((File) file).length() : ((MediaObj) file).getSize();
        }
        return size;
    }

    public static String allSizeMediaFiles(List<?> files) {
        return readableFileSize(sizeMediaFiles(files));
    }
}
