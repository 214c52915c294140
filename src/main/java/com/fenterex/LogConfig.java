/*
 * Both constants copy DebugUtils.flags when this class is initialized.
 */
package com.fenterex;

/** The debug log level under the names the id providers read it by. */
final class LogConfig {
    static final int level = DebugUtils.flags;
    static final int logLevel = DebugUtils.flags;
}
