/*
 * Holds one short message between two user ids. Its status starts as "pending", and it can carry
 * the sender's User.
 */
package br.com.brivetor.domain.repository

import br.com.brivetor.domain.model.User

data class SuperMessage(
    val id: String = "",
    val fromUid: String = "",
    val toUid: String = "",
    val text: String = "",
    val createdAt: Long = 0L,
    val status: String = "pending",
    val fromUser: User? = null
)
