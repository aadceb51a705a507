/*
 * Checks updateLives, called on a bare Mockito mock of the live interactor, with two current lives
 * and three updates. Event 1 keeps its place and takes its new score "1", event 2, whose update
 * carries status 5, is dropped, and event 3 is appended, giving ids 1 then 3. The third argument,
 * 2000, is passed without any assertion on it.
 */
package fr.taltanix.enligne.appcommon.live

import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.live.list.models.extensions.updateLives
import org.junit.Assert.assertEquals
import org.junit.Test
import org.mockito.Mockito.mock

class LiveMergeTest {

    private fun live(id: Long, status: Int, score: String) =
        LiveModel.parse(id, """{"time":{"status":$status,"m":10,"s":0},"score":{"a":"$score","b":"0"}}""")

    @Test
    fun aDeltaUpdatesKnownEventsAddsNewOnesAndDropsEndedOnes() {
        val interactor = mock(LiveContract.Interactor::class.java)
        val current = listOf(live(1, 2, "0"), live(2, 2, "0"))

        val merged = interactor.updateLives(current, listOf(live(1, 2, "1"), live(2, 5, "0"), live(3, 1, "0")), 2000)

        assertEquals(listOf(1L, 3L), merged.map { it.event.id })
        assertEquals("1", merged[0].score.a)
    }
}
