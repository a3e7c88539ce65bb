/*
 * Caps editable text at maxLength characters by deleting back from the end of the latest
 * insertion, showing a warning toast for each character removed.
 */
package ui.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.liveroom.R;

public class MaxLengthTextWatcher implements TextWatcher {

    public int maxLength;
    public int textEnd = 0;
    public Context context;

    public MaxLengthTextWatcher(Context context, int maxLength) {
        this.context = context;
        // A negative limit is treated as 0.
        if (maxLength < 0) {
            maxLength = 0;
        }
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Marks where the latest change ends, so trimming starts just before that point. Example:
        // typing 3 characters at position 10 sets textEnd to 13, and one character over the limit
        // deletes the one at 12.
        textEnd = start + count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        Editable editable = s;

        while (editable.length() > maxLength) {
            textEnd--;
            editable.delete(textEnd, textEnd + 1);
            ToastUtils.show(context.getString(R.string.send_empty_question_max_warn, Integer.valueOf(2048)));
        }
    }
}
