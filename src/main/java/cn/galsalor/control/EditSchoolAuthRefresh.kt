/*
 * Object that asks a ContactsController to reload the joined-schools list after edit-school
 * authorization.
 */
package cn.galsalor.control

/**
 * 编辑学校的授权请求响应刷新已加入学校列表
 */
internal object EditSchoolAuthRefresh
    : (ContactsController) -> Unit {

    override fun invoke(controller: ContactsController) {
        controller.requestJoinedSchools()
    }

}
