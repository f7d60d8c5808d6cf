/*
 * Vote request on "grdc/vote": the constructor adds the poll key and the position as the "pollkey"
 * and "position" parameters, and VoteJsonParser parses the replies.
 */
package com.e_i.presse.webservice.editorial.vote

import com.e_i.presse.webservice.JsonWebserviceBase

class VoteWebservice(key: String, position: Int) : JsonWebserviceBase<VoteResult, VoteResponse, VoteJsonParser>("grdc/vote") {

    override fun getParser(): VoteJsonParser {
        return VoteJsonParser()
    }

    init {
        addParameter("pollkey", key)
        addParameter("position", position.toString())
    }

}
