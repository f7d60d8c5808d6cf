/*
 * Two-value gender enumeration used by the optional gender in EntityInfos.
 */
package com.e_i.presse.businessmodel.editorial.content

@Suppress("SpellCheckingInspection")
enum class Gender {
    MALE, FEMALE
}
