/*
 * Declares the bus contract, where dispatch hands one Event to one EventTarget.
 */
package app.events

import app.events.target.EventTarget

interface EventBus {
    fun dispatch(target: EventTarget, event: Event)
}
