package com.e_i.presse.businessmodel.globalconfiguration

import java.io.Serializable

/** The consent (CMP) settings of the global configuration, by name. */
class CMPConfiguration(val settings: Map<String, String>) : Serializable
