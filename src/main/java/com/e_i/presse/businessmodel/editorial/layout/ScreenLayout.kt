/*
 * Serializable base holding a screen's blocks, which default to an empty list.
 */
package com.e_i.presse.businessmodel.editorial.layout

import java.io.Serializable

open class ScreenLayout(val blocks: List<BlockLayoutBase> = emptyList()): Serializable {
    companion object {
        const val serialVersionUID: Long = -5791291676507969170L
    }
}
