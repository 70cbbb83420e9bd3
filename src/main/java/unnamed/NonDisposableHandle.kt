/*
 * Stateless singleton whose dispose does nothing and childCancelled always returns false.
 */
package unnamed

public object NonDisposableHandle : DisposableHandle, ChildHandle {
    override fun dispose() {}
    override fun childCancelled(cause: Throwable): Boolean = false
    override fun toString(): String = "NonDisposableHandle"
}
