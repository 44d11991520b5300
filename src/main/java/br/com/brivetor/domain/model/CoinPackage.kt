/*
 * Describes a coin bundle with pricing, badge styling and display order.
 */
package br.com.brivetor.domain.model

data class CoinPackage(
    val id        : String  = "",
    val name      : String  = "",
    val coins     : Int     = 100,
    val bonusCoins: Int     = 0,
    val priceBrl  : Double  = 19.90,
    val badge     : String  = "",
    val badgeColor: String  = "#FFB300",
    val popular   : Boolean = false,
    val active    : Boolean = true,
    val order     : Int     = 0
) {
    /**
     * Sum of base and bonus coins, recomputed on every read; for example, 100 coins plus 20 bonus
     * gives 120.
     */
    val totalCoins: Int get() = coins + bonusCoins
}
