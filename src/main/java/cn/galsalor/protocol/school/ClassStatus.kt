package cn.galsalor.protocol.school

/**
 * Marks a class (lesson) status byte, as sent in ClassInfo and ModifyClassStatusNotify.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class ClassStatus
