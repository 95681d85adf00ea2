/*
 * Checks how files from a Sneak's chapters, skim list and skip list are kept once each, given a
 * reading layer and an order, and marked as listed or read.
 */
package app.review

import com.c0x12c.brief.LineKind
import com.c0x12c.brief.ReadingLayer
import kotlin.test.Test
import kotlin.test.assertEquals

class BriefPlannerTest {

    @Test
    fun `orders files by layer, then by the area's rank in it`() {
        // The odd area "misc" falls into LOGIC and ranks after ui; the test file's area puts it in
        // TESTS.
        val chapter = chapter(
            1,
            files = listOf(file("Ui.kt", "ui"), file("Odd.kt", "misc"), file("Api.kt", "api"), file("Model.kt", "model")),
            tests = listOf(file("UiTest.kt", "test")),
        )
        val planned = BriefPlanner.plan(
            sneak(
                listOf(story("s1", listOf(chapter))),
                skim = listOf(file("README.md", "docs"), file("pom.xml", "build"), file("Logic.kt", "logic")),
                skip = listOf(file("Out.kt", "generated"), file("app.yml", "config")),
            ),
        )

        // Layers follow reading order, and areas follow their rank within a layer: Model.kt (0),
        // Logic.kt (1), Ui.kt (2), Odd.kt (3).
        assertEquals(
            listOf("Api.kt", "Model.kt", "Logic.kt", "Ui.kt", "Odd.kt", "app.yml", "pom.xml", "UiTest.kt", "README.md", "Out.kt"),
            planned.map { it.file.path },
        )
        assertEquals(
            listOf("contracts", "logic", "logic", "logic", "logic", "setup", "setup", "tests", "docs", "generated"),
            planned.map { it.layer.id },
        )
        // The test file's kind comes from its "test" area.
        assertEquals(LineKind.TEST, planned.single { it.file.path == "UiTest.kt" }.kind)
        // Skipped files and non-code files are listed; code read in full is not.
        assertEquals(
            listOf("app.yml", "UiTest.kt", "README.md", "Out.kt"),
            planned.filter { it.isListed }.map { it.file.path },
        )
    }

    @Test
    fun `the first listing of a path wins`() {
        val shared = file("Shared.kt")
        // Shared.kt appears as a chapter file, twice as a chapter test and once in skim; Old.kt
        // appears in both skim and skip.
        val chapter = chapter(1, files = listOf(shared), tests = listOf(shared, file("Shared.kt", "test")))
        val planned = BriefPlanner.plan(
            sneak(
                listOf(story("s1", listOf(chapter))),
                skim = listOf(file("Old.kt"), file("Shared.kt", "docs")),
                skip = listOf(file("Old.kt"), file("Gone.kt")),
            ),
        )

        // Each path is kept once, at its first appearance, so the chapter's code entry wins over
        // its test and docs copies.
        assertEquals(listOf("Shared.kt", "Old.kt", "Gone.kt"), planned.map { it.file.path })
        val first = planned.first()
        assertEquals(false, first.isTest)
        assertEquals(ReadingLayer.LOGIC, first.layer)
        assertEquals(chapter, first.chapter)
        // In skim before skip, so read rather than listed.
        assertEquals(listOf(false, false, true), planned.map { it.isListed })
    }
}
