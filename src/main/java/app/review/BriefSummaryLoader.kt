/*
 * Fetches Sneak and Canvas data for one repository at the same time, then builds a brief summary
 * from both.
 */
package app.review

import com.c0x12c.client.response.BriefSummaryResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class BriefSummaryLoader(
    private val sneakSource: SneakSource,
    private val canvasSource: CanvasSource,
) : BriefSummaryApi {

    override suspend fun fetchBriefSummary(owner: String, repo: String): BriefSummaryResponse =
        coroutineScope {
            // Both fetches start before either is awaited. Inside coroutineScope, a failure in one
            // cancels the other and is rethrown here.
            val sneak = async { sneakSource.fetchSneak(owner, repo) }
            val canvas = async { canvasSource.fetchCanvas(owner, repo) }
            BriefSummaryBuilder.buildSummary(sneak.await(), canvas.await())
        }
}
