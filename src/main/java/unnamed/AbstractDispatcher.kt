/*
 * Declares an abstract internal dispatcher that joins DispatcherBase with DispatcherFeature and
 * adds no members.
 */
package unnamed

internal abstract class AbstractDispatcher : DispatcherBase(), DispatcherFeature
