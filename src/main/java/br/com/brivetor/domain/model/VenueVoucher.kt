/*
 * Describes a venue offer priced in coins, with every field defaulted so an instance can be built
 * with no arguments. The companion object supplies a fixed list of four vouchers.
 */
package br.com.brivetor.domain.model

data class VenueVoucher(
    val id: String = "",
    val name: String = "",
    val category: String = "",
    val address: String = "",
    val discountText: String = "",
    val coinPrice: Int = 0,
    val imageUrl: String = ""
) {
    companion object {
        /**
         * The arguments are positional in constructor order: id, name, category, address,
         * discountText, coinPrice, imageUrl. Coin prices in this list run from 60 to 150.
         */
        val DEFAULT_VOUCHERS = listOf(
            VenueVoucher("v1", "Santo Bar & Lounge", "Bar & Coquetelaria", "Jardins, São Paulo", "20% OFF na primeira rodada de Drinks 🍸", 80, "https://images.unsplash.com/photo-1514933651103-005eec06c04b?w=800"),
            VenueVoucher("v2", "Bistro Parisien", "Restaurante Francês", "Itaim Bibi, São Paulo", "Sobremesa grátis para o casal 🍫", 120, "https://images.unsplash.com/photo-1550966871-3ed3cdb5ed0c?w=800"),
            VenueVoucher("v3", "Cine Gourmet VIP", "Cinema & Experiências", "Shopping JK Iguatemi", "Ingresso 2x1 na sala VIP 🍿", 150, "https://images.unsplash.com/photo-1489599849927-2ee91cede3ba?w=800"),
            VenueVoucher("v4", "Café & Livros Botânica", "Cafeteria & Lanchonete", "Pinheiros, São Paulo", "Café especial + Cappuccino em dobro ☕", 60, "https://images.unsplash.com/photo-1501339847302-ac426a4a7cbb?w=800")
        )
    }
}
