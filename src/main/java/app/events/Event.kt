/*
 * Declares Event, an empty marker type that EventBus.dispatch accepts as its event.
 */
package app.events

interface Event
