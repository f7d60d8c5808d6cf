/*
 * Holds descriptive details about a named entity (image, texts, birth and death data, gender,
 * update date, links). Two instances are equal when all their constructor values match, and
 * hasData reports whether any optional detail is actually filled in.
 */
package com.e_i.presse.businessmodel.editorial.content

import java.util.Date

class EntityInfos
(val name: String,
 val image: String?,
 val description: String?,
 val headline: String?,
 val headlineUrl: String?,
 val birthday: Date?,
 val placeOfBirth: String?,
 val death: Date?,
 val placeOfDeath: String?,
 val gender: Gender?,
 val lastUpdate: Date?,
 var additionalLinks: List<EntityLink>?) {

    // Mutable flag that starts false; it is left out of both equality and hasData, so setting it
    // never changes how instances compare.
    var hasContents: Boolean = false

    // Equality compares every constructor field and ignores hasContents.
    override fun equals(other: Any?): Boolean {
        if (other is EntityInfos) {
            return name == other.name
                    && lastUpdate == other.lastUpdate
                    && image == other.image
                    && description == other.description
                    && headline == other.headline
                    && headlineUrl == other.headlineUrl
                    && birthday == other.birthday
                    && placeOfBirth == other.placeOfBirth
                    && death == other.death && placeOfDeath == other.placeOfDeath
                    && gender == other.gender && additionalLinks == other.additionalLinks
        }
        // Falls back to reference identity, which is false for any object that is not an
        // EntityInfos.
        return super.equals(other)
    }

    // Hashing only the name stays consistent with equals, since equal instances share a name, and
    // it keeps the hash stable when additionalLinks is reassigned.
    override fun hashCode(): Int {
        return name.hashCode()
    }

    // True as soon as any optional field holds something; empty strings and empty link lists count
    // as absent, and name, headlineUrl and gender are ignored, so an instance with only a gender
    // returns false.
    fun hasData(): Boolean {
        return image.isNullOrEmpty().not()
                || description.isNullOrEmpty().not()
                || headline.isNullOrEmpty().not()
                || birthday != null
                || placeOfBirth.isNullOrEmpty().not()
                || death != null
                || placeOfDeath.isNullOrEmpty().not()
                || lastUpdate != null
                || additionalLinks.isNullOrEmpty().not()
    }
}
