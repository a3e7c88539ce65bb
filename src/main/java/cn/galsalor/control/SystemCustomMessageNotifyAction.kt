/*
 * Asks the given contacts controller to request its joined schools.
 */
package cn.galsalor.control

object SystemCustomMessageNotifyAction : (ContactsController) -> Unit {

  override fun invoke(p: ContactsController) {
    p.requestJoinedSchools()
  }

}
