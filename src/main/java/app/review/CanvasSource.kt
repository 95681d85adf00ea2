/*
 * Supplies a review's canvas by owner and repo, suspending until the answer is ready.
 */
package app.review

import com.c0x12c.client.response.ReviewCanvasResponse

/**
 * Gives the review canvas for a review; the library's caller hands one in.
 */
interface CanvasSource {
    suspend fun fetchCanvas(owner: String, repo: String): ReviewCanvasResponse
}
