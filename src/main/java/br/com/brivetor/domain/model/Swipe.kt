/*
 * Records one user's swipe from fromUid onto toUid.
 */
package br.com.brivetor.domain.model

/**
 * With no action given, a swipe is a DISLIKE stamped with its construction time.
 */
data class Swipe(
    val id: String = "",
    val fromUid: String = "",
    val toUid: String = "",
    val action: SwipeAction = SwipeAction.DISLIKE,
    val createdAt: Long = System.currentTimeMillis()
)
