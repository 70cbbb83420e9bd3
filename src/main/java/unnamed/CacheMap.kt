package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * A map that ad loads on the main thread and reads from other threads may share.
 */
class CacheMap<K : Any, V : Any> : ConcurrentHashMap<K, V>()
