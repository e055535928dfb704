// Stand-in for Anko commons Intents: startActivity / startActivityForResult with extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(createIntent(this, T::class.java, params), requestCode)

@PublishedApi
internal fun <T> createIntent(ctx: Context, clazz: Class<T>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(ctx, clazz)
    // Anko adds no flags here, while this stub gives a non-Activity context
    // FLAG_ACTIVITY_NEW_TASK.
    if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    for ((key, value) in params) {
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is List<*> -> putList(intent, key, value)
            is IntArray -> intent.putExtra(key, value)
            is LongArray -> intent.putExtra(key, value)
            is BooleanArray -> intent.putExtra(key, value)
            is FloatArray -> intent.putExtra(key, value)
            is DoubleArray -> intent.putExtra(key, value)
            is Array<*> -> when {
                // Arrays of any other element type fall to Serializable here, while Anko throws
                // for them.
                value.isArrayOf<String>() -> intent.putExtra(key, value as Array<String>)
                value.isArrayOf<Parcelable>() -> intent.putExtra(key, value as Array<Parcelable>)
                else -> intent.putExtra(key, value as Serializable)
            }
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    return intent
}

// Lists of Parcelables or Strings go in as typed array lists so that getParcelableArrayList /
// getStringArrayList read them back; other lists as Serializable.
@Suppress("UNCHECKED_CAST")
private fun putList(intent: Intent, key: String, value: List<*>) {
    // Anko itself has no list case and passes lists only through its Serializable branch.
    val list = value as? ArrayList<*> ?: ArrayList(value)
    when {
        list.all { it is Parcelable } && list.isNotEmpty() -> intent.putParcelableArrayListExtra(key, list as ArrayList<Parcelable>)
        list.all { it is String } -> intent.putStringArrayListExtra(key, list as ArrayList<String>)
        else -> intent.putExtra(key, list as Serializable)
    }
}
