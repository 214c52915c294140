package com.fenterex;

import android.content.Context;

/**
 * Stand-in for one device maker's advertising-id provider that AdapterManager picks by maker/brand: the maker's id
 * service and its protocol are outside code not available here, so this reports it as not installed.
 */
class ManufacturerIdProvider extends EmptyListener {
    ManufacturerIdProvider(Context context) {
    }
}
