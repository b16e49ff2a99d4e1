package com.microsoft.office365.connectmicrosoftgraph.vo;

import com.google.gson.annotations.SerializedName;

/**
 * This class use for email address of a recipient
 */
public class EmailAddressVO {

    /**
     * Written as the Address key inside each recipient's EmailAddress object.
     */
    @SerializedName("Address")
    public String mAddress;
}
