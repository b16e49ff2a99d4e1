/*
 * Empty helper with only a no-argument constructor. The contact presenter holds one but calls
 * nothing on it.
 */
package com.dalvania.email.securemail.ui.mail.detail.contact.model;

public class DetailContactHelper {

    public DetailContactHelper() {
    }
}
