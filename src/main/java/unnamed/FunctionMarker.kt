/*
 * Marker interface adding no members beyond those it inherits from pq7.
 */
package unnamed

public interface FunctionMarker : pq7
