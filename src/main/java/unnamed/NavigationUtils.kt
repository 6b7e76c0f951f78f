/*
 * Thin wrappers over Jetpack Navigation: finding the NavController that hosts a fragment, and
 * navigating along an action with arguments.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

object NavigationUtils {
    fun navController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)

    fun navigate(navController: NavController, actionId: Int, args: Bundle) = navController.navigate(actionId, args)
}
