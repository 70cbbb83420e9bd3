/*
 * Functional interface with one dispose method, so a lambda can implement it.
 */
package unnamed

public fun interface DisposableHandle {
    public fun dispose()
}
