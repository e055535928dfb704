// Stand-in for Anko sdk25-coroutines View.onClick: runs the suspend handler on each click.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

private object ClickScope : CoroutineScope

/**
 * The empty default has no dispatcher, while Anko's default context, UI, runs the handler on the
 * main thread.
 */
fun View.onClick(context: CoroutineContext = EmptyCoroutineContext, handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v ->
        val block: suspend () -> Unit = { handler(ClickScope, v) }
        block.startCoroutine(Continuation(context) { it.getOrThrow() })
    }
}
