package com.google.android.gms.maps.model

import android.content.Context

/** Stand-in for the Maps style, read from a raw resource. */
class MapStyleOptions(json: String) {
    companion object {
        fun loadRawResourceStyle(context: Context, id: Int) =
            MapStyleOptions(context.resources.openRawResource(id).reader().readText())
    }
}
