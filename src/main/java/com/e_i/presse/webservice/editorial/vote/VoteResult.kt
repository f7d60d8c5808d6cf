/*
 * Immutable vote outcome; as VoteResultDeserializer builds it, missing flags read false, a missing
 * count reads 0, and message or options may be null. It is Serializable with a fixed
 * serialVersionUID.
 */
package com.e_i.presse.webservice.editorial.vote

import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption
import java.io.Serializable

class VoteResult(val isOpen: Boolean,
                 val isProtected: Boolean,
                 val isDisplay: Boolean,
                 val count: Int,
                 val message: String?,
                 val options: List<SurveyOption>?) : Serializable {

    companion object {
        private const val serialVersionUID = 3235173544492101707
    }
}
