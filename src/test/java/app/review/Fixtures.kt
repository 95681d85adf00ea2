/*
 * Builds Sneak and canvas test data with fixed defaults, so each test states only the fields it
 * checks.
 */
package app.review

import com.c0x12c.client.response.CanvasAnalysis
import com.c0x12c.client.response.CanvasChange
import com.c0x12c.client.response.CanvasComment
import com.c0x12c.client.response.CanvasStory
import com.c0x12c.client.response.ReviewCanvasResponse
import com.c0x12c.client.response.SneakCase
import com.c0x12c.client.response.SneakChapter
import com.c0x12c.client.response.SneakChecks
import com.c0x12c.client.response.SneakFile
import com.c0x12c.client.response.SneakResponse
import com.c0x12c.client.response.SneakStory
import com.c0x12c.client.response.SneakSymbol
import com.c0x12c.client.response.SneakTag
import com.c0x12c.client.response.SneakTestFile

/** Short builders for the Sneak and canvas data the tests feed the library. */
fun file(path: String, area: String = "logic", why: String = "", added: Int = 1, removed: Int = 0) =
    SneakFile(path, area, "modified", why, added, removed)

/**
 * Titles each chapter "Chapter N." and gives it the why "why N", which notes, layer reasons and
 * change text echo.
 */
fun chapter(
    number: Int,
    files: List<SneakFile>,
    tests: List<SneakFile> = emptyList(),
    tags: List<SneakTag> = emptyList(),
    untested: Boolean = false,
    symbols: List<SneakSymbol> = emptyList(),
) = SneakChapter(number, "Chapter $number.", "why $number", tags, untested, files, tests, symbols)

fun story(
    id: String,
    chapters: List<SneakChapter>,
    cases: List<SneakCase> = emptyList(),
    tests: List<SneakTestFile> = emptyList(),
) = SneakStory(id, "Story $id", chapters, SneakChecks(cases, tests))

/**
 * The header is fixed at base "base", head "head", cases ready, 9 files, 20 added and 5 removed,
 * whatever the stories hold.
 */
fun sneak(stories: List<SneakStory>, skim: List<SneakFile> = emptyList(), skip: List<SneakFile> = emptyList()) =
    SneakResponse("base", "head", true, 9, 20, 5, stories, skim, skip)

/**
 * Every comment comes from "lint", on the new side, with severity high; its title and body are
 * built from the id.
 */
fun comment(id: String, file: String?, line: Int?, verdict: String? = null, rule: String? = null, why: String? = null) =
    CanvasComment(id, "title $id", "body $id", "lint", verdict, rule, why, file, line, "new", "high")

/**
 * Puts all comments in one change of one story, with nothing elsewhere; the analysis says lint ran
 * and spell failed.
 */
fun canvas(vararg comments: CanvasComment) =
    ReviewCanvasResponse(listOf(CanvasStory(listOf(CanvasChange(comments.toList())))), emptyList(), CanvasAnalysis(listOf("lint"), listOf("spell"), null))
