/*
 * List item with no data that marks a header position.
 */
package com.e_i.presse.repository.content.`object`

internal class DigitekaHeaderItem : ItemBase()
