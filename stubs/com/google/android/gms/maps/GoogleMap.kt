package com.google.android.gms.maps

import android.os.Bundle
import android.view.*
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.MapStyleOptions

/** Stand-in for Google Maps: a green tile that is loaded at once and hands taps on. */
class SupportMapFragment : Fragment() {
    private val map = GoogleMap()
    /**
     * Calls back at once, unlike the Maps SDK, which calls back on the main thread once the map is
     * ready.
     */
    fun getMapAsync(callback: (GoogleMap) -> Unit) = callback(map)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        View(inflater.context).apply { setBackgroundColor(0xFFAAD3A0.toInt()); setOnClickListener { map.onClick() } }
}

class GoogleMap {
    val uiSettings = UiSettings()
    internal var onClick = {}
    fun setOnMapLoadedCallback(callback: () -> Unit) = callback()
    fun setMapStyle(style: MapStyleOptions) {}
    fun setBuildingsEnabled(on: Boolean) {}
    fun setOnMarkerClickListener(listener: () -> Boolean) {}
    fun setOnMapClickListener(listener: () -> Unit) { onClick = listener }
}

class UiSettings {
    fun setZoomGesturesEnabled(on: Boolean) {}; fun setTiltGesturesEnabled(on: Boolean) {}
    fun setScrollGesturesEnabled(on: Boolean) {}; fun setMapToolbarEnabled(on: Boolean) {}
    fun setRotateGesturesEnabled(on: Boolean) {}; fun setCompassEnabled(on: Boolean) {}
}
