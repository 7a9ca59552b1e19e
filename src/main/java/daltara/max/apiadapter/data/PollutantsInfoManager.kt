/*
 * Creates its single instance eagerly when the companion loads, and the private constructor leaves
 * getInstance as the only way to reach it.
 */
package daltara.max.apiadapter.data

/**
 * The pollutants' info, one instance for the whole application.
 */
class PollutantsInfoManager private constructor() {
    companion object {
        private val instance = PollutantsInfoManager()

        fun getInstance(): PollutantsInfoManager = instance
    }
}
