// Stand-in for Google+ PlusOneButton (a view holding the page URL it would +1).
package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;

public class PlusOneButton extends View {
    public String url;
    public int activityRequestCode;

    public PlusOneButton(Context context) {
        super(context);
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
        this.activityRequestCode = activityRequestCode;
    }
}
