package com.google.android.gms.maps

import android.os.Bundle
import android.view.*
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.MapStyleOptions

/** Stand-in for Google Maps: a green tile that is loaded at once and hands taps on. */
class SupportMapFragment : Fragment() {
    private val map = GoogleMap()
    fun getMapAsync(callback: (GoogleMap) -> Unit) = callback(map)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        View(inflater.context).apply { setBackgroundColor(0xFFAAD3A0.toInt()); setOnClickListener { map.onClick() } }
}

class GoogleMap {
    val uiSettings = UiSettings()
    internal var onClick = {}
    fun setOnMapLoadedCallback(callback: () -> Unit) = callback()
    fun setMapStyle(style: MapStyleOptions) {}
    fun k(on: Boolean) {}
    fun u(listener: () -> Boolean) {}
    fun s(listener: () -> Unit) { onClick = listener }
}

class UiSettings {
    fun Q(on: Boolean) {}; fun P(on: Boolean) {}; fun O(on: Boolean) {}
    fun L(on: Boolean) {}; fun N(on: Boolean) {}; fun K(on: Boolean) {}
}
