package app.review

import com.c0x12c.brief.LineKind
import com.c0x12c.brief.ReadingLayer
import com.c0x12c.client.response.SneakChapter
import com.c0x12c.client.response.SneakFile
import com.c0x12c.client.response.SneakResponse
import com.c0x12c.client.response.SneakStory

/**
 * Walks a [SneakResponse] and orders its files into a review reading order.
 *
 * Each file's [ReadingLayer] comes from [ReadingLayer.fromArea] and its
 * [LineKind] from [LineKind.fromArea]. A path is listed only once.
 */
object BriefPlanner {

    fun plan(response: SneakResponse): List<PlannedFile> {
        val seen = HashSet<String>()
        val planned = ArrayList<PlannedFile>()

        fun add(file: SneakFile, story: SneakStory?, chapter: SneakChapter?, isTest: Boolean, isSkipped: Boolean) {
            // The first listing of a path wins. A file that is both a chapter file and a test
            // stays production, and a file in both skim and skip is not marked skipped.
            if (!seen.add(file.path)) return
            planned.add(
                PlannedFile(
                    file = file,
                    layer = ReadingLayer.fromArea(file.area),
                    kind = LineKind.fromArea(file.area),
                    story = story,
                    chapter = chapter,
                    isTest = isTest,
                    isSkipped = isSkipped,
                ),
            )
        }

        // Production files first, chapter by chapter. Tests follow; Skim and Skip trail last.
        for (story in response.stories) {
            for (chapter in story.chapters) {
                for (file in chapter.files) add(file, story, chapter, isTest = false, isSkipped = false)
            }
        }
        for (story in response.stories) {
            for (chapter in story.chapters) {
                for (test in chapter.tests) add(test, story, chapter, isTest = true, isSkipped = false)
            }
        }
        for (file in response.skim) add(file, null, null, isTest = false, isSkipped = false)
        for (file in response.skip) add(file, null, null, isTest = false, isSkipped = true)

        // sortedWith is stable, so files tied on layer and rank keep the order they were added:
        // production, tests, skim, then skip.
        return planned
            .sortedWith(compareBy({ layerOrder(it) }, { areaRank(it) }))
    }

    private fun layerOrder(planned: PlannedFile): Int = planned.layer.ordinal

    private fun areaRank(planned: PlannedFile): Int = planned.layer.rank(planned.file.area)
}
