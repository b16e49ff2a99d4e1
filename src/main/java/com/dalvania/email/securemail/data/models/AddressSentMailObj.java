/*
 * Holds the to, cc and bcc recipient lists of an outgoing mail. The three-list constructor
 * rebuilds them so that no address appears twice, either within a list or across lists; the
 * no-argument constructor leaves all three lists null until the setters fill them. showMailog
 * writes each address with its list name to the debug log.
 */
package com.dalvania.email.securemail.data.models;

import com.dalvania.email.securemail.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AddressSentMailObj {
    private ArrayList<String> toAddress;
    private ArrayList<String> ccAddress;
    private ArrayList<String> bccAddress;
    private final String TAG = getClass().getSimpleName();

    public AddressSentMailObj() {
    }

    /**
     * All three lists must be non-null, as each one is iterated.
     */
    public AddressSentMailObj(ArrayList<String> toAddress, ArrayList<String> ccAddress, ArrayList<String> bccAddress) {
        getIgnoreDuplicate(toAddress, ccAddress, bccAddress);
    }

    // Keeps each address only in the first of to, cc, bcc where it appears
    private void getIgnoreDuplicate(ArrayList<String> toAddress, ArrayList<String> ccAddress, ArrayList<String> bccAddress) {
        // Maps each address to the first list that claimed it; putting an address only when absent
        // is what gives to priority over cc and cc over bcc. For example, to [a, b], cc [b, c] and
        // bcc [a, d] end as to {a, b}, cc {c} and bcc {d}.
        HashMap<String, String> hashMap = new HashMap<>();
        for (String address : toAddress) {
            if (!hashMap.containsKey(address)) {
                hashMap.put(address, "to");
            }
        }

        for (String address : ccAddress) {
            if (!hashMap.containsKey(address)) {
                hashMap.put(address, "cc");
            }
        }
        for (String address : bccAddress) {
            if (!hashMap.containsKey(address)) {
                hashMap.put(address, "bcc");
            }
        }
        this.toAddress = new ArrayList<>();
        this.ccAddress = new ArrayList<>();
        this.bccAddress = new ArrayList<>();

        // The new lists are filled by walking the map, so the order within each list follows
        // HashMap iteration, not the order the caller gave.
        Set<Map.Entry<String, String>> set = hashMap.entrySet();
        Iterator<Map.Entry<String, String>> iter = set.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> mEntry = iter.next();
            String address = mEntry.getKey().toString();
            String type = mEntry.getValue().toString();
            if ("to".equals(type)) {
                this.toAddress.add(address);
            } else if ("cc".equals(type)) {
                this.ccAddress.add(address);
            } else if ("bcc".equals(type)) {
                this.bccAddress.add(address);
            }
        }
    }

    public ArrayList<String> getToAddress() {
        return toAddress;
    }

    public void setToAddress(ArrayList<String> toAddress) {
        this.toAddress = toAddress;
    }

    public ArrayList<String> getCcAddress() {
        return ccAddress;
    }

    public void setCcAddress(ArrayList<String> ccAddress) {
        this.ccAddress = ccAddress;
    }

    public ArrayList<String> getBccAddress() {
        return bccAddress;
    }

    public void setBccAddress(ArrayList<String> bccAddress) {
        this.bccAddress = bccAddress;
    }

    public void showMailog() {
        for (String address : toAddress) {
            DebugLog.D(TAG, address + "|to");
        }
        for (String address : ccAddress) {
            DebugLog.D(TAG, address + "|cc");
        }
        for (String address : bccAddress) {
            DebugLog.D(TAG, address + "|bcc");
        }
    }


}
