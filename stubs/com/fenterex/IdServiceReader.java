package com.fenterex;

import android.content.Context;

/**
 * Stand-in for the reader of the shared advertising-id service (an outside SDK not available here), which
 * AdapterManager tries first when no maker's provider is installed: it reports the service as not installed.
 */
class IdServiceReader extends EmptyIdProvider {
    IdServiceReader(Context context) {
    }
}
