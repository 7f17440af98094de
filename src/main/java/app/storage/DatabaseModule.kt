/*
 * Declares DatabaseModule, an empty class with no members or behaviour.
 */
package app.storage

class DatabaseModule
