/*
 * Single-method source of a VideoController.
 */
package unnamed;

public interface VideoControllerProvider {
   VideoController getVideoController();
}
