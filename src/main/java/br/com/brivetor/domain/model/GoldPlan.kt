/*
 * Describes a time-limited plan with a coin cost, a priceBrl, badge styling, a highlight flag and
 * a feature list; by default it runs 30 days for 500 coins.
 */
package br.com.brivetor.domain.model

data class GoldPlan(
    val id          : String  = "",
    val name        : String  = "",
    val description : String  = "",
    val durationDays: Int     = 30,
    val costCoins   : Int     = 500,
    val priceBrl    : Double  = 39.90,
    val badge       : String  = "",
    val badgeColor  : String  = "#FFD700",
    val highlight   : Boolean = false,
    val active      : Boolean = true,
    val features    : List<String> = emptyList()
)
