/*
 * Declares UuidRegistry, a class with no members, taken by HomeViewModel's constructor.
 */
package app.uuid

class UuidRegistry
