/*
 * Names io.socket.client.Socket as SocketClient, so both names refer to one type.
 */
package app.livesocket

typealias SocketClient = io.socket.client.Socket
