/*
 * Holds two named Symbol marker objects exposed as static fields.
 */
package unnamed

internal object SelectSymbols {
    @JvmField
    val NO_DECISION: Any = Symbol("NO_DECISION")
    @JvmField
    val RETRY_ATOMIC: Any = Symbol("RETRY_ATOMIC")
}
