/*
 * Shows the outcome of a code save from a DocumentCoderView. A successful CallbackResult gives a
 * short toast with the save-success text, and a failed one shows an error text through ToastUtils.
 */
package app.document;

import android.widget.Toast;

import app.evaluate.CommonUtilKt;
import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.entity.CallbackResult;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.document.DocumentCoderView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CodeSaveResultHandler implements Function1 {
    public final DocumentCoderView owner;

    public CodeSaveResultHandler(DocumentCoderView owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object obj) {
        CallbackResult result = (CallbackResult) obj;
        if (result.isSuccess()) {
            // The duration argument 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(this.owner.getContext(), this.owner.getContext().getString(R.string.class_room_code_view_save_success), 0).show();
        } else {
            int code = result.getResult();
            String message = CommonUtilKt.getErrorMessage(EOContextHolder.app(), code);
            // Result code 104 shows the room_save_error string. Any other failure shows the
            // message looked up for its code through the application context.
            String text = (result.getResult() == 104) ? this.owner.getContext().getString(R.string.room_save_error) : message;
            ToastUtils.show(text);
        }
        return Unit.INSTANCE;
    }
}
