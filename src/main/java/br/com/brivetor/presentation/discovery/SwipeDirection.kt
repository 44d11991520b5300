/*
 * Names three swipe directions, with NONE meaning neither left nor right.
 */
package br.com.brivetor.presentation.discovery

enum class SwipeDirection {
    LEFT, RIGHT, NONE
}
