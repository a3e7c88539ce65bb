/*
 * Object that asks a given ContactsController to reload the joined-schools list after add-school
 * authorization.
 */
package cn.galsalor.control

/**
 * 加入学校的授权请求响应刷新已加入学校列表
 */
internal object AddSchoolAuthRefresh
    : (ContactsController) -> Unit {

    override fun invoke(controller: ContactsController) {
        controller.requestJoinedSchools()
    }

}
