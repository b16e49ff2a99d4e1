// Stands in for MailCore2's com.libmailcore.Attachment: a file part for MessageBuilder, read when created.
package com.libmailcore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

public class Attachment extends AbstractPart {
    byte[] data;
    String mimeType;

    /** A file that cannot be read gives an empty part with the file's name. */
    public static Attachment attachmentWithContentsOfFile(String path) {
        File file = new File(path);
        Attachment attachment = new Attachment();
        attachment.filename = file.getName();
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        attachment.mimeType = mimeType != null ? mimeType : "application/octet-stream";
        try {
            attachment.data = IMAPFetchContentOperation.readAll(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            attachment.data = new byte[0];
        }
        return attachment;
    }
}
