// Stands in for MailCore2's com.libmailcore.AbstractMessage: a message's header and its attachments.
package com.libmailcore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMessage implements Serializable {
    final MessageHeader header = new MessageHeader();
    List<AbstractPart> attachments = new ArrayList<>();

    public MessageHeader header() {
        return header;
    }

    public List<AbstractPart> attachments() {
        return attachments;
    }
}
