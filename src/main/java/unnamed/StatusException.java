/*
 * IOException created from an integer status code, with no message.
 */
package unnamed;

import java.io.IOException;

public final class StatusException extends IOException {
    public StatusException(int code) {
    }
}
