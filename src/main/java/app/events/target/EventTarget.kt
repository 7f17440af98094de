/*
 * Declares EventTarget, an empty marker type for the receiver in EventBus.dispatch.
 */
package app.events.target

interface EventTarget
