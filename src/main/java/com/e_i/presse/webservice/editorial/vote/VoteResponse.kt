/*
 * Names VoteResult as the payload type of the vote response for JsonResponseBase.
 */
package com.e_i.presse.webservice.editorial.vote

import com.e_i.presse.core.webservice.JsonResponseBase

class VoteResponse : JsonResponseBase<VoteResult>()
