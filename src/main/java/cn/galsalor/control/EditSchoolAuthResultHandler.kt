/*
 * Wraps the caller's edit-school authorization callback. On success it first triggers a
 * joined-schools refresh via contactsController, then passes every result on unchanged.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult

import java.util.HashMap

class EditSchoolAuthResultHandler(
    seq: Long,
    params: HashMap<*, *>,
    private val callback: (CallbackResult<String>) -> Unit
) : (CallbackResult<String>) -> Unit {

    override fun invoke(result: CallbackResult<String>) {
        if (result.isSuccess) {
            contactsController(EditSchoolAuthRefresh)
        }
        // Reached for failures too, after any refresh.
        callback.invoke(result)
    }

}
