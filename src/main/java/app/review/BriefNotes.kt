/*
 * Turns chapter data and Canvas comments into BriefNote values. Chapter and case notes go through
 * newNote, so they carry the "layout" source and an id prefixed with the chapter number. Canvas
 * notes keep the comment's own id, source, line and side.
 */
package app.review

import com.c0x12c.brief.NoteKind
import com.c0x12c.client.response.BriefNote
import com.c0x12c.client.response.CanvasComment
import com.c0x12c.client.response.SneakCase
import com.c0x12c.client.response.SneakChapter
import com.c0x12c.client.response.SneakFile
import com.c0x12c.client.response.SneakTestFile

/**
 * Builds Brief notes for a chapter, a chapter case, or a Canvas comment.
 */
object BriefNotes {

    /** Tag notes first, then the untested warning, then the changed tests. */
    fun chapterNotes(chapter: SneakChapter, testFiles: List<SneakTestFile>): List<BriefNote> {
        val notes = mutableListOf<BriefNote>()
        // Every chapter note id starts with this prefix. For example, chapter 3 gives
        // layout:3:tag:<id>, layout:3:untested and layout:3:tests.
        val prefix = "layout:${chapter.number}"

        for (tag in chapter.tags) {
            // A tag marked risk becomes a FLAG and any other tag becomes CONTEXT, with the label
            // as title and the why as body.
            notes.add(
                newNote(
                    if (tag.risk) NoteKind.FLAG else NoteKind.CONTEXT,
                    "$prefix:tag:${tag.id}",
                    tag.label,
                    tag.why,
                ),
            )
        }

        if (chapter.untested) {
            notes.add(
                newNote(
                    NoteKind.FLAG,
                    "$prefix:untested",
                    "No changed test",
                    "Its behavior changed and no test changed with it.",
                ),
            )
        }

        if (chapter.tests.isNotEmpty()) {
            // If two test files share a path, associate keeps the names of the last one.
            val namesByPath = testFiles.associate { it.path to it.names }
            // For example, path a.kt with names x and y gives "a.kt (x, y)". Entries are joined
            // with "; " and the body ends with a period.
            val joined = chapter.tests.joinToString("; ") { describeTests(namesByPath, it) }
            notes.add(
                newNote(NoteKind.CONTEXT, "$prefix:tests", "Tests that changed with it", "$joined."),
            )
        }

        return notes
    }

    /** Context note for one case of a chapter, its title starting upper-case. */
    fun caseNote(chapter: SneakChapter, index: Int, sneakCase: SneakCase): BriefNote =
        newNote(
            NoteKind.CONTEXT,
            "layout:${chapter.number}:case:$index",
            sneakCase.title.replaceFirstChar(Char::uppercase),
            "${sneakCase.function}: ${sneakCase.text}",
            anchorLine = sneakCase.at?.startLine,
        )

    /**
     * The verdict alone picks the note kind. A null or any other verdict takes the FLAG branch.
     */
    fun canvasNote(comment: CanvasComment): BriefNote =
        // A `not_real` verdict becomes a verify note that explains the triage.
        if (comment.verdict == "not_real") {
            val analyzer = comment.rule?.let { "A static analyzer raised this ($it)" }
                ?: "A static analyzer raised this"
            // A null or blank why is filtered out, so the body is just the triage sentence.
            // Otherwise the why follows it after a space.
            BriefNote(
                id = comment.id,
                kind = NoteKind.VERIFY.id,
                title = comment.title,
                body = listOf(
                    "$analyzer; a triage read the code around it and judged it not real.",
                    comment.why?.ifBlank { null },
                ).filterNotNull().joinToString(" "),
                source = comment.source,
                line = comment.line,
                side = comment.side,
            )
        } else {
            BriefNote(
                id = comment.id,
                kind = NoteKind.FLAG.id,
                title = comment.title,
                body = comment.body,
                source = comment.source,
                line = comment.line,
                side = comment.side,
                severity = comment.severity,
            )
        }

    private fun newNote(
        kind: NoteKind,
        id: String,
        title: String,
        body: String,
        anchorLine: Int? = null,
    ) = BriefNote(id, kind.id, title, body, source = "layout", line = anchorLine)

    private fun describeTests(
        namesByPath: Map<String, List<String>>,
        test: SneakFile,
    ): String {
        // A path missing from testFiles, or with no names, shows as the bare path.
        val names = namesByPath[test.path].orEmpty()
        return if (names.isEmpty()) test.path else "${test.path} (${names.joinToString(", ")})"
    }
}
