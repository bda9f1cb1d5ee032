package com.facebook;

/**
 * Stand-in for the Facebook SDK's LoggingBehavior: what Settings may log.
 */
public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS
}
