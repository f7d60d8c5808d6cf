/*
 * Runs the app's webservice classes against StandInBackend and checks both what each one tells its
 * listener and what request the backend received. Most tests go through run, which plugs a
 * Recorder in as the listener's delegate and pumps the main looper until the finished event. The
 * logout, edition-detail and page-download calls have their own listeners and polls. setUp resets
 * the backend, cookies and the authenticated flag before each test, so the session test's cookie
 * cannot carry over into the others.
 */
package com.e_i.presse.webservice

import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.ApplicationVersionState
import com.e_i.presse.businessmodel.editorial.content.Article
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.RichLive
import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.webservice.checkversion.CheckVersionWebservice
import com.e_i.presse.webservice.editorial.contentdetail.ContentDetailWebservice
import com.e_i.presse.webservice.newspaper.DatedEditionListDeserializer
import com.e_i.presse.webservice.newspaper.DatedEditionListWebservice
import com.e_i.presse.webservice.newspaper.DownloadPdfPageWebservice
import com.e_i.presse.webservice.newspaper.EditionPdfDetailWebservice
import com.e_i.presse.webservice.user.connection.ConnectWebservice
import com.e_i.presse.webservice.user.connection.ConnectionDto
import com.e_i.presse.webservice.user.connection.WhoAmIWebservice
import com.e_i.presse.webservice.user.logout.LogoutWebServiceListener
import com.e_i.presse.webservice.user.logout.LogoutWebservice
import com.ei.utils.EiCookieManager
import com.ei.webservice.WebService
import com.ei.webservice.exceptions.WebServiceException
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The webservice families against the stand-in backend: JSON (GET and POST, envelope errors, session cookie), XML. */
@RunWith(RobolectricTestRunner::class)
class WebserviceFamiliesTest {

    /**
     * Set in setUp before each test; requestsTo reads what that backend received.
     */
    private lateinit var backend: StandInBackend

    /** Records what a webservice tells its listener, in order. */
    private class Recorder<D> : WebServiceListenerBase2<D>() {
        val events = ArrayList<String>()
        var result: D? = null
        var error: WebServiceException? = null
        override fun onServiceStarted(webService: WebService) { events.add("started") }
        override fun resultParsed(result: D) { events.add("result"); this.result = result }
        override fun onError(e: WebServiceException, webService: WebService) { events.add("error"); error = e }
        override fun onServiceFinished(webService: WebService) { events.add("finished") }
    }

    @Before
    fun setUp() {
        backend = StandInBackend.start()
        backend.reset()
        EiCookieManager.removeAllCookies()
        SessionData.isUserAuthenticated = false
    }

    private fun <D> run(ws: WebService, recorder: Recorder<D>): Recorder<D> {
        // The cast is unchecked because D is erased. If the listener is not a
        // WebServiceListenerBase2, listener is null, no delegate is set and run ends in its
        // timeout.
        val listener = ws.wsListener as? WebServiceListenerBase2<D>
        listener?.setDelegate(recorder)
        ws.start()
        // Up to 500 rounds of main-looper idling and a 10 ms sleep, about five seconds, so
        // callbacks posted to the main looper get to run.
        repeat(500) {
            ShadowLooper.idleMainLooper()
            if ("finished" in recorder.events) return recorder
            Thread.sleep(10)
        }
        // The message lists the events seen so far, showing whether the call started or errored.
        throw AssertionError("no answer: ${recorder.events}")
    }

    @Test
    fun j2_checkVersionSendsTheStandardParametersAndReadsTheState() {
        val recorder = run(CheckVersionWebservice("0.8.0", "35"), Recorder<ApplicationVersionState>())

        assertEquals(listOf("started", "result", "finished"), recorder.events)
        assertEquals(ApplicationVersionState.State.OUTDATED, recorder.result!!.state)
        // single() also proves that checkversion was requested exactly once.
        val params = backend.requestsTo("checkversion").single().params
        assertEquals("0.8.0", params["appversion"])
        assertEquals("2", params["os"])
        assertEquals("3", params["mode"])
        // Reflects SessionData, which setUp sets to false.
        assertEquals("false", params["isUserAuthenticated"])
        assertNotNull(params["app"])
    }

    @Test
    fun j11_contentDetailBuildsTheTypeOfTheContent() {
        // The same webservice returns a different ContentBase subclass depending on the content:
        // an Article here, a RichLive for the live page below.
        val article = run(ContentDetailWebservice("/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre"),
                Recorder<ContentBase>()).result
        assertTrue(article is Article)
        assertTrue((article as Article).body.isNotEmpty())
        assertEquals("/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre", article.relativeUrl)

        val live = run(ContentDetailWebservice("/elections/2024/05/01/direct-la-soiree-electorale"), Recorder<ContentBase>()).result
        assertTrue(live is RichLive)
        assertTrue((live as RichLive).instantList.instants.isNotEmpty())
        assertTrue(live.summaryComponents.isNotEmpty())
    }

