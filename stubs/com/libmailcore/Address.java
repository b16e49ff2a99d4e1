// Stands in for MailCore2's com.libmailcore.Address: a mailbox with an optional display name.
package com.libmailcore;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.InternetAddress;

public class Address implements Serializable {
    private String displayName;
    private String mailbox;

    public static Address addressWithMailbox(String mailbox) {
        Address address = new Address();
        address.mailbox = mailbox;
        return address;
    }

    public String displayName() {
        return displayName;
    }

    public String mailbox() {
        return mailbox;
    }

    InternetAddress toInternetAddress() throws UnsupportedEncodingException {
        InternetAddress address = new InternetAddress();
        address.setAddress(mailbox);
        address.setPersonal(displayName, "UTF-8");
        return address;
    }

    static InternetAddress[] toInternetAddresses(List<Address> addresses) throws UnsupportedEncodingException {
        InternetAddress[] result = new InternetAddress[addresses.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = addresses.get(i).toInternetAddress();
        }
        return result;
    }

    /** null when there are none, as for a header the message lacks. */
    static List<Address> fromInternetAddresses(javax.mail.Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        List<Address> result = new ArrayList<>();
        for (javax.mail.Address address : addresses) {
            Address converted = new Address();
            if (address instanceof InternetAddress) {
                converted.displayName = ((InternetAddress) address).getPersonal();
                converted.mailbox = ((InternetAddress) address).getAddress();
            } else {
                converted.mailbox = address.toString();
            }
            result.add(converted);
        }
        return result;
    }
}
