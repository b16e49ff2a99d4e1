// Stands in for MailCore2's com.libmailcore.IndexSet: a set of message numbers or UIDs.
package com.libmailcore;

import java.util.ArrayList;
import java.util.List;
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
        result.addRange(range);
        return result;
    }

    public void addIndex(long idx) {
        indexes.add(idx);
    }

    public void addRange(Range range) {
        for (long i = range.location; i <= range.location + range.length; i++) {
            addIndex(i);
        }
    }

    /** The set as runs of consecutive indexes, lowest first. */
    public List<Range> allRanges() {
        List<Range> result = new ArrayList<>();
        for (long index : toArray()) {
            Range last = result.isEmpty() ? null : result.get(result.size() - 1);
            if (last != null && index == last.location + last.length + 1) {
                result.set(result.size() - 1, new Range(last.location, last.length + 1));
            } else {
                result.add(new Range(index, 0));
            }
        }
        return result;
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
