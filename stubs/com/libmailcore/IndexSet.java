// Stands in for MailCore2's com.libmailcore.IndexSet: a set of message numbers or UIDs.
package com.libmailcore;

import java.util.TreeSet;

public class IndexSet {
    private final TreeSet<Long> indexes = new TreeSet<>();

    public static IndexSet indexSetWithIndex(long idx) {
        IndexSet result = new IndexSet();
        result.addIndex(idx);
        return result;
    }

    /** A negative length gives an empty set. */
    public static IndexSet indexSetWithRange(Range range) {
        IndexSet result = new IndexSet();
        for (long i = range.location; i <= range.location + range.length; i++) {
            result.addIndex(i);
        }
        return result;
    }

    public void addIndex(long idx) {
        indexes.add(idx);
    }

    public int count() {
        return indexes.size();
    }

    long[] toArray() {
        long[] result = new long[indexes.size()];
        int i = 0;
        for (Long index : indexes) {
            result[i++] = index;
        }
        return result;
    }
}
