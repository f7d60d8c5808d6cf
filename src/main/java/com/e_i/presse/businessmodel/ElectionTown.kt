/*
 * Holds an election town with its optional postal code and sub-towns, treating two towns as equal
 * when name and postal code match, whatever their sub-town lists.
 */
package com.e_i.presse.businessmodel

class ElectionTown(
    val name: String,
    val postalCode: String?,
    val subTownList: List<ElectionSubTown>
) {

    override fun equals(other: Any?): Boolean {
        return if (other is ElectionTown) {
            name == other.name && postalCode == other.postalCode
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, with a null postal code contributing 0.
        return 31 * name.hashCode() + (postalCode?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return name
    }

    fun toStringWithNameFirst(): String {
        return if (postalCode.isNullOrEmpty()) {
            name
        } else {
            "$name ($postalCode)"
        }
    }

    /**
     * A null or empty postal code leaves just the name, as in the other formats.
     */
    fun toStringWithPostalCodeFirst(): String {
        return if (postalCode.isNullOrEmpty()) {
            name
        } else {
            "$postalCode - $name"
        }
    }
}
