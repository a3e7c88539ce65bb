package cn.galsalor.protocol.school

/**
 * Marks a class study-type byte, as sent in ClassInfo.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class StudyType
