package com.c0x12c.client.response

/** The review canvas: reviewers' and analyzers' comments, and how the analyzers ran. */
data class ReviewCanvasResponse(
    val stories: List<CanvasStory>,
    val elsewhere: List<CanvasComment>,
    val analysis: CanvasAnalysis,
)

/** The canvas side of a story. */
data class CanvasStory(
    val changes: List<CanvasChange>,
)

/** The comments on one change of a canvas story. */
data class CanvasChange(
    val comments: List<CanvasComment>,
)

/** Which analyzers ran, which failed, and the error, if any. */
data class CanvasAnalysis(
    val ran: List<String>,
    val failed: List<String>,
    val error: String?,
)

/** A comment on the review; [verdict] is the triage's judgement of an analyzer's finding. */
data class CanvasComment(
    val id: String,
    val title: String,
    val body: String,
    val source: String,
    val verdict: String?,
    val rule: String?,
    val why: String?,
    val file: String?,
    val line: Int?,
    val side: String?,
    val severity: String?,
)
