/*
 * Runs the loader end to end from files on disk. Each source reads one JSON file under the given
 * folder, the loader combines the Sneak and the canvas, and the summary is printed back as
 * indented JSON.
 */
package app.review.example

import app.review.BriefSummaryLoader
import app.review.CanvasSource
import app.review.SneakSource
import com.c0x12c.client.response.ReviewCanvasResponse
import com.c0x12c.client.response.SneakResponse
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * Plays the library's caller: reads `<folder>/<owner>/<repo>/sneak.json` and `canvas.json`,
 * and prints the review's brief summary as JSON. Arguments: `<folder> <owner> <repo>`.
 */
fun main(args: Array<String>) {
    // Takes the first three arguments; with fewer, destructuring the array throws before anything
    // is read.
    val (folder, owner, repo) = args
    val mapper = jacksonObjectMapper()
    val sneakSource = object : SneakSource {
        // Uses the owner and repo the loader passes in, which shadow the ones taken from the
        // arguments.
        override suspend fun fetchSneak(owner: String, repo: String): SneakResponse =
            mapper.readValue(File(folder, "$owner/$repo/sneak.json"))
    }
    val canvasSource = object : CanvasSource {
        override suspend fun fetchCanvas(owner: String, repo: String): ReviewCanvasResponse =
            mapper.readValue(File(folder, "$owner/$repo/canvas.json"))
    }
    // runBlocking lets this plain main wait on the suspending loader.
    val summary = runBlocking { BriefSummaryLoader(sneakSource, canvasSource).fetchBriefSummary(owner, repo) }
    println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(summary))
}
