/*
 * Robolectric tests for ReyunTrackingUtils: event logging, foreground time kept in UserPrefs under
 * NEW_TOTAL_TIME, and the login binding and attribution query sent over https. Each test first
 * resets the object's static state, then drives it through init, activities built by Robolectric,
 * and exitApp or exitSdk. Results are read from log lines grouped by tag and from UserPrefs. The
 * attribution test routes the JVM's https traffic to a local TLS server through system properties,
 * and always clears them afterwards.
 */
package com.melteno.sdk

import android.app.Activity
import android.os.Looper
import com.unity.melteno.UserPrefs
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.security.KeyStore
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Reyun tracking as a fresh process runs it, with the app's listeners from GameApplicationDelegate.onAppCreate.
 */
@RunWith(RobolectricTestRunner::class)
class ReyunTrackingUtilsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The SDK ends and starts again, with the per-process state of a new process.
     */
    @Before
    fun freshProcess() {
        // exitSdk runs first, then the state it may leave set is reset by hand. isLogin is
        // private, so it is reached by reflection, and set(null, ...) works only because the field
        // is static.
        ReyunTrackingUtils.exitSdk()
        ReyunTrackingUtils.activityTokenLists.clear()
        ReyunTrackingUtils.isStop = true
        ReyunTrackingUtils::class.java.getDeclaredField("isLogin").apply { isAccessible = true }.set(null, false)
    }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Advances the paused main looper's clock and runs every task that falls due, so delayed work
     * posted by the code runs without real waiting.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun eventsCarryTheirJsonParamsAndNamelessOnesAreDropped() {
        ReyunTrackingUtils.init(app)
        ReyunTrackingUtils.setEvent("level", "{\"id\":3}")
        // These params are not valid JSON, yet the event must still be logged, with empty params.
        ReyunTrackingUtils.setEvent("level", "{broken")
        ReyunTrackingUtils.setEvent(null, "{}")
        // Params are logged as a map, so {"id":3} shows as {id=3}. The call with a null name must
        // log nothing.
        assertEquals(listOf("setEvent: level {id=3}", "setEvent: level {}"), logs("Tracking").filter { it.startsWith("setEvent") })
    }

    @Test
    fun foregroundTimeGrowsWhenTheLastActivityStopsAndIsSentOnExit() {
        ReyunTrackingUtils.init(app)
        // The clock readings around the first setup bound when foreground time began: no earlier
        // than beforeFirst and no later than afterFirst.
        val beforeFirst = System.currentTimeMillis()
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val afterFirst = System.currentTimeMillis()
        Thread.sleep(100)
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        // Stopping one of two started activities must add nothing, because the app is still in the
        // foreground.
        first.pause().stop()
        assertEquals(0L, UserPrefs.getLongForKey("NEW_TOTAL_TIME", 0))
        Thread.sleep(100)
        val beforeLastStop = System.currentTimeMillis()
        // Time is added only when the last started activity stops.
        second.pause().stop()
        val total = UserPrefs.getLongForKey("NEW_TOTAL_TIME", 0)
        // The stored span must cover at least afterFirst to beforeLastStop, which is about 200 ms
        // of sleeps. It can be at most beforeFirst to now.
        assertTrue(total in beforeLastStop - afterFirst..System.currentTimeMillis() - beforeFirst)

        val third = Robolectric.buildActivity(Activity::class.java).setup()
        Thread.sleep(100)
        val beforeExit = System.currentTimeMillis()
        // Exiting while the third activity is started must send the duration, reset the stored
        // total to 0 and end the SDK.
        ReyunTrackingUtils.exitApp()
        assertEquals(0L, UserPrefs.getLongForKey("NEW_TOTAL_TIME", 0))
        assertTrue(logs("Tracking").any { it.startsWith("setAppDuration: ") })
        assertTrue(logs("Tracking").contains("exitSdk"))
        // Exiting in the foreground: the last stop stores only the time after the exit.
        third.pause().stop()
        assertTrue(UserPrefs.getLongForKey("NEW_TOTAL_TIME", 0) <= System.currentTimeMillis() - beforeExit)
    }

    /**
     * The attribution server can't be had: the JVM's https proxy points at a local server that answers CONNECT
     * and then serves the query over TLS, with a certificate for the server's name in a trust store made here.
     */
    @Test
    fun loginIsBoundOnceAndTheAttributionReplyIsTrackedAndSaved() {
        // The certificate names the attribution host, so the client's host name check passes
        // inside the tunnel.
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("uri6.com").build()
        // The certificate goes into a PKCS12 file that the trust store properties below point at.
        // load(null, null) starts an empty store, and the file is deleted when the JVM exits.
        val trustStore = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("uri6", certificate.certificate())
            trustStore.outputStream().use { store(it, "secret".toCharArray()) }
        }
        val server = MockWebServer()
        // With tunnelProxy true, the server reads each plain CONNECT first and only switches to
        // TLS after answering it.
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true)
        // Each tunnel turns to TLS after its CONNECT; only the query gets the reply, whatever else comes by.
        server.dispatcher = object : Dispatcher() {
            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            // Requests other than the query get an empty 200 reply.
            override fun dispatch(request: RecordedRequest) = MockResponse().apply {
                if (request.path.startsWith("/tkio/")) setBody("{\"info\":{\"result\":\"organic\",\"channel\":\"store\"}}")
            }
        }
        server.start()
        // These JVM-wide properties make the proxy the local server and make the file above the
        // default trust store. They reach every later connection in this JVM, which is why they
        // are cleared in the finally block.
        val properties = mapOf(
            "https.proxyHost" to server.hostName, "https.proxyPort" to server.port.toString(),
            "javax.net.ssl.trustStore" to trustStore.path, "javax.net.ssl.trustStorePassword" to "secret",
            "javax.net.ssl.trustStoreType" to "PKCS12"
        )
        properties.forEach { (key, value) -> System.setProperty(key, value) }
        try {
            // Consent and the OAID are set before init. The query checked below carries the OAID
            // upper-cased, as AB-CD.
            RealNameUtils.setConsent(true)
            ReyunTrackingUtils.setOaid("ab-cd")
            ReyunTrackingUtils.init(app)
            // Read right after init, because the binding logs at the end must name this same id.
            val deviceId = ReyunTrackingUtils.deviceID
            // Runs main-looper work due within five seconds before the test waits for the reply.
            idle(5000)

            // The reply is awaited in real time, polling every 20 ms for up to 10 s
            // (10_000_000_000 ns). A timeout falls through to the assertion, which then fails.
            val deadline = System.nanoTime() + 10_000_000_000
            while (!ReyunTrackingUtils.hasTrackAttrResult() && System.nanoTime() < deadline) Thread.sleep(20)
            // The TA line must carry the result field followed by the whole info object from the
            // reply.
            assertTrue(logs("TA").contains("trackTrackingAttribution: organic {\"result\":\"organic\",\"channel\":\"store\"}"))

            // A second start must find the stored result and skip the query, which the DLog line
            // confirms.
            ReyunTrackingUtils.exitSdk()
            ReyunTrackingUtils.init(app)
            idle(5000)
            assertTrue(logs("DLog").contains("ReyunTrackingUtils: getAndSendAttribution, hasTrackAttrResult = true, break"))
            // takeRequest with a zero timeout gives null once the queue is empty, which ends the
            // sequence after every request since start.
            val requests = generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.toList()
            // A CONNECT to port 443 shows that the client reached the host through the proxy.
            assertTrue(requests.any { it.requestLine == "CONNECT uri6.com:443 HTTP/1.1" })
            // Across both starts there is exactly one query, with imei empty and the other
            // parameters as shown.
            assertEquals(
                listOf("/tkio/attributionquery?appkey=YOUR_TRACKING_APPKEY&imei=&oaid=AB-CD&os=android"),
                requests.map { it.path }.filter { it.startsWith("/tkio/") }
            )
            // Login is bound once over the two inits, with the device id, as one
            // setLoginSuccessBusiness line, one setAccountId line and one userSetOnce line.
            // single() also fails if DGameConfigDelegate logged anything else.
            assertEquals(listOf("setLoginSuccessBusiness: $deviceId"), logs("Tracking").filter { it.startsWith("setLogin") })
            assertTrue(logs("DGameConfigDelegate").single().startsWith("setAccountId: $deviceId"))
            assertEquals(listOf("userSetOnce: {\"reyun_id\":\"$deviceId\"}"), logs("TA").filter { it.startsWith("userSetOnce") })
        } finally {
            // Runs even after a failed assertion, so later tests don't go through the proxy or
            // this trust store.
            properties.keys.forEach { System.clearProperty(it) }
            server.shutdown()
        }
    }

}
