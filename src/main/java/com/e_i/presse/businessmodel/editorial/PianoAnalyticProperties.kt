/*
 * String-keyed map of analytics property values of any type, serializable through HashMap.
 */
package com.e_i.presse.businessmodel.editorial

class PianoAnalyticProperties : HashMap<String, Any>() {
    companion object {
        private const val serialVersionUID = 8046307365397269061L
    }
}
