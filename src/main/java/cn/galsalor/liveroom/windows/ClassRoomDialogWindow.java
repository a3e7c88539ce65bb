/*
 * Bottom-anchored chat input dialog. newInstance packs the initial text, a mode tag and a banned
 * flag into arguments, onCreate reads them back, and onCreateDialog builds the window from them.
 * onClick checks the text according to the mode. When a PopWindowTextValue listener is set, it
 * passes the text on with code 1, then hides the keyboard, clears the input and dismisses.
 * onDismiss reports the current text with code 0, so the listener hears both a sent text and
 * whatever is left when the dialog closes.
 */
package cn.galsalor.liveroom.windows;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.interfaces.PopWindowTextValue;

import ui.util.MaxLengthTextWatcher;

import lib.fragment.app.BaseDialogFragment;

public class ClassRoomDialogWindow extends BaseDialogFragment implements View.OnClickListener {
    public EditText chatInput;
    public View sendButton;
    public String inputInfo = "";
    public int fromTag = 0;
    public boolean banned = false;
    public Dialog dialog;

    public PopWindowTextValue textValueListener;

    /**
     * Arguments are read back in onCreate, so the values survive the fragment being recreated. The
     * textInput parameter is stored under the fromTag key.
     */
    public static ClassRoomDialogWindow newInstance(String inputInfo, int textInput, boolean banned) {
        ClassRoomDialogWindow dialog = new ClassRoomDialogWindow();
        Bundle args = new Bundle();
        args.putString("inputInfo", inputInfo);
        args.putInt("fromTag", textInput);
        args.putBoolean("banned", banned);
        dialog.setArguments(args);
        return dialog;
    }

    public void clearInput(){
        chatInput.setText("");
    }

    /**
     * Uses the input's window token, so chatInput must already have been set by onCreateDialog.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) chatInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            // Mode 1 drops blank input silently and only enforces the upper limit. Every other
            // mode also warns on blank input and needs at least 10 characters. Length counts raw
            // characters including spaces, so "  hi      " (10 characters) passes the minimum
            // although its trimmed text is only two.
            if (fromTag == 1) {
                    if (TextUtils.isEmpty(chatInput.getText().toString().trim())) {
                        return;
                    }else if (chatInput.getText().length() > 2048)  {
                        ToastUtils.show(getContext().getString(R.string.send_empty_question_max_warn,2048));
                        return;
                    }
            } else {
                if (TextUtils.isEmpty(chatInput.getText().toString().trim())) {
                    ToastUtils.show(getContext().getString(R.string.send_empty_info_warn));
                    return;
                } else if (chatInput.getText().length() < 10) {
                    ToastUtils.show(getContext().getString(R.string.send_empty_question_short_warn));
                    return;
                } else if (chatInput.getText().length() > 2048) {
                    ToastUtils.show(getContext().getString(R.string.send_empty_question_max_warn, 2048));
                    return;
                }
            }
            // Without a listener a valid send does nothing: the text stays and the dialog stays
            // open. Clearing before dismiss means any onDismiss report that follows carries an
            // empty string.
            if (textValueListener != null) {
                textValueListener.sendTextValue(1, chatInput.getText().toString());
                hideKeyboard();
                clearInput();
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString yields null for an absent key, which would replace the empty
            // default.
            inputInfo = bundle.getString("inputInfo");
            fromTag = bundle.getInt("fromTag");
            banned = bundle.getBoolean("banned");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.room_chat_input, null);
        chatInput = layout.findViewById(R.id.chat_input);
        // The watcher gets the same 2048 limit that onClick checks before sending.
        chatInput.addTextChangedListener(new MaxLengthTextWatcher(getContext(), 2048));
        chatInput.setText(inputInfo);
        sendButton = layout.findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        dialog = new Dialog(getContext(), R.style.DialogCenter);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        // Bottom gravity, full width and wrapped height, together with ADJUST_RESIZE below, keep
        // the input bar docked above the soft keyboard.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogCenter);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        chatInput.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A banned user still sees the input text but cannot press send.
        if (banned) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EOLogger.i("==========setonDismiss==========");
        // Code 0 marks a close rather than a send, and the text passed may be an unsent draft.
        if (textValueListener != null) {
            textValueListener.sendTextValue(0, chatInput.getText().toString());
            hideKeyboard();
        }
    }
}
