// Stand-in for org.jetbrains.concurrency: promises, and errors that carry a message for the user.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture

interface Promise<T> {
  fun onSuccess(handler: (T) -> Unit): Promise<T>

  fun onError(handler: (Throwable) -> Unit): Promise<T>
}

class AsyncPromise<T> : Promise<T> {
  private val future = CompletableFuture<T>()

  override fun onSuccess(handler: (T) -> Unit) = apply { future.thenAccept { handler(it) } }

  override fun onError(handler: (Throwable) -> Unit) = apply { future.exceptionally { handler(it); null } }

  fun setResult(result: T) = future.complete(result)

  fun setError(error: Throwable) = future.completeExceptionally(error)
}

class MessageError(message: String) : RuntimeException(message)

val Exception.isMessageError: Boolean
  get() = this is MessageError
