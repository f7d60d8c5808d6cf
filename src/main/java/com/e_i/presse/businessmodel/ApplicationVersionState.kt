package com.e_i.presse.businessmodel

import java.io.Serializable

class ApplicationVersionState(val state: State, val url: String?, val message: String?) : Serializable {

    enum class State {
        LATEST,   //this version is the latest available
        OLDER,    //a newer version is available
        OUTDATED  //this version is too old
    }

    companion object {
        /**
         * Fixed id for Java serialization; changing it stops previously serialized states from
         * loading.
         */
        const val serialVersionUID = -961493397306840387L
    }
}
