package com.e_i.presse.businessmodel

/**
 * The towns found for a searched name.
 */
class ElectionTownList(val list: List<ElectionTown>?, val name: String)
