package cn.galsalor.protocol.school

/**
 * Marks the rights int of a school assistant, as sent in SchoolAssistant.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class RoleRight
