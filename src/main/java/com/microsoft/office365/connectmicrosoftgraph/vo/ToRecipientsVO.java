package com.microsoft.office365.connectmicrosoftgraph.vo;

import com.google.gson.annotations.SerializedName;

/**
 * This class use for Recipients object
 */
public class ToRecipientsVO {

    /**
     * One To entry. The array in MessageVO holds one of these per address.
     */
    @SerializedName("EmailAddress")
    public EmailAddressVO emailAddress;
}
