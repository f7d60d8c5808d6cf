/*
 * String-keyed map of analytics dimension values, serializable through HashMap.
 */
package com.e_i.presse.businessmodel.editorial

class AnalyticsDimensions : HashMap<String, String>() {
    companion object {
        private const val serialVersionUID = 4417881737052375062L
    }
}
