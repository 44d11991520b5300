package br.com.brivetor.presentation.chat

// Default list item key: no key for any item.
internal object NullItemKey : (Any?) -> Nothing? {
    /**
     * The Nothing? return type lets this fit any key parameter that accepts a nullable result.
     */
    override fun invoke(it: Any?): Nothing? = null
}
