package com.e_i.presse.businessmodel.user

import java.io.Serializable

/** The user's interactions kept on the device: how many times each action was done, by its name. */
class UserActions(val counts: HashMap<String, Int> = HashMap()) : Serializable
