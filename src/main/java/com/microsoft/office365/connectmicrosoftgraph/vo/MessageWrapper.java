package com.microsoft.office365.connectmicrosoftgraph.vo;

import com.google.gson.annotations.SerializedName;

/**
 * This class wraper all information of mail
 */
public class MessageWrapper {

    @SerializedName("Message")
    public MessageVO mMessage;
    
    /**
     * Wraps the message so that it serializes under a top-level Message key.
     */
    public MessageWrapper(MessageVO msg) {
        mMessage = msg;
    }
}
