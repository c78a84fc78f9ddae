package com.zaldetec.valdalor.commons.lifecycle

/**
 * Data exposed through LiveData that represents an event: its content is handed out once.
 */
class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    /**
     * Returns the content, or null once it has been handed out.
     */
    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
}
