package cn.galsalor.protocol.school

/**
 * Marks the pre-lecture result byte of a class, as sent in ClassInfo.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class PrelectResult
