/*
 * Declares an empty class with no constructor parameters or members.
 */
package app.compose.saveable

class ApplicationModule
