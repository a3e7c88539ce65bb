/*
 * Shows a full-width text input dialog at the screen bottom and reports its text to an optional
 * PopWindowTextValue listener. The init block inflates the layout and wires the send button and
 * text watcher before onCreate installs the view, and show then focuses the field. Each edit, send
 * click and dismissal passes the current text to the listener. The flag is true only when the text
 * is empty at a send click or dismissal.
 */
package app.drawing.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.interfaces.PopWindowTextValue

class ChatInputDialog(context: Context) : Dialog(context, R.style.DialogCenter), View.OnClickListener, TextWatcher {

    var inputEdit: EditText
    val sendButton: TextView
    /**
     * When null, edits, clicks and dismissals report nothing.
     */
    var listener: PopWindowTextValue? = null

    private var context: Context

    val contentView: View

    init {
        this.context = context
        // Inflated without a parent so that onCreate can install it as the dialog's content.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.room_chat_input,null)
        this.inputEdit = contentView.findViewById<EditText>(R.id.chat_input)!!
        this.sendButton = contentView.findViewById<TextView>(R.id.tv_send)!!
        this.sendButton.setText(R.string.finish_done)
        this.sendButton.setOnClickListener(this)
        this.inputEdit.addTextChangedListener(this)
    }

    /**
     * Empty text leaves the field unchanged; otherwise the cursor moves after the last character,
     * for example to index 5 for "hello".
     */
    fun fillText(text: String) {
        if (text.length > 0) {
            inputEdit.setText(text)
            inputEdit.setSelection(text.length)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView)

        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes a full-width strip,
        // and ADJUST_RESIZE lets the window shrink when the keyboard opens.
        val window:Window = getWindow()!!
        setCanceledOnTouchOutside(true)
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.DialogCenter)
        val lp:WindowManager.LayoutParams = window.getAttributes()
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.setAttributes(lp)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun show() {
        super.show()
        inputEdit.requestFocus()
    }

    override fun dismiss() {
        super.dismiss()
        // Hides the keyboard using the field's window token, then reports the final text, with the
        // flag true only for empty text.
        val incomManager: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        incomManager.hideSoftInputFromInputMethod(inputEdit.getWindowToken(), 0)
        if(inputEdit.text.toString().length > 0)
            listener?.sendTextValue(inputEdit.text.toString(), false)
        else
            listener?.sendTextValue(inputEdit.text.toString(), true)
    }

    /**
     * A send click reports the text and then calls dismiss, which reports the same text a second
     * time.
     */
    override fun onClick(v: View?) {
        when(v!!.getId()) {
            R.id.tv_send -> {
                if(inputEdit.text.toString().length > 0)
                    listener?.sendTextValue(inputEdit.text.toString(), false)
                else
                    listener?.sendTextValue(inputEdit.text.toString(), true)
                dismiss()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Reports every change with the flag false, reading the text from the field rather than from
     * s.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if(s!=null) {
            val text:String = inputEdit.text.toString()
            listener?.sendTextValue(text, false)
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
