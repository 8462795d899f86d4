/*
 * A view model with no state or methods of its own.
 */
package map

import androidx.lifecycle.ViewModel

class MapViewModel : ViewModel()
