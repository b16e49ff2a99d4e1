// Stands in for MailCore2's com.libmailcore.Range: the indexes location through location + length.
package com.libmailcore;

public class Range {
    public final long location;
    public final long length;

    public Range(long location, long length) {
        this.location = location;
        this.length = length;
    }
}
