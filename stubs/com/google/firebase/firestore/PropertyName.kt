// Stand-in for the Firebase Firestore SDK's PropertyName annotation, written for this project
// (the real SDK is not served by any registry reachable here).
package com.google.firebase.firestore

/**
 * Names the Firestore field a getter, setter or field maps to. Usable from Kotlin as
 * `@get:PropertyName("isX")` / `@set:PropertyName("isX")` on a property's accessors.
 */
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.FIELD
)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class PropertyName(val value: String)
