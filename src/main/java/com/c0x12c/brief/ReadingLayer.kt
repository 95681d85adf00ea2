/*
 * Places each area in a reading layer and ranks areas within it; reviews are read layer by layer
 * in declaration order.
 */
package com.c0x12c.brief

/**
 * The layers a review reads, in reading order; each holds its areas in rank order.
 */
enum class ReadingLayer(
    val id: String,
    val title: String,
    val kicker: String,
    private val areas: List<String>,
) {
    CONTRACTS("contracts", "Contracts", "Read first", listOf("schema", "api")),
    /**
     * LOGIC ranks model 0, logic 1 and ui 2, and any other area, such as "misc", 3, after all of
     * them.
     */
    LOGIC("logic", "Logic", "The change itself", listOf("model", "logic", "ui")),
    SETUP("setup", "Setup", "Config and build", listOf("config", "build")),
    TESTS("tests", "Tests", "How it is checked", listOf("test")),
    DOCS("docs", "Docs", "What readers are told", listOf("docs")),
    GENERATED("generated", "Generated", "Skim", listOf("generated")),
    ;

    /** The area's place in this layer; an area the layer does not hold comes after all of them. */
    fun rank(area: String): Int = areas.indexOf(area).let { if (it < 0) areas.size else it }

    /**
     * A lookup takes the first layer in declaration order that holds the area; each area appears
     * in only one layer.
     */
    companion object {
        /** An area no layer holds is read with the change itself. */
        fun fromArea(area: String): ReadingLayer = entries.firstOrNull { area in it.areas } ?: LOGIC
    }
}
