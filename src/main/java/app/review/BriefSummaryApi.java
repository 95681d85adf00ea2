package app.review;

import com.c0x12c.client.response.BriefSummaryResponse;

import kotlin.coroutines.Continuation;

/**
 * Callers pass a Continuation, and the returned Object is either the response or Kotlin's
 * suspension marker.
 */
public interface BriefSummaryApi {

    /**
     * Fetches the brief summary for a code review.
     *
     * @param type The type of details we're getting.
     * @param reviewId The unique identifier for the code review.
     * @return The [BriefSummaryResponse] for the review.
     */
    Object fetchBriefSummary(
        String type,
        String reviewId,
        Continuation<? super BriefSummaryResponse> $completion
    );
}
