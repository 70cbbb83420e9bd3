/*
 * A BaseCallback whose second type argument is fixed to CallbackStatus.
 */
package unnamed;

public interface TypedResultCallback<T> extends BaseCallback<T, CallbackStatus> {
}
