/*
 * Gson maps one mail's subject, body, recipient arrays for each kind, and attachments onto these
 * fields. The hasAttachments flag is kept as a string rather than a boolean.
 */
package com.microsoft.office365.connectmicrosoftgraph.vo;

import com.google.gson.annotations.SerializedName;

public class MessageVO {

    @SerializedName("Subject")
    public String mSubject;

    @SerializedName("Body")
    public BodyVO mBody;

    @SerializedName("ToRecipients")
    public ToRecipientsVO[] mToRecipients;

    @SerializedName("CcRecipients")
    public CcRecipientsVO[] mCcRecpients;

    @SerializedName("BccRecipients")
    public BccRecipientsVO[] mBccRecpients;

    @SerializedName("Attachments")
    public AttachmentsVO[] mAttachments;

    @SerializedName("hasAttachments")
    public String mHasAttachments;
}
