/*
 * Gson maps one attachment's JSON type, name, content bytes and size onto these public string
 * fields.
 */
package com.microsoft.office365.connectmicrosoftgraph.vo;

import com.google.gson.annotations.SerializedName;

public class AttachmentsVO {

    @SerializedName("@odata.type")
    public String mOdataType;

    @SerializedName("name")
    public String mName;

    @SerializedName("contentBytes")
    public String mContentBytes;

    @SerializedName("size")
    public String mSize;
}
