/*
 * Declares an open exception type that extends BaseException and has no members.
 */
package unnamed

open class AppException : BaseException()
