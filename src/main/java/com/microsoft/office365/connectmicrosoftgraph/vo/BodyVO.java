/*
 * Holds a mail body's content type and text for Gson under capitalized JSON keys.
 */
package com.microsoft.office365.connectmicrosoftgraph.vo;

import com.google.gson.annotations.SerializedName;

public class BodyVO {

    @SerializedName("ContentType")
    public String mContentType;

    @SerializedName("Content")
    public String mContent;
}
