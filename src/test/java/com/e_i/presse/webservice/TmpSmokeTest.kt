package com.e_i.presse.webservice

import backend.StandInBackend
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.webservice.editorial.contentlist.*
import com.e_i.presse.webservice.editorial.contentdetail.ContentDetailWebservice
import com.e_i.presse.webservice.editorial.layout.*
import com.e_i.presse.webservice.editorial.multimedia.video.VideoContentWebservice
import com.e_i.presse.webservice.editorial.skin.SkinWebservice
import com.e_i.presse.webservice.editorial.template.TemplateWebservice
import com.e_i.presse.webservice.editorial.vote.VoteWebservice
import com.e_i.presse.webservice.editorial.commentlist.CommentListWebservice
import com.e_i.presse.webservice.globalconfiguration.GlobalConfigurationWebservice
import com.e_i.presse.webservice.headerbidding.AdConfigurationWebservice
import com.e_i.presse.webservice.location.LocationMenuWebservice
import com.e_i.presse.webservice.menu.MenuWebservice
import com.e_i.presse.webservice.menu.WebMenuWebservice
import com.e_i.presse.webservice.newsletter.NewsletterWebservice
import com.e_i.presse.webservice.newspaper.FavoriteEditionListWebservice
import com.e_i.presse.webservice.notificationmodel.NotificationModelListWebservice
import com.e_i.presse.webservice.portal.*
import com.e_i.presse.webservice.pso.*

import com.e_i.presse.webservice.user.capabilities.UserCapabilitiesWebservice
import com.e_i.presse.webservice.user.usertagmanager.UserTagManagerWebservice
import com.ei.webservice.WebService
import com.ei.webservice.exceptions.WebServiceException
import com.google.gson.GsonBuilder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TmpSmokeTest {
    @Test
    fun smoke() {
        StandInBackend.start()
        val gson = GsonBuilder().create()
        val list: List<WebService> = listOf(GlobalConfigurationWebservice(), TemplateWebservice(), SkinWebservice(), HomeLayoutWebservice(),
            FrontPageLayoutsWebservice(), KeywordBlockLayoutWebservice("/isere;/sport"), MenuWebservice("isere"), WebMenuWebservice(listOf("footer")),
            LocationMenuWebservice(), ContentsByBlockWebservice("/isere,3,true,false;/sport,2,true,false", true, false, "isere", true),
            ContentsByEntityWebservice("Grenoble", false, 1, 5), ContentsByKeywordWebservice("/isere", true, true, 1, 5),
            ContentsByTypeWebservice("Video", "", false, 1, 5), ContentsBySearchWebservice("tramway", 1, 5), MostViewedWebservice(5, 72, ""),
            ContentDetailWebservice("/isere/2024/05/01/direct-la-crue-de-l-isere"), ContentDetailWebservice("/economie/2024/04/27/enquete-le-logement-etudiant"),
            ContentDetailWebservice("/isere/grenoble/2024/05/01/sondage-faut-il-pietonniser-le-centre"), ContentDetailWebservice("/videos/2024/05/01/video-les-buts-du-match"),
            VideoContentWebservice("/videos/2024/05/01/video-les-buts-du-match", null), VoteWebservice("p1", 1), CommentListWebservice("a1", 1, 10),
            PortalByPortalKeyWebservice("isere", 1), PortalByUrlWebservice("/isere", 1), PortalByPortalKeyWebservice("videos", 1),
            NewsletterWebservice(), NotificationModelListWebservice(), AdConfigurationWebservice(),
            FavoriteEditionListWebservice(), UserCapabilitiesWebservice(), UserTagManagerWebservice(), CategoryWebservice(),
            SearchByUrlWebservice("/pour-sortir", -1, 1, 5), LocationWebservice("gre", "1;2;3;4", 10))
        for (ws in list) {
            var done = false
            var out = ""
            (ws.wsListener as WebServiceListenerBase2<Any?>).setDelegate(object : WebServiceListenerBase2<Any?>() {
                override fun resultParsed(result: Any?) { out = "RESULT " + try { gson.toJson(result).take(300) } catch (e: Throwable) { result.toString() } }
                override fun onError(e: WebServiceException, webService: WebService) { out = "ERROR ${e.returnCode} ${e.message} ${e.cause}" }
                override fun onServiceFinished(webService: WebService) { done = true }
            })
            ws.start()
            repeat(500) { if (!done) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
            println("SMOKE ${ws.javaClass.simpleName}: $out")
        }
    }
}
