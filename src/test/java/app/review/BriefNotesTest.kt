/*
 * Checks the notes built from a chapter, from one of its check cases and from canvas comments:
 * their ids, kinds, titles, bodies and the location fields they keep.
 */
package app.review

import com.c0x12c.client.response.BriefNote
import com.c0x12c.client.response.SneakAnchor
import com.c0x12c.client.response.SneakCase
import com.c0x12c.client.response.SneakTag
import com.c0x12c.client.response.SneakTestFile
import kotlin.test.Test
import kotlin.test.assertEquals

class BriefNotesTest {

    @Test
    fun `writes chapter, case and canvas notes`() {
        // Chapter 3 has one risky tag, one plain tag, two test files and no changed test, so every
        // kind of chapter note appears.
        val chapter = chapter(
            3,
            files = listOf(file("a.kt")),
            tests = listOf(file("ATest.kt", "test"), file("BTest.kt", "test")),
            tags = listOf(SneakTag("io", "Does IO", "Writes files.", risk = true), SneakTag("ui", "Visible", "New label.", risk = false)),
            untested = true,
        )
        // Only ATest.kt has changed test names, so the tests note lists its names in parentheses
        // and lists BTest.kt bare.
        val notes = BriefNotes.chapterNotes(chapter, listOf(SneakTestFile(3, "ATest.kt", listOf("x", "y"))))
        assertEquals(
            listOf(
                BriefNote("layout:3:tag:io", "flag", "Does IO", "Writes files.", "layout"),
                BriefNote("layout:3:tag:ui", "context", "Visible", "New label.", "layout"),
                BriefNote("layout:3:untested", "flag", "No changed test", "Its behavior changed and no test changed with it.", "layout"),
                BriefNote("layout:3:tests", "context", "Tests that changed with it", "ATest.kt (x, y); BTest.kt.", "layout"),
            ),
            notes,
        )

        val case = SneakCase(3, "stops early", "parse", "returns at once", SneakAnchor("a.kt", 7))
        assertEquals(
            BriefNote("layout:3:case:1", "context", "Stops early", "parse: returns at once", "layout", line = 7),
            BriefNotes.caseNote(chapter, 1, case),
        )

        // A not_real verdict becomes a verify note whose body names the rule in parentheses and
        // appends the why; severity is left null.
        assertEquals(
            BriefNote(
                "c1", "verify", "title c1",
                "A static analyzer raised this (R7); a triage read the code around it and judged it not real. Guarded above.",
                "lint", line = 4, side = "new",
            ),
            BriefNotes.canvasNote(comment("c1", "a.kt", 4, verdict = "not_real", rule = "R7", why = "Guarded above.")),
        )
        // A real verdict becomes a flag that keeps the comment's body and its severity.
        assertEquals(
            BriefNote("c2", "flag", "title c2", "body c2", "lint", line = 9, side = "new", severity = "high"),
            BriefNotes.canvasNote(comment("c2", "a.kt", 9, verdict = "real")),
        )
    }

    @Test
    fun `a verify note drops a missing rule and a blank why`() {
        // A blank why counts as missing, and with no rule there is no parenthesis.
        val verify = BriefNotes.canvasNote(comment("c1", "a.kt", 4, verdict = "not_real", why = " "))
        assertEquals("A static analyzer raised this; a triage read the code around it and judged it not real.", verify.body)
        assertEquals(null, verify.severity)
    }
}
