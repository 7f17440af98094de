/*
 * o caches one array per trie level, root first, so f reads an element from the last cached array
 * using the low five bits of l; after l moves, i refetches the levels below a five-bit carry.
 */
package app.trie

import app.trie.a_2

// List iterator over a trie of nested arrays; keeps the path from the root down to the current leaf
internal class TrieIterator<out E>(
    root:Array<Any?>,
    initSize:Int,
    initCapacity:Int,
    initialDepth:Int
) : a_2<E>(initSize,initCapacity){
    var n = initialDepth
    val o = arrayOfNulls<Any?>(initialDepth)
    var p = initSize == initCapacity
    init {
        val basePath = initSize == initCapacity
        o[0] = root
        // When size equals capacity, the path targets index size-1 instead of size, and p starts
        // true.
        h((initSize-(if (basePath) 1 else 0)), 1)
    }
    @Suppress("UNCHECKED_CAST")
    private fun f():E{
        val leafNode = o[n-1] as Array<Any?>
        return leafNode[l and 0x1f] as E
    }
    //filling in target path of a leaf
    private fun h(index:Int, fillComponent:Int){
        var shift = (n-fillComponent)*5
        for(i in fillComponent until n){
            @Suppress("UNCHECKED_CAST")
            o[i] = (o[i-1] as Array<Any?>)[(index shr shift) and 0x1f]
            shift -=5
        }
    }
    private fun i(newIndex:Int){
        var commonDepth = 0
        // Counts the trailing five-bit digits equal to newIndex; with n=3 and l stepping to 32,
        // one zero digit is found, so h(32, 2) sets o[2] to o[1][1].
        while (((l shr commonDepth) and 0x1f) == newIndex) { commonDepth += 5 }
        if (commonDepth > 0) h(l,n-1-commonDepth/5+1)
    }

    override fun next(): E {
        if(!hasNext()) throw NoSuchElementException()
        val nextElement = f()
        if(++l == m){
            p = true
        } else {
            i(0)
        }
        return nextElement
    }

    override fun previous(): E {
        if(!hasPrevious()) throw NoSuchElementException()
        l--
        if(p){
            p = false
            return f()
        } else {
            i(0x1f)
        }
        return f()
    }

}
