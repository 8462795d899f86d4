/*
 * Navigates the given controller to a destination or action id.
 */
package navigation

import androidx.navigation.NavController

fun navigateTo(id: Int, navController: NavController) = navController.navigate(id)
