package app.dispatch

import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/** Runs the coroutines given to it on the executor's threads. */
fun ExecutorDispatcher(service: ExecutorService): CoroutineDispatcher = service.asCoroutineDispatcher()
