/*
 * Checks that RetrofitExtra's client sends RetrofitService calls to the server set up by
 * TestSupport.serve and parses JSON bodies into a tree read with getAsJsonObject and
 * getAsJsonArray.
 */
package com.dorroria.wipe

import com.dorroria.wipe.TestSupport.answer
import com.dorroria.wipe.TestSupport.requests
import com.dorroria.wipe.retrofit.RetrofitExtra
import com.dorroria.wipe.retrofit.RetrofitService

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetrofitTest {

    @Before
    fun setUp() {
        TestSupport.freshSingletons()
    }

    @Test
    fun callsReachTheConfiguredServerAndParseItsJson() {
        TestSupport.serve { answer("""{"profile":{"name":"Wipe"},"items":[1,2]}""") }
        val service = RetrofitExtra.getInstance().create(RetrofitService::class.java)

        // Here the token is a path segment, so the request path ends in it.
        val profile = service.getProfileData("tok").execute().body()!!
        assertEquals("/api/v1/getProfileJsonData/tok", requests.last().path)
        assertEquals("Wipe", profile.getAsJsonObject("profile").get("name").asString)
        assertEquals(2, profile.getAsJsonArray("items").size())

        // Here the token, type and profile id go as query parameters instead; only the request is
        // checked, not the answer.
        service.getConfigurationList("tok", 2, "248").execute()
        val url = requests.last().requestUrl!!
        assertEquals("/api/v1/easytec/configuration/list", url.encodedPath)
        assertEquals(listOf("tok", "2", "248"), listOf("token", "type", "profile_id").map { url.queryParameter(it) })
    }
}
