/*
 * Declares the UartDao interface, which has no members of its own.
 */
package app.uart.db

interface UartDao
