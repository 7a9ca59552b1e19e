/*
 * Holds fixed flavor values as companion functions, so callers read them without an instance.
 */
package daltara.max.appollution.configurations

/**
 * The Haifa flavor's settings.
 */
class AppConfig {
    companion object {
        /** 102: the API takes user and password; 103: the user alone. */
        fun autoHeaderType(): Int = 102

        /** Data times are shown as the end of their period. */
        fun isTimeEndingDataTimePresentation(): Boolean = true
    }
}
