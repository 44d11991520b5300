/*
 * Lists the kinds that Message.type can take.
 */
package br.com.brivetor.domain.model

/**
 * TEXT is the default kind for a new Message.
 */
enum class MessageType { TEXT, IMAGE, VIDEO, GIFT, AUDIO, DATE_INVITE }
