package com.google.android.gms.maps.model

import android.content.Context

class MapStyleOptions(val json: String) {
    companion object {
        @JvmStatic fun loadRawResourceStyle(context: Context, id: Int) =
            MapStyleOptions(context.resources.openRawResource(id).reader().readText())
    }
}
