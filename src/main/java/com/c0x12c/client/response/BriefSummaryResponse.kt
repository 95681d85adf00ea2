package com.c0x12c.client.response

/** The brief summary of a review: its layers in reading order, notes and stats. */
data class BriefSummaryResponse(
    val base: String,
    val head: String,
    val casesReady: Boolean,
    val stats: BriefStats,
    val stories: List<BriefStory>,
    val layers: List<BriefGroup>,
    val unplaced: List<BriefNote>,
    val analyzers: BriefAnalyzers,
)

/** The change's size, and its churn per line kind. */
data class BriefStats(
    val files: Int,
    val added: Int,
    val removed: Int,
    val code: Int,
    val test: Int,
    val docs: Int,
    val generated: Int,
)

/** A story and the ids of the layers its files fall in, in reading order. */
data class BriefStory(
    val id: String,
    val title: String,
    val layerIds: List<String>,
)

/** One reading layer with its reasons, layer notes, file rows and churn. */
data class BriefGroup(
    val layerId: String,
    val title: String,
    val kicker: String,
    val reasons: List<String>,
    val notes: List<BriefNote>,
    val files: List<BriefFile>,
    val added: Int,
    val removed: Int,
    val allListed: Boolean,
)

/** One file row of a layer. */
data class BriefFile(
    val path: String,
    val kind: String,
    val added: Int,
    val removed: Int,
    val lineKind: String,
    val change: String,
    val listed: Boolean,
    val storyId: String?,
    val notes: List<BriefNote>,
)

/** A note shown under a file, a layer, or among the unplaced ones. */
data class BriefNote(
    val id: String,
    val kind: String,
    val title: String,
    val body: String,
    val source: String,
    val file: String? = null,
    val line: Int? = null,
    val side: String? = null,
    val severity: String? = null,
)

/** How the canvas's analyzers ran. */
data class BriefAnalyzers(
    val ran: List<String>,
    val failed: List<String>,
    val error: String?,
)
