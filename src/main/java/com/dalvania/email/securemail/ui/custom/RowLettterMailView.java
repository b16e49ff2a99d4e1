/*
 * A horizontal LinearLayout that sizes itself to its content; it sets its own wrap-content layout
 * parameters, so a parent adding it need not supply any.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.widget.LinearLayout;

public class RowLettterMailView extends LinearLayout {

    public RowLettterMailView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }
}
