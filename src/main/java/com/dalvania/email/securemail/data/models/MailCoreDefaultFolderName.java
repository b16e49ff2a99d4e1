/*
 * Holds the string names of the five default mail folders as interface constants.
 */
package com.dalvania.email.securemail.data.models;

public interface MailCoreDefaultFolderName {
    String INBOX = "INBOX";
    String DRAFT = "drafts";
    String SENT = "sentmail";
    String SPAM = "spam";
    String TRASH = "trash";

}
