/*
 * A promotion block's call-to-action: its label and URL.
 */
package com.e_i.presse.businessmodel.editorial.content.blocautoredac

import java.io.Serializable

class BlocAutoRedacCta(val label: String, val url: String) : Serializable
