package app.review

import com.c0x12c.brief.LineKind
import com.c0x12c.brief.ReadingLayer
import com.c0x12c.client.response.BriefAnalyzers
import com.c0x12c.client.response.BriefFile
import com.c0x12c.client.response.BriefGroup
import com.c0x12c.client.response.BriefNote
import com.c0x12c.client.response.BriefStats
import com.c0x12c.client.response.BriefStory
import com.c0x12c.client.response.BriefSummaryResponse
import com.c0x12c.client.response.ReviewCanvasResponse
import com.c0x12c.client.response.SneakChapter
import com.c0x12c.client.response.SneakResponse
import com.c0x12c.client.response.SneakSymbol

/**
 * Merges the author's Sneak and the review canvas into one brief summary:
 * layers with their files, notes routed to files or layers, and stats.
 */
object BriefSummaryBuilder {

    /** Builds the merged walkthrough from the author's Sneak and the review canvas. */
    fun buildSummary(sneak: SneakResponse, canvas: ReviewCanvasResponse): BriefSummaryResponse {
        val planned = BriefPlanner.plan(sneak)
        val router = NoteRouter(planned)
        // test file path -> names of its changed test cases
        val testNames = mutableMapOf<String, List<String>>()

        // 1) author notes and check cases: route to a changed file where
        //    possible, else to the chapter's layer.
        for (story in sneak.stories) {
            val casesByChapter = story.checks.cases.groupBy { it.chapter }
            val testsByChapter = story.checks.tests.groupBy { it.chapter }
            // putIfAbsent keeps the names from the first story that lists a test path; a later
            // story listing the same path does not replace or merge them.
            for (test in story.checks.tests) testNames.putIfAbsent(test.path, test.names)
            for (chapter in story.chapters) {
                val chapterFile = chapterPath(chapter)
                // Null when the chapter has zero files or more than one, which both take the
                // chapter-level branch.
                val singleFile = chapter.files.singleOrNull()?.path

                val chapterChecks = testsByChapter[chapter.number].orEmpty()
                for (note in BriefNotes.chapterNotes(chapter, chapterChecks)) {
                    // Single-file chapter: tie the note to that file.
                    // Multi-file chapter: keep it chapter-level but prefix
                    // the chapter title.
                    if (singleFile != null) {
                        router.addNote(singleFile, note)
                    } else {
                        // The title's trailing dots are trimmed so the joint reads once, e.g. "Fix
                        // parser." and "Retries now stop" give "Fix parser. Retries now stop".
                        router.addToLayer(chapterFile, note.copy(body = "${chapter.title.trimEnd('.')}. ${note.body}"))
                    }
                }
                // The index is the case's position among this chapter's cases, because groupBy
                // keeps source order. With no anchored file and no chapter path, the note ends up
                // unplaced.
                casesByChapter[chapter.number].orEmpty().forEachIndexed { index, case ->
                    router.addNote(case.at?.file ?: chapterFile, BriefNotes.caseNote(chapter, index, case))
                }
            }
        }

        // 2) canvas comments: route to the comment's anchored file
        val comments = canvas.stories.flatMap { story -> story.changes.flatMap { it.comments } } + canvas.elsewhere
        // Comments whose file is not a planned file are kept as unplaced, with their file still
        // set.
        for (comment in comments) router.addNote(comment.file, BriefNotes.canvasNote(comment))

        // 3) assemble layers, listed files, and top-level stats
        val layers = planned.groupBy { it.layer }.map { (layer, files) -> buildGroup(layer, files, router, testNames) }

        // Totals count churn per kind, e.g. code files at +10/-4 and +3/-0 give CODE 17. A kind
        // with no files is absent and reads as 0 below.
        val kindTotals = planned.groupBy { it.kind }.mapValues { (_, files) -> files.sumOf { it.file.added + it.file.removed } }
        val storyLayers: Map<String, List<ReadingLayer>> =
            planned.filter { it.story != null }
                .groupBy { it.story!!.id }
                .mapValues { (_, files) -> files.map { it.layer } }

        val stats = BriefStats(
            sneak.files, sneak.added, sneak.removed,
            kindTotals[LineKind.CODE] ?: 0,
            kindTotals[LineKind.TEST] ?: 0,
            kindTotals[LineKind.DOCS] ?: 0,
            kindTotals[LineKind.GENERATED] ?: 0,
        )
        // A story with no planned files gets an empty layer list.
        val stories = sneak.stories.map { story ->
            val layerIds = storyLayers[story.id].orEmpty()
                .distinct()
                .sortedWith(LayerComparator())
                .map { it.id }
            BriefStory(story.id, story.title, layerIds)
        }
        val analysis = canvas.analysis
        return BriefSummaryResponse(
            sneak.base, sneak.head, sneak.casesReady, stats, stories, layers, router.unplaced,
            analyzers = BriefAnalyzers(analysis.ran, analysis.failed, analysis.error),
        )
    }

    /** A chapter's home path: its first symbol's file, else its first changed file. */
    private fun chapterPath(chapter: SneakChapter): String? =
        chapter.symbols.firstOrNull()?.file ?: chapter.files.firstOrNull()?.path

