package com.c0x12c.client.response

/** The change author's walkthrough of a review: its stories and the files outside them. */
data class SneakResponse(
    val base: String,
    val head: String,
    val casesReady: Boolean,
    val files: Int,
    val added: Int,
    val removed: Int,
    val stories: List<SneakStory>,
    val skim: List<SneakFile>,
    val skip: List<SneakFile>,
)

/** One story of the walkthrough, told in numbered chapters. */
data class SneakStory(
    val id: String,
    val title: String,
    val chapters: List<SneakChapter>,
    val checks: SneakChecks,
)

/** The check cases and changed tests of a story, each tied to a chapter by its number. */
data class SneakChecks(
    val cases: List<SneakCase>,
    val tests: List<SneakTestFile>,
)

/** One step of a story: what changed, why, and where. */
data class SneakChapter(
    val number: Int,
    val title: String,
    val why: String,
    val tags: List<SneakTag>,
    val untested: Boolean,
    val files: List<SneakFile>,
    val tests: List<SneakFile>,
    val symbols: List<SneakSymbol>,
)

/** A changed file with its area, status, reason and churn. */
data class SneakFile(
    val path: String,
    val area: String,
    val status: String,
    val why: String,
    val added: Int,
    val removed: Int,
)

/** A label on a chapter; a risky one is raised as a flag. */
data class SneakTag(
    val id: String,
    val label: String,
    val why: String,
    val risk: Boolean,
)

/** A changed symbol and the file that holds it. */
data class SneakSymbol(
    val name: String,
    val file: String,
    val what: String,
    val status: String,
)

/** A check case of a chapter, anchored to a line when [at] is set. */
data class SneakCase(
    val chapter: Int,
    val title: String,
    val function: String,
    val text: String,
    val at: SneakAnchor?,
)

/** A place in a file. */
data class SneakAnchor(
    val file: String,
    val startLine: Int,
)

/** A changed test file of a chapter and the names of its changed test cases. */
data class SneakTestFile(
    val chapter: Int,
    val path: String,
    val names: List<String>,
)
