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
     * @param owner The owner of the reviewed repository.
     * @param repo The name of the reviewed repository.
     * @return The {@link BriefSummaryResponse} for the review.
     */
    Object fetchBriefSummary(
        String owner,
        String repo,
        Continuation<? super BriefSummaryResponse> continuation
    );
}
