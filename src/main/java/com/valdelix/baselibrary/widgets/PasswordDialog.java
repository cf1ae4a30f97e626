/*
 * Dialog built from a fixed layout with a text field and two buttons. Cancel only dismisses. OK
 * dismisses and then passes the typed text to the listener, if one is set.
 */
package com.valdelix.baselibrary.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.valdelix.baselibrary.R;

/**
 * 厂家密码输入框：确定后把输入交给 OnInputListener
 */
public class PasswordDialog extends Dialog {
    private OnInputListener onInputListener;

    public PasswordDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_password);
        final EditText passwordEt = findViewById(R.id.password_et);
        findViewById(R.id.password_cancel_btn).setOnClickListener(v -> dismiss());
        findViewById(R.id.password_ok_btn).setOnClickListener(v -> {
            // The text is read after dismiss; dismissing does not clear the EditText, so the
            // listener still gets what was typed.
            dismiss();
            if (onInputListener != null) {
                onInputListener.onInput(passwordEt.getText().toString());
            }
        });
    }

    /**
     * Returns this so the listener can be chained before show; the listener can be set or replaced
     * any time before OK is pressed.
     */
    public PasswordDialog setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
        return this;
    }

    public interface OnInputListener {
        void onInput(String s);
    }
}
