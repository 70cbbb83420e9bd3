/*
 * Suppresses by attaching exception to cause through Throwable.addSuppressed.
 */
package unnamed

open class SuppressingExceptionStrategy : ThrowableStrategy() {
    override fun suppress(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
