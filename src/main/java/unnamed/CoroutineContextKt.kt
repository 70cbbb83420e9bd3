/*
 * Builds a ContextScope from a context and adds a job from createJob only when the context holds
 * no Job.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

fun CoroutineScope(context: CoroutineContext): CoroutineScope =
    ContextScope(if (context[Job] != null) context else context + createJob()
)
