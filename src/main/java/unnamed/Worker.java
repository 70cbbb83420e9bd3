/*
 * Contract for a task that can be started, awaited and polled.
 */
package unnamed;

import java.io.EOFException;

public interface Worker {

    void start();

    void await() throws EOFException, InterruptedException, WorkerException;

    boolean isDone();
}
