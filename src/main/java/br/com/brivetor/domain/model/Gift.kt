/*
 * Models a gift that costs coins, with a fixed catalogue of default gifts in the companion object.
 */
package br.com.brivetor.domain.model

data class Gift(
    val id: String = "",
    val name: String = "",
    val icon: String = "",
    val coinPrice: Int = 0
) {
    companion object {
        /**
         * Seven built-in gifts, each with a distinct id and a coin price from 10 to 500; the list
         * is not ordered by price, since the 30-coin drink follows the 50-coin teddy.
         */
        val DEFAULT_GIFTS = listOf(
            Gift(id = "rose",       name = "Rosa Encantada", icon = "🌹",  coinPrice = 10),
            Gift(id = "chocolates", name = "Chocolates",     icon = "🍫",  coinPrice = 25),
            Gift(id = "teddy",      name = "Ursinho",        icon = "🧸",  coinPrice = 50),
            Gift(id = "cocktail",   name = "Drink",          icon = "Coquetel",  coinPrice = 30),
            Gift(id = "champagne",  name = "Champagne",      icon = "🍾",  coinPrice = 100),
            Gift(id = "diamond",    name = "Diamante",       icon = "💎",  coinPrice = 250),
            Gift(id = "crown",      name = "Coroa Imperial", icon = "👑",  coinPrice = 500)
        )
    }
}
