/*
 * Supplies the Sneak walkthrough of a review by owner and repo, suspending while it is fetched.
 */
package app.review

import com.c0x12c.client.response.SneakResponse

/**
 * Gives the author's Sneak for a review; the library's caller hands one in.
 */
interface SneakSource {
    suspend fun fetchSneak(owner: String, repo: String): SneakResponse
}
