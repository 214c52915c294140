/*
 * The phone and code given to the setters are shown as two stacked text views in a padded vertical
 * layout built in code, with no layout resource.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the phone number and the code of a binding that the SDK hands over.
 */
public class BindDialog extends Dialog {
    private String phone;
    private String code;

    public BindDialog(Context context) {
        super(context);
    }

    /**
     * Both setters return the dialog for chaining and must run before the first show, since
     * onCreate reads phone and code once when the dialog is created; null leaves a view empty.
     */
    public BindDialog setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public BindDialog setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, truncated: density 2.0 gives 32, density 1.5 gives 24.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView phoneView = new TextView(getContext());
        phoneView.setText(phone);
        layout.addView(phoneView);
        TextView codeView = new TextView(getContext());
        codeView.setText(code);
        layout.addView(codeView);
        setContentView(layout);
    }
}
