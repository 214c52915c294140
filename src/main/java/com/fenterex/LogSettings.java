/*
 * level copies DebugUtils.flags when this class is initialized.
 */
package com.fenterex;

/** The debug log level under the name one id provider reads it by. */
final class LogSettings {
    static final int level = DebugUtils.flags;
}
