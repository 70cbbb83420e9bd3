/*
 * Extends KCallable and Function with boolean modifier flags; isSuspend overrides KCallable's own
 * property.
 */
package unnamed

import kotlin.reflect.KCallable

public interface FunctionModifiers<out R> : KCallable<R>, Function<R> {
    public val isInline: Boolean

    public val isExternal: Boolean

    public val isOperator: Boolean

    public val isInfix: Boolean

    public override val isSuspend: Boolean
}
