/*
 * Wraps one centered EditText that fills the width. It accepts numbers only through its input type
 * and at most four characters through a LengthFilter. A TextWatcher passes the whole current text
 * after every edit, so the callback sees partial codes such as "1" and "12" on the way to "1234".
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Entry of the 4-digit SMS code: digits only; every change of the code goes to the callback. */
public class CodeEditView extends LinearLayout {
    private static final int CODE_LENGTH = 4;
    private final EditText editText;
    private OnInputEndCallBack callBack;

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter cuts typed, pasted or programmatically set text beyond CODE_LENGTH, so the
        // callback never receives more than four characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setGravity(Gravity.CENTER);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made before a callback is set are not kept, and setting a callback later
                // does not replay the current text.
                if (callBack != null) {
                    callBack.onInputEnd(s.toString());
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void clearText() {
        // This edit also goes through the watcher, so the callback receives an empty string.
        editText.setText("");
    }

    public void setOnInputEndCallBack(OnInputEndCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnInputEndCallBack {
        void onInputEnd(String code);
    }
}
