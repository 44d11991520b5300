/*
 * Defines the three possible swipe outcomes.
 */
package br.com.brivetor.domain.model

/**
 * DISLIKE is the default action for a new Swipe.
 */
enum class SwipeAction { LIKE, DISLIKE, SUPERLIKE }
