/*
 * Declares an abstract internal task type built on TaskBase that adds no members.
 */
package unnamed

internal abstract class AbstractDispatchedTask: TaskBase()
