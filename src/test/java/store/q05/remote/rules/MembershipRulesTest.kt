/*
 * Pins how membershipSummaryFrom reads a JSON element into a MembershipSummary, how member phones
 * are masked, and how the owner and drivers are picked. from parses raw text and passes
 * "veh-fallback" as the vehicle id used when the JSON gives none. empty() is the summary expected
 * for unreadable input.
 */
package store.q05.remote.rules

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import store.q05.remote.data.api.dto.MemberDto
import store.q05.remote.data.api.dto.MembershipSummary
import store.q05.remote.data.api.dto.membershipSummaryFrom

class MembershipRulesTest {
    private val json = Json { ignoreUnknownKeys = true }
    private fun from(raw: String?) = membershipSummaryFrom(json, raw?.let(json::parseToJsonElement), "veh-fallback")
    private fun empty() = MembershipSummary("veh-fallback", emptyList(), emptyList(), emptyList())

    @Test
    fun summaryReadsAnObjectOrABareArrayAndEmptiesAnythingElse() {
        // Unknown keys such as "extra" are skipped because the Json instance ignores them.
        val full = from("""{"vehicle_id":"veh-1","members":[{"user_id":1,"role":"owner","extra":1}],
            "invites":[{"invite_id":7,"phone":"+79005550303"}],"transfers":[{"transfer_id":3,"confirm_code":"123456"}]}""")
        assertEquals("veh-1", full.vehicleId)
        assertEquals(listOf(1L), full.members.map { it.userId })
        assertEquals(7L, full.invites.single().inviteId)
        assertEquals("123456", full.transfers.single().confirmCode)
        assertEquals("veh-fallback", from("""{"members":[]}""").vehicleId)

        // A bare array is read as members only, with the fallback id, and a member with no role
        // reads as "driver".
        val bare = from("""[{"user_id":1,"role":"owner"},{"user_id":2}]""")
        assertEquals(MembershipSummary("veh-fallback", bare.members, emptyList(), emptyList()), bare)
        assertEquals(listOf("owner", "driver"), bare.members.map { it.role })

        // null, a primitive, a member without user_id, or one with a non-numeric user_id all empty
        // the whole summary, not just the bad entry.
        assertEquals(empty(), from(null))
        assertEquals(empty(), membershipSummaryFrom(json, JsonPrimitive("members"), "veh-fallback"))
        assertEquals(empty(), from("""{"members":[{"name":"без id"}]}"""))
        assertEquals(empty(), from("""[{"user_id":"один"}]"""))
    }

    @Test
    fun phonesAreMaskedToThreeAndFourDigits() {
        // Digits and a leading "+" are kept, then the first three and last four digits are set
        // around "***": "+7 (912) 345-67-89" gives "+791***6789". Seven digits still show all
        // seven, and six give only "***".
        assertEquals("+791***6789", MemberDto.maskPhone("+7 (912) 345-67-89"))
        assertEquals("+791***6789", MemberDto.maskPhone("  +79123456789"))
        assertEquals("891***6789", MemberDto.maskPhone("8 912 345 67 89"))
        assertEquals("123***4567", MemberDto.maskPhone("1234567"))
        assertEquals("***", MemberDto.maskPhone("+123456"))
        // displayPhone prefers phoneMasked, then masks phone, then shows "нет данных".
        assertEquals("+790***4321", MemberDto(1, phone = "+79007654321", phoneMasked = "+790***4321").displayPhone())
        assertEquals("+790***4321", MemberDto(1, phone = "+79007654321").displayPhone())
        assertEquals("нет данных", MemberDto(1).displayPhone())
    }

    @Test
    fun summaryFindsTheOwnerAndTheDrivers() {
        val driver = MemberDto(2, role = "driver")
        val owner = MemberDto(5, role = "owner")
        // Roles match exactly: "Owner" is not the owner, and every member other than the exact
        // "owner" is listed as a driver, in list order.
        val s = MembershipSummary("veh-1", listOf(driver, owner, MemberDto(9, role = "Owner")), emptyList(), emptyList())
        assertEquals(owner, s.owner)
        assertTrue(s.isOwnedBy(5))
        assertFalse(s.isOwnedBy(2))
        assertFalse(s.isOwnedBy(null))
        assertEquals(listOf(2L, 9L), s.drivers.map { it.userId })
        assertNull(MembershipSummary("veh-1", listOf(driver), emptyList(), emptyList()).owner)
    }
}
