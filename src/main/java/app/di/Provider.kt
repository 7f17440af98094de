/*
 * Aliases javax.inject.Provider so that code here can name it Provider.
 */
package app.di

typealias Provider<T> = javax.inject.Provider<T>
