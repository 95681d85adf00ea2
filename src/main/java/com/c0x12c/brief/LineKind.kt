/*
 * Sorts each file's churn into code, test, docs or generated according to its area.
 */
package com.c0x12c.brief

/**
 * The kind of lines a file holds, used to split churn in the stats.
 */
enum class LineKind {
    CODE,
    TEST,
    DOCS,
    GENERATED,
    ;

    /**
     * Lowercase name, such as "code", which file rows carry as their line kind.
     */
    val id: String get() = name.lowercase()

    companion object {
        /** Test, docs and generated areas have their own kind; every other area is code. */
        fun fromArea(area: String): LineKind = when (area) {
            "test" -> TEST
            "docs" -> DOCS
            "generated" -> GENERATED
            else -> CODE
        }
    }
}
