/*
 * Serializable record of seven strings, status mutable and nullable; toString joins title and
 * meaning with a space.
 */
package com.rendator.model

import java.io.Serializable

class RendaTor(val id: String, val title: String, val meaning: String, val information: String, val benefit: String, val image: String, var status: String?): Serializable {
    override fun toString(): String {
        return "$title $meaning"
    }

}
