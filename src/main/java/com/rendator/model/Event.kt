/*
 * Nests two data classes holding a position, one with a message.
 */
package com.rendator.model

class Event {

    data class Refresh(var position: Int, var message: String)

    data class Position(var position: Int)

}
