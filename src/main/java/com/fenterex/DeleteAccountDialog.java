/*
 * A dialog whose style, layout and view ids are looked up by name through ResourceHelper at run
 * time. Its content has a confirm text view and a quit view; each gets a new button background,
 * and quit only dismisses. The confirm action is given for each showing through showWithListener,
 * which calls show first because onCreate, where textView is found, runs during the first show.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.stringdecoder.StringDecoder;
import com.fenterex.lib.views.weidgets.ProgressView;

public class DeleteAccountDialog extends Dialog {

    private TextView textView;

    public DeleteAccountDialog(Context context) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View messageView = View.inflate(getContext(),
                ResourceHelper.getLayout(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null);
        textView = (TextView) messageView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        textView.setBackground(ButtonBackgroundFactory.createBackground());

        TextView quitView = (TextView) messageView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        quitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        quitView.setBackground(ButtonBackgroundFactory.createBackground());
        setContentView(messageView);
        if (getWindow() != null) {
            // A fixed 292 by 136 dp, converted to pixels for this screen; skipped when the dialog
            // has no window.
            getWindow().setLayout(ProgressView.dpToPx(getContext(), 292f), ProgressView.dpToPx(getContext(), 136f));
        }
    }

    public void showWithListener(View.OnClickListener listener) {
        show();
        textView.setOnClickListener(listener);
    }
}