    /** Builds one layer with its reasons, layer notes and files. */
    private fun buildGroup(layer: ReadingLayer, planned: List<PlannedFile>, router: NoteRouter, testNames: Map<String, List<String>>): BriefGroup {
        val allListed = planned.all { it.isListed }
        // Why-reasons: from non-test files only, one per chapter.
        val reasons = planned.filter { !it.isTest }.mapNotNull { it.chapter }
            .distinctBy { it.number }.sortedWith(ChapterComparator())
            .map { chapter -> listOf(chapter.title.trimEnd('.'), chapter.why).filter { it.isNotBlank() }.joinToString(". ") }
        return BriefGroup(
            layerId = layer.id, title = layer.title, kicker = layer.kicker,
            reasons = reasons,
            notes = router.layerNotes(layer),
            files = planned.map { buildFile(it, router, testNames) },
            added = planned.sumOf { it.file.added }, removed = planned.sumOf { it.file.removed },
            allListed,
        )
    }

    private fun buildFile(planned: PlannedFile, router: NoteRouter, testNames: Map<String, List<String>>): BriefFile {
        val notes = router.pathNotes(planned.file.path)
            // notes with a line come first, in line order; unlocated ones last
            .sortedWith(compareBy({ it.line == null }, { it.line ?: 0 }))
        return BriefFile(
            path = planned.file.path,
            kind = planned.file.status,
            added = planned.file.added,
            removed = planned.file.removed,
            lineKind = planned.kind.id,
            change = describeChange(planned, testNames),
            listed = planned.isListed,
            storyId = planned.story?.id,
            notes = notes,
        )
    }

    /** The one-line "what changed" shown on a file row. */
    private fun describeChange(planned: PlannedFile, testNames: Map<String, List<String>>): String {
        val chapter = planned.chapter
        // Files without a chapter: use the file's own reason, capitalized.
        if (chapter == null) return planned.file.why.replaceFirstChar { it.uppercase() }
        // Test files refer to their chapter and name the changed test cases.
        if (planned.isTest) {
            val names = testNames[planned.file.path].orEmpty()
            // For example, names a and b give " Changed tests: a, b.", and no names give no
            // suffix.
            val suffix = if (names.isEmpty()) "" else " Changed tests: ${names.joinToString(", ")}."
            return "Checks change ${chapter.number}, ${chapter.title.trimEnd('.')}.$suffix"
        }
        // Code files show the symbols that changed.
        val symbols = chapter.symbols.filter { it.file == planned.file.path }
        // Falls back to the chapter title when none of the chapter's symbols are in this file.
        return symbols.joinToString(" ") { symbolLabel(it) }.ifBlank { chapter.title }
    }

    private fun symbolLabel(symbol: SneakSymbol): String {
        // A blank what shows the symbol's status instead.
        val what = symbol.what.ifBlank { symbol.status }
        return "${symbol.name}: $what"
    }

    /**
     * Decides where each note lands: under a changed file, under a layer,
     * or among the unplaced notes when neither is known.
     */
    private class NoteRouter(planned: List<PlannedFile>) {
        /**
         * If a path repeats in planned, the last entry's layer wins.
         */
        private val layerOf = planned.associate { it.file.path to it.layer }
        private val notesByPath = mutableMapOf<String, MutableList<BriefNote>>()
        private val notesByLayer = mutableMapOf<ReadingLayer, MutableList<BriefNote>>()
        val unplaced = mutableListOf<BriefNote>()

        /** Files the note under its changed file, else as unplaced. */
        fun addNote(file: String?, note: BriefNote) {
            // Only paths present in the plan get a file slot. Any other path, or null, is
            // unplaced.
            if (file != null && file in layerOf) {
                notesByPath.getOrPut(file) { mutableListOf() } += note.copy(file = file)
            } else unplaced += note.copy(file = file)
        }

        /** A story note: stays chapter-level (no file, no line). */
        fun addToLayer(file: String?, note: BriefNote) {
            val layer = file?.let { layerOf[it] }
            // A layer note carries no file or line, so it cannot be shown against a row.
            if (layer != null) notesByLayer.getOrPut(layer) { mutableListOf() } += note.copy(file = null, line = null)
            else unplaced += note.copy(file = file)
        }

        /**
         * Reading does not remove notes, and a path with no notes yields an empty list.
         */
        fun pathNotes(file: String): List<BriefNote> = notesByPath[file].orEmpty()
        fun layerNotes(layer: ReadingLayer): List<BriefNote> = notesByLayer[layer].orEmpty()
    }

    /** Orders layers by their declaration order. */
    private class LayerComparator : Comparator<ReadingLayer> {
        override fun compare(a: ReadingLayer, b: ReadingLayer): Int = a.ordinal.compareTo(b.ordinal)
    }

    private class ChapterComparator : Comparator<SneakChapter> {
        override fun compare(a: SneakChapter, b: SneakChapter): Int = a.number.compareTo(b.number)
    }
}
