/*
 * Requests runtime permissions from a FragmentActivity in two forms: request(...).subscribe gives
 * one yes or no, and requestEach(...).forEach gives a PermissionResult per permission. Permissions
 * already granted are answered at once without asking. The rest are asked through a headless
 * RequestFragment that the activity adds; it launches the system request in onCreate, hands the
 * result to whichever consumer it holds and removes itself.
 */
package unnamed

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions from an activity; the consumer learns whether all were granted.
 */
class PermissionRequest(private val activity: FragmentActivity) {

    fun request(vararg permissions: String) = Request(arrayOf(*permissions))

    /** Asks for the permissions; the consumer gets one [PermissionResult] per permission. */
    fun requestEach(vararg permissions: String) = EachRequest(arrayOf(*permissions))

    inner class EachRequest(private val permissions: Array<String>) {
        fun forEach(consumer: ValueConsumer) {
            // Only the missing permissions are asked for; the granted ones are answered first,
            // each as granted with no rationale.
            val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
            permissions.filter { it !in missing }.forEach { consumer.accept(PermissionResult(true, false)) }
            if (missing.isEmpty()) {
                return
            }
            val fragment = RequestFragment()
            fragment.permissions = missing.toTypedArray()
            // The rationale flag is read after the answer, so a refused permission reports whether
            // the app may still explain why it asks.
            fragment.eachConsumer = { result ->
                result.forEach { (permission, granted) ->
                    consumer.accept(PermissionResult(granted, activity.shouldShowRequestPermissionRationale(permission)))
                }
            }
            // commitAllowingStateLoss lets the fragment be added even after the activity has saved
            // its state.
            activity.supportFragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss()
        }
    }

    inner class Request(private val permissions: Array<String>) {
        fun subscribe(consumer: PermissionConsumer) {
            // Asks nothing and answers true at once when every permission is held; an empty list
            // also answers true.
            if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
                consumer.accept(true)
                return
            }
            val fragment = RequestFragment()
            fragment.permissions = permissions
            fragment.consumer = consumer
            activity.supportFragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss()
        }
    }

    /** A fragment without a view that asks once and removes itself. */
    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var consumer: PermissionConsumer? = null
        var eachConsumer: ((Map<String, Boolean>) -> Unit)? = null
        /**
         * Registered in a field initializer, before the fragment is created, as the activity
         * result API requires.
         */
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            consumer?.accept(result.isNotEmpty() && result.values.all { it })
            eachConsumer?.invoke(result)
            // The fragment removes itself after one answer, so each request uses a fresh fragment.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Launches when the fragment is created, using the permissions that were set before it
            // was added.
            launcher.launch(permissions)
        }
    }
}
