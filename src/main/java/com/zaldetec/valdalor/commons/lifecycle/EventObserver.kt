package com.zaldetec.valdalor.commons.lifecycle

import androidx.lifecycle.Observer

/**
 * An Observer of Events that calls onEventUnhandledContent only for content not yet handed out.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
