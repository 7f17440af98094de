/*
 * Holds a single mutable, untyped eventBus slot, which stays null until a caller assigns it.
 */
package app.events.holder

object EventBusHolder {
    var eventBus: Any? = null
}
