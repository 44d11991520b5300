/*
 * Display data for one showcase slide: texts, badge, image address and tag.
 */
package br.com.brivetor.presentation.auth

data class ShowcaseSlide(
    val title: String,
    val subtitle: String,
    val badgeText: String,
    val imageUrl: String,
    val detailTag: String
)