    @Test
    fun j30_connectionKeepsTheSessionCookieUntilLogout() {
        val connection = run(ConnectWebservice("lecteur@example.org", "motdepasse", false, false), Recorder<ConnectionDto>())
        // The connection must be a POST request, and the only one to gprf/connect.
        assertEquals("POST", backend.requestsTo("gprf/connect").single().method)
        assertEquals("lecteur@example.org", connection.result!!.user.userName)

        val whoAmI = run(WhoAmIWebservice(), Recorder<ConnectionDto>())
        assertNotNull(whoAmI.result)
        // The IdSes cookie, absent after setUp cleared the cookies, is sent with whoami once
        // connect has answered.
        assertTrue(backend.requestsTo("whoami").single().cookies["IdSes"].orEmpty().isNotEmpty())
        assertTrue(SessionData.isUserAuthenticated)

        // The logout's empty session cookie signs the user out (CustomCookieInterceptor) and the next call is refused.
        val userRepository = BaseApplication.getApplication().userRepository
        // The current user is set first so that its clearing by the logout can be seen below.
        userRepository.setCurrentUser(connection.result!!.user)
        var loggedOut = false
        LogoutWebservice(object : LogoutWebServiceListener {
            override fun onServiceStarted(webService: WebService) {}
            override fun onError(e: WebServiceException, webService: WebService) {}
            override fun onServiceFinished(webService: WebService) { loggedOut = true }
        }).start()
        // Polls until the logout listener's finished callback, up to about five seconds; the test
        // goes on even if that callback never comes.
        repeat(500) { if (!loggedOut) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
        assertFalse(SessionData.isUserAuthenticated)
        assertNull(userRepository.getCurrentUserValue())
        // With the session gone, whoami ends in an error whose return code is 401.
        assertEquals(401, run(WhoAmIWebservice(), Recorder<ConnectionDto>()).error!!.returnCode)
    }

    @Test
    fun anEnvelopeErrorIsToldWithItsReturnCode() {
        // A wrong password makes the backend answer with an error envelope.
        val recorder = run(ConnectWebservice("lecteur@example.org", "faux", false, false), Recorder<ConnectionDto>())

        // The error replaces the result between started and finished, and resultParsed is never
        // called.
        assertEquals(listOf("started", "error", "finished"), recorder.events)
        assertEquals(401, recorder.error!!.returnCode)
        assertEquals("Identifiant ou mot de passe incorrect.", recorder.error!!.message)
        assertNull(recorder.result)
    }

    @Test
    fun j34_kioskThenEditionDetailWithSaxThenPageDownload() {
        // The kiosk's highlighted edition gives the PDF key used by the detail and the page
        // download.
        val kiosk = run(DatedEditionListWebservice("MAGW", ""), Recorder<KioskProducts>()).result!!
        val key = kiosk.highlightEdition!!.formatPdf!!.key

        var edition: DatedEdition? = null
        var finished = false
        EditionPdfDetailWebservice(key, object : EditionPdfDetailWebservice.Listener {
            override fun editionDetailParsed(datedEdition: DatedEdition) { edition = datedEdition }
            override fun onServiceStarted(webService: WebService) {}
            override fun onError(e: WebServiceException, webService: WebService) {}
            override fun onServiceFinished(webService: WebService) { finished = true }
        }).start()
        // Same bounded poll as run, on the finished flag.
        repeat(500) { if (!finished) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
        assertEquals(key, edition!!.formatPdf!!.key)
        assertTrue(edition!!.formatPdf!!.books!!.isNotEmpty())

        // The temp file is deleted so that the path exists only if the download writes it.
        val file = File.createTempFile("page", ".pdf").apply { delete() }
        val events = ArrayList<String>()
        DownloadPdfPageWebservice(file.path, key, 1, object : DownloadPdfPageWebservice.Listener {
            override fun downloadStarted(datedEditionKey: String, pageNumber: Int, fileSize: Long) { events.add("started $fileSize") }
            override fun downloadUpdated(datedEditionKey: String, pageNumber: Int, currentFileSize: Long, totalFileSize: Long) {}
            override fun downloadEnded(datedEditionKey: String, pageNumber: Int) { events.add("ended") }
            override fun onServiceStarted(webService: WebService) {}
            override fun onError(e: WebServiceException, webService: WebService) { events.add("error") }
            override fun onServiceFinished(webService: WebService) { events.add("finished") }
        }).start()
        repeat(500) { if ("finished" !in events) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }

        // The size announced at the start must equal the bytes written, and the end must come
        // before finished with no error.
        assertEquals(listOf("started ${file.length()}", "ended", "finished"), events)
        // A PDF file begins with the %PDF signature.
        assertEquals("%PDF", file.readText().take(4))
    }

    @Test
    fun j34_anEditionWithoutItsFileDetailsIsKeptWithoutItsPdf() {
        // hasfile is true and filekey and fileweb are given, yet the edition is expected without a
        // PDF format.
        val json = JsonParser.parseString("""{"universes":[{"code":"Q","label":"Quotidien","datedproducts":[{"code":"ISE","label":"Isère",""" +
            """"date":{"value":"2024-03-05"},"hasfile":true,"filekey":"k","fileweb":"/f"}]}]}""")
        // deserialize is called with a null type and context; the two single() calls require one
        // universe holding one edition.
        val edition = DatedEditionListDeserializer().deserialize(json, null, null)!!.universeMap.values.single().single()
        assertNull(edition.formatPdf)
    }
}
