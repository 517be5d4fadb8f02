package com.elvoria.track.online.entity

/**
 * One online segment in seconds; an endTime of 0 means the segment is still open. pre and next
 * link the segments of this process into a list.
 */
class Online {
    var startTime: Long = 0
    /**
     * Stays 0 while the segment is open, so endTime - startTime is negative until it closes.
     */
    var endTime: Long = 0
    var front: Int = 0
    var pre: Online? = null
    var next: Online? = null
}
