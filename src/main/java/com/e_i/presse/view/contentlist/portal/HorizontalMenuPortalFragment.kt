/*
 * Reuses PortalFragment unchanged under its own class name.
 */
package com.e_i.presse.view.contentlist.portal

class HorizontalMenuPortalFragment : PortalFragment()
