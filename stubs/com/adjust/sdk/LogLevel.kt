// Stand-in for the Adjust SDK's log level (not served here).
package com.adjust.sdk

/**
 * Adjust's LogLevel also has DEBUG through SUPPRESS.
 */
enum class LogLevel { VERBOSE }
