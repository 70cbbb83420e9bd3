/*
 * Open subclass of ao7 declaring no members of its own.
 */
package unnamed

public open class bo7 : ao7()
