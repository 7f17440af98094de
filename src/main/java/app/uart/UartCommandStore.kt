/*
 * Class taking a UartDao at construction; it keeps no reference and has no members.
 */
package app.uart

import app.uart.db.UartDao

class UartCommandStore(dao: UartDao)
