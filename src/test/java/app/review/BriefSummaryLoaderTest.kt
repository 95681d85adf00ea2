/*
 * Checks that the loader asks both sources for the same owner and repo concurrently, merges their
 * answers through the builder, and lets a source's failure escape.
 */
package app.review

import com.c0x12c.client.response.ReviewCanvasResponse
import com.c0x12c.client.response.SneakResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class BriefSummaryLoaderTest {

    private val theSneak = sneak(listOf(story("s1", listOf(chapter(1, listOf(file("a.kt")))))))
    private val theCanvas = canvas(comment("c1", "a.kt", 3))

    @Test
    fun `asks both sources at once and merges their answers`() = runBlocking {
        val asked = mutableListOf<String>()
        // The canvas source completes this, and the sneak source waits on it.
        val canvasAsked = CompletableDeferred<Unit>()
        val sneakSource = object : SneakSource {
            override suspend fun fetchSneak(owner: String, repo: String): SneakResponse {
                asked += "sneak $owner/$repo"
                // Answers only once the canvas was asked too, so a one-by-one loader times out.
                canvasAsked.await()
                return theSneak
            }
        }
        val canvasSource = object : CanvasSource {
            override suspend fun fetchCanvas(owner: String, repo: String): ReviewCanvasResponse {
                asked += "canvas $owner/$repo"
                canvasAsked.complete(Unit)
                return theCanvas
            }
        }

        // On runBlocking's single thread, the sneak call suspends on the deferred and lets the
        // canvas call run. If the calls ran one after the other, the await would never end and the
        // 5 000 ms timeout would fail the test.
        val summary = withTimeout(5_000) {
            BriefSummaryLoader(sneakSource, canvasSource).fetchBriefSummary("acme", "widgets")
        }

        // The sneak source was asked first and the canvas second, both with the caller's owner and
        // repo.
        assertEquals(listOf("sneak acme/widgets", "canvas acme/widgets"), asked)
        // The result must equal what the builder makes from the two answers directly.
        assertEquals(BriefSummaryBuilder.buildSummary(theSneak, theCanvas), summary)
    }

    @Test
    fun `passes on a source's error`() {
        val sneakSource = object : SneakSource {
            override suspend fun fetchSneak(owner: String, repo: String) = theSneak
        }
        val canvasSource = object : CanvasSource {
            override suspend fun fetchCanvas(owner: String, repo: String): ReviewCanvasResponse =
                throw IllegalStateException("canvas is down")
        }

        // The canvas failure surfaces from fetchBriefSummary with its type and message unchanged.
        val thrown = assertFailsWith<IllegalStateException> {
            runBlocking { BriefSummaryLoader(sneakSource, canvasSource).fetchBriefSummary("acme", "widgets") }
        }
        assertEquals("canvas is down", thrown.message)
    }
}
