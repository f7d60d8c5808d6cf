package com.e_i.presse.view.contentlist.entity

/**
 * The list of an entity's contents that an entity link opens (set its entity before it is shown).
 */
class EntityContentListFragment : ContentListByEntityFragment()
