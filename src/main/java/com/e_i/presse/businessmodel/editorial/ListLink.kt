/*
 * Titled link to a url, with an optional skin key.
 */
package com.e_i.presse.businessmodel.editorial

class ListLink(val title: String, val url: String, val skinKey: String?)
