package app.util

/** Milliseconds as whole seconds (the remainder dropped); null stays null. */
fun millisToSeconds(millis: Number?): Int? = millis?.let { (it.toLong() / 1000).toInt() }

/** Milliseconds as seconds with a fraction; null stays null. */
fun millisToSecondsFloat(millis: Number?): Float? = millis?.let { it.toFloat() / 1000 }
