package cn.galsalor.protocol.school

/**
 * Marks the operation byte of a course buy or sign-out, as sent in ClassOperationResponse.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class CourseOperation
