/*
 * A contract for a source that exposes an item count and a flow of items.
 */
package app.paging

import kotlinx.coroutines.flow.Flow

interface PagedSource<T> {
    val count: Int
    fun pagingFlow() : Flow<T>
}
