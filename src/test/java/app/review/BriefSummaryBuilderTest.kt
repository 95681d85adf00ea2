/*
 * Builds one summary from a two-story Sneak and three canvas comments. It then checks the layer
 * groups, stats, story layers, where each note lands, and the change text of each file row.
 */
package app.review

import com.c0x12c.client.response.BriefAnalyzers
import com.c0x12c.client.response.BriefStats
import com.c0x12c.client.response.SneakAnchor
import com.c0x12c.client.response.SneakCase
import com.c0x12c.client.response.SneakSymbol
import com.c0x12c.client.response.SneakTag
import com.c0x12c.client.response.SneakTestFile
import kotlin.test.Test
import kotlin.test.assertEquals

class BriefSummaryBuilderTest {

    // Chapter 1 holds one file, chapter 2 two; the Sneak also lists a skimmed doc.
    private val single = chapter(
        1,
        files = listOf(file("src/A.kt", added = 10, removed = 4)),
        tests = listOf(file("test/ATest.kt", "test", added = 3)),
        tags = listOf(SneakTag("risky", "Risky", "Touches retries.", risk = true)),
        symbols = listOf(SneakSymbol("parse", "src/A.kt", "now stops", "modified"), SneakSymbol("reset", "src/A.kt", "", "added")),
    )
    /**
     * Chapter 2 has files in two layers and is marked untested.
     */
    private val multi = chapter(
        2,
        files = listOf(file("api/B.kt", "api"), file("src/C.kt", "model")),
        tests = listOf(file("test/CTest.kt", "test")),
        untested = true,
    )
    /**
     * One case is anchored in a reviewed file, one has no anchor, and one is anchored in a file
     * the review does not hold.
     */
    private val cases = listOf(
        SneakCase(1, "stops early", "parse", "returns at the first error", SneakAnchor("src/A.kt", 12)),
        SneakCase(2, "keeps shape", "B", "fields stay", null),
        SneakCase(2, "handles gone file", "C", "falls back", SneakAnchor("src/Missing.kt", 2)),
    )
    private val theSneak = sneak(
        listOf(
            story("s1", listOf(single, multi), cases, listOf(SneakTestFile(1, "test/ATest.kt", listOf("stops early", "resets")))),
            story("s2", emptyList()),
        ),
        skim = listOf(file("docs/Guide.md", "docs", why = "explains retries")),
    )
    private val theCanvas = canvas(
        comment("c2", "src/A.kt", null, verdict = "not_real"),
        comment("c1", "src/A.kt", 5),
        comment("c3", "other.kt", 1),
    )
    private val summary = BriefSummaryBuilder.buildSummary(theSneak, theCanvas)

    @Test
    fun `builds one group per layer in reading order, with stats`() {
        assertEquals(listOf("contracts", "logic", "tests", "docs"), summary.layers.map { it.layerId })
        val logic = summary.layers[1]
        assertEquals("Logic" to "The change itself", logic.title to logic.kicker)
        assertEquals(listOf("Chapter 1. why 1", "Chapter 2. why 2"), logic.reasons)
        // model ranks before logic within LOGIC, so src/C.kt comes before src/A.kt.
        assertEquals(listOf("src/C.kt", "src/A.kt"), logic.files.map { it.path })
        // Sums the layer's rows: 10 + 1 added from src/A.kt and src/C.kt, and 4 + 0 removed.
        assertEquals(11 to 4, logic.added to logic.removed)
        // A layer counts as all listed when every row is listed, as in tests and docs; contracts
        // and logic hold code that is read in full.
        assertEquals(listOf(false, false, true, true), summary.layers.map { it.allListed })

        val row = logic.files[1]
        assertEquals(listOf("modified", "code", "s1"), listOf(row.kind, row.lineKind, row.storyId))
        assertEquals(Triple(10, 4, false), Triple(row.added, row.removed, row.listed))

        // Files, added and removed come straight from the Sneak's header (9, 20, 5). The kind
        // totals sum added plus removed per row, e.g. code 14 + 1 + 1 = 16 and test 3 + 1 = 4.
        assertEquals(BriefStats(9, 20, 5, code = 16, test = 4, docs = 1, generated = 0), summary.stats)
        // Story s1 touches contracts, logic and tests in reading order; s2 has no chapters and so
        // no layers.
        assertEquals(listOf(listOf("contracts", "logic", "tests"), emptyList()), summary.stories.map { it.layerIds })
        assertEquals(BriefAnalyzers(listOf("lint"), listOf("spell"), null), summary.analyzers)
        assertEquals(Triple("base", "head", true), Triple(summary.base, summary.head, summary.casesReady))
    }

    @Test
    fun `routes notes to files, layers, or the unplaced`() {
        val a = summary.layers[1].files.single { it.path == "src/A.kt" }
        // Located notes in line order, then the unlocated ones as they came.
        assertEquals(listOf("c1", "layout:1:case:0", "layout:1:tag:risky", "layout:1:tests", "c2"), a.notes.map { it.id })
        assertEquals(setOf("src/A.kt"), a.notes.map { it.file }.toSet())

        // The multi-file chapter's notes go to the layer of its first file, prefixed with its title.
        val contracts = summary.layers[0]
        // Each body starts with the chapter's title, "Chapter 2."
        assertEquals(
            listOf(
                "Chapter 2. Its behavior changed and no test changed with it.",
                "Chapter 2. test/CTest.kt.",
            ),
            contracts.notes.map { it.body },
        )
        assertEquals(listOf(null, null), contracts.notes.map { it.file })
        // The unanchored case of chapter 2 sits on B.kt, the chapter's only file in contracts.
        assertEquals(listOf("layout:2:case:0"), contracts.files.single().notes.map { it.id })

        // A case anchored in a file the review lacks and a comment on a file outside the review
        // both end up unplaced.
        assertEquals(
            listOf("layout:2:case:1" to "src/Missing.kt", "c3" to "other.kt"),
            summary.unplaced.map { it.id to it.file },
        )
    }

    @Test
    fun `describes each file's change`() {
        val changes = summary.layers.flatMap { it.files }.associate { it.path to it.change }
        // Symbols on the file appear as name and what, or as name and status when what is empty.
        assertEquals("parse: now stops reset: added", changes["src/A.kt"])
        // With no symbols and no why, the row falls back to its chapter's title.
        assertEquals("Chapter 2.", changes["src/C.kt"])
        // Test rows name the chapter they check and list that path's changed test names.
        assertEquals("Checks change 1, Chapter 1. Changed tests: stops early, resets.", changes["test/ATest.kt"])
        assertEquals("Checks change 2, Chapter 2.", changes["test/CTest.kt"])
        // A skimmed file shows its why, capitalized.
        assertEquals("Explains retries", changes["docs/Guide.md"])
    }
}
