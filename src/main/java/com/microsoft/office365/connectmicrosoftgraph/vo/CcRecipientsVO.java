/*
 * Wraps one carbon-copy recipient's address under the JSON key "EmailAddress".
 */
package com.microsoft.office365.connectmicrosoftgraph.vo;

import com.google.gson.annotations.SerializedName;

public class CcRecipientsVO {

    @SerializedName("EmailAddress")
    public EmailAddressVO emailAddress;
}
