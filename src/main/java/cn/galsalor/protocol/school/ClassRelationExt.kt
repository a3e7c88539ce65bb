/*
 * Groups a user's class relation with the school, course, class and user ids it belongs to.
 */
package cn.galsalor.protocol.school

data class ClassRelationExt(val sid: Long,
                            val courseId: Long,
                            val cid: Long,
                            val uid: Long,
                            val relation: ClassUserRelation)
