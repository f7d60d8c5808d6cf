package com.e_i.presse.businessmodel

enum class ConnectionType(private val value: Int) {
    DEFAULT(0),
    GOOGLE(1),
    FACEBOOK(2);

    fun getValue(): Int {
        return value
    }


    /**
     * Returns a human readable value for the connexion type
     */
    val analyticsLabel: String
        get() = when (this.value) {
            // Maps the stored number, so DEFAULT and any unknown value get "login mdp".
            1 -> "Google"
            2 -> "Facebook"
            else -> "login mdp"
        }
}
