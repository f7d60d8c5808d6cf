package com.e_i.presse.webservice.location

import com.e_i.presse.storage.database.entity.AreaEntity
import com.e_i.presse.storage.database.entity.CityEntity

/** The towns and their areas (départements), as stored in the database. */
class CityWithAreaDto(val cities: List<CityEntity>, val areas: List<AreaEntity>)
