/*
 * Pairs the shared Base part with a mutable list of sections.
 */
package com.qualenex.classmate.model

data class SectionsResponse(
        val data: Base,
        val sections: MutableList<Section>
)
