/*
 * Pairs the shared Base part of a reply with one Section.
 */
package com.qualenex.classmate.model

data class SectionResponse(
        val data: Base,
        val section: Section
)
