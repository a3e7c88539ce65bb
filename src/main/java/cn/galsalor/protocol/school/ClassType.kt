package cn.galsalor.protocol.school

/**
 * Marks a class (lesson) type short, as sent in ClassInfo.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class ClassType
