package app.review

import com.c0x12c.brief.LineKind
import com.c0x12c.brief.ReadingLayer
import com.c0x12c.client.response.SneakChapter
import com.c0x12c.client.response.SneakFile
import com.c0x12c.client.response.SneakStory

/**
 * One changed file, placed in the reading order a review walks.
 */
class PlannedFile(
    val file: SneakFile,
    val layer: ReadingLayer,
    val kind: LineKind,
    val story: SneakStory?,
    val chapter: SneakChapter?,
    val isTest: Boolean,
    private val isSkipped: Boolean,
) {
    /** True for non-code files and for skipped files. */
    val isListed: Boolean get() = kind != LineKind.CODE || isSkipped
}
