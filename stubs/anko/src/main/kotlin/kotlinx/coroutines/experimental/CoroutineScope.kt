// Stand-in for kotlinx.coroutines.experimental.CoroutineScope (pre-1.0 coroutines), used only as the receiver type of click handlers.
package kotlinx.coroutines.experimental

interface CoroutineScope
