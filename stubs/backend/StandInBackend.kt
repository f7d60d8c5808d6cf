/*
 * Stand-in for the publisher's backend, which can't be had here: the JSON webservices (/ws/...), the
 * e-paper XML service (/xml?Code_WS=WS_GJNU_Package&...), the website (/...) and the files (/files/...).
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that computes each answer from the data
 * set in stubs/backend/data, read from the file system: the system property "backend.data" if set, else
 * the folder stubs/backend/data found from the working directory upwards.
 * It answers unpaid: no user of the data is a subscriber or has essential access; only test code may
 * change that, in memory (setUserAccess). Tests start it with StandInBackend.start() and read what it
 * received in `requests`.
 */
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.roundToInt

class StandInBackend private constructor(val port: Int) {

    /** One request received: method, path, query and form parameters, cookies. */
    class Request(val method: String, val path: String, val params: Map<String, String>, val cookies: Map<String, String>) {
        override fun toString() = "$method $path $params"
    }

    private class Fail(val code: Int, message: String) : Exception(message)
    private class Reply(val status: Int, val type: String, val body: ByteArray)

    val baseUrl = "http://127.0.0.1:$port"
    val requests: MutableList<Request> = CopyOnWriteArrayList()
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val sessions = HashMap<String, String>()
    private val electionSubscriptions = LinkedHashMap<String, Boolean>()
    private lateinit var d: Map<String, JsonElement>
    private val executor: ExecutorService = Executors.newFixedThreadPool(4) { r -> Thread(r, "stand-in-backend").apply { isDaemon = true } }
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)

    init {
        reset()
        server.executor = executor
        server.createContext("/") { handle(it) }
        server.start()
    }

    /** Reloads the data set and forgets sessions, votes, comments, subscriptions and the requests received. */
    @Synchronized
    fun reset() {
        val now = System.currentTimeMillis()
        d = dataDir().listFiles()!!.filter { it.name.endsWith(".json") }
            .associate { it.name.removeSuffix(".json") to resolveDates(JsonParser.parseString(it.readText()), now) }
        sessions.clear(); electionSubscriptions.clear(); requests.clear()
    }

    /** Test hook: gives a user of the data (by email) subscriber and/or essential access, in memory only. */
    @Synchronized
    fun setUserAccess(email: String, subscriber: Boolean, essential: Boolean) {
        val u = findUser(email) ?: throw IllegalArgumentException("No user $email")
        u.addProperty("subscriber", subscriber); u.addProperty("essential", essential)
    }

    /** Test hook: sets the data's latest application version, in memory only (until reset). */
    @Synchronized
    fun setLatestVersion(version: String) = config().o("versions")!!.addProperty("latest", version)

    /** Test hook: turns the configuration's new customer area (the profile screen) on or off, in memory only. */
    @Synchronized
    fun setNewCustomerArea(enabled: Boolean) = config().o("global")!!.o("customerArea")!!.addProperty("newCustomerArea", enabled)

    /** Test hook: the newsroom posts an instant (a paragraph) at the top of a rich live, in memory only (until reset). */
    @Synchronized
    fun postInstant(url: String, text: String) {
        val instants = contents().first { it.s("url") == url }.o("detail")!!.o("instantList")!!.a("instants")
        instants.asList().add(0, obj("key" to "${instants.size() + 1}-$url", "html" to instants.objs().first().s("html"),
            "content" to listOf(obj("type" to "html", "html" to "<p>$text</p>", "signs" to text.length))))
    }

    /** Test hook: turns the configuration's video portal on or off, in memory only. */
    @Synchronized
    fun setVideoPortal(enabled: Boolean) = config().o("global")!!.addProperty("isVideoPortalEnabled", enabled)

    /** The requests whose path contains [pathPart] (case ignored). */
    fun requestsTo(pathPart: String): List<Request> = requests.filter { it.path.contains(pathPart, ignoreCase = true) }

    companion object {
        @Volatile private var running: StandInBackend? = null

        private const val STOP_KEY = "backend.StandInBackend.stop"

        /**
         * Starts the backend, or returns the one already running. A copy of this class loaded by another
         * class loader (another Robolectric sandbox) that still holds the port is stopped first.
         */
        @JvmStatic @JvmOverloads @Synchronized
        fun start(port: Int = 18089): StandInBackend = running ?: run {
            (System.getProperties()[STOP_KEY] as? Runnable)?.run()
            StandInBackend(port).also { running = it; System.getProperties()[STOP_KEY] = Runnable { stop() } }
        }

        @JvmStatic @Synchronized
        fun stop() {
            running?.let { it.server.stop(0); it.executor.shutdownNow() }
            running = null
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val b = start(args.firstOrNull()?.toInt() ?: 18089)
            println("Stand-in backend listening on ${b.baseUrl} (Ctrl-C to stop)")
            Thread.currentThread().join()
        }

        private fun dataDir(): File = System.getProperty("backend.data")?.let { File(it) }
            ?: generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
                .map { File(it, "stubs/backend/data") }.firstOrNull { it.isDirectory }
            ?: throw IllegalStateException("stubs/backend/data not found from ${System.getProperty("user.dir")}")
    }

    // ---------------------------------------------------------------- HTTP

    private fun handle(ex: HttpExchange) {
        try {
            val call = Call(ex)
            requests.add(Request(ex.requestMethod, call.path, call.params, call.cookies))
            val reply = synchronized(this) { call.answer() }
            call.setCookie?.let { ex.responseHeaders.add("Set-Cookie", "IdSes=$it; Path=/") }
            ex.responseHeaders.add("Content-Type", reply.type)
            ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            if (reply.body.isNotEmpty()) ex.responseBody.write(reply.body)
        } catch (e: Throwable) {
            System.err.println("Stand-in backend: ${ex.requestURI}: $e")
            try { ex.sendResponseHeaders(500, -1) } catch (ignored: Exception) { }
        } finally {
            ex.close()
        }
    }

    private fun text(status: Int, type: String, s: String) = Reply(status, "$type; charset=UTF-8", s.replace("@/", "$baseUrl/").toByteArray())

    private fun htmlPage(status: Int, title: String, body: String) =
        text(status, "text/html", "<!DOCTYPE html><html><head><meta charset='utf-8'><title>${esc(title)}</title></head><body><h1>${esc(title)}</h1>$body</body></html>")

    /** One request: its parameters (query and form body), cookies, session user and answer. */
    private inner class Call(val ex: HttpExchange) {
        val path: String = ex.requestURI.path
        val cookies: Map<String, String> = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
            .mapNotNull { c -> c.split("=", limit = 2).takeIf { it.size == 2 }?.let { it[0].trim() to it[1].trim() } }.toMap()
        val params: Map<String, String>
        var setCookie: String? = null
        var available: Int? = null

        init {
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val fromBody = if (ex.requestHeaders.getFirst("Content-Type")?.contains("json") == true)
                parseJson(body)?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()
                    ?.associate { it.key to if (it.value.isJsonPrimitive) it.value.asString else it.value.toString() }.orEmpty()
            else form(body)
            params = form(ex.requestURI.rawQuery) + fromBody
        }

        private fun form(s: String?): Map<String, String> = s.orEmpty().split("&").filter { it.isNotBlank() }
            .associate { kv -> kv.split("=", limit = 2).let { dec(it[0]).trimStart('?') to dec(it.getOrElse(1) { "" }) } }

        private fun dec(s: String) = try { URLDecoder.decode(s, "UTF-8") } catch (e: Exception) { s }

        fun p(vararg names: String): String? = names.firstNotNullOfOrNull { n ->
            params[n] ?: params.entries.firstOrNull { it.key.equals(n, ignoreCase = true) }?.value
        }?.takeIf { it.isNotEmpty() }

        fun int(default: Int, vararg names: String) = p(*names)?.trim()?.toIntOrNull() ?: default
        fun bool(vararg names: String) = p(*names)?.trim()?.let { it == "1" || it.equals("true", true) } ?: false
        fun need(vararg names: String) = p(*names) ?: throw Fail(400, "Paramètre manquant : ${names.first()}")

        val user: JsonObject? get() = cookies["IdSes"]?.let { sessions[it] }?.let { findUser(it) }
        fun connected() = user ?: throw Fail(401, "Vous devez être connecté.")

        fun open(u: JsonObject) = UUID.randomUUID().toString().also { sessions[it] = u.s("email")!!; setCookie = it }

        fun answer(): Reply = when {
            path.startsWith("/ws/") -> jsonAnswer(path.removePrefix("/ws/").trim('/').lowercase())
            path == "/xml" || path.startsWith("/xml/") -> xml()
            path.startsWith("/files/") -> file(path.removePrefix("/files/"))
            else -> site()
        }

        // ------------------------------------------------------------ JSON webservices

        private fun jsonAnswer(service: String): Reply {
            val envelope = try {
                val result = serve(service)
                obj("returnCode" to 0, "message" to null,
                    "available" to (available ?: if (result.isJsonArray) result.asJsonArray.size() else if (result.isJsonNull) 0 else 1),
                    "result" to result)
            } catch (f: Fail) {
                obj("returnCode" to f.code, "message" to f.message, "available" to 0, "result" to null)
            }
            return text(200, "application/json", gson.toJson(envelope))
        }

        private fun serve(service: String): JsonElement = when (service) {
            "gmob/checkversion" -> checkVersion()
            "gmob/globalconfiguration" -> config().o("global")!!
            "gtrf/configuration" -> JsonPrimitive(gson.toJson(config().get("adConfiguration")).replace("@/", "$baseUrl/"))
            "grdc/layouts" -> d.getValue("templates")
            "grdc/skins" -> d.getValue("skins")
            "notificationmodels" -> json(config().a("notificationModels").objs().filter { bool("withPrimary") || !it.b("primary") })
            "gmob/ratingvalidation" -> config().s("rateCampaign").let { obj("validation" to (it != p("key")?.trim('"')), "key" to it) }
            "grdc/homes" -> json(homes().map { h -> h.deepCopy().apply { remove("blocks") } })
            "grdc/homepages" -> d.getValue("homes")
            "grdc/updatemesactus" -> json(need("blocks").split(";").filter { it.isNotBlank() }.map { blockLayout(it.trim()) })
            "gmob/menunew" -> menu()
            "gweb/menu" -> webMenu()
            "grdc/communes" -> communes()
            "grdc/listbyblocks" -> listByBlocks()
            "grdc/listbyentity" -> listByEntity()
            "grdc/detail" -> detail(content(need("url")))
            "grdc/video" -> videoContent(content(need("url")), p("playlistId"))
            "grdc/vote" -> vote()
            "grdc/listbykeys" -> contentsDto(idList(p("keys")).mapNotNull { k -> contents().find { it.s("key") == k } }, 1, 1000, null)
            "grdc/bookmarkedcontents" -> bookmarks()
            "listcomment" -> commentList()
            "postcomment" -> postComment()
            "incrementviewcount" -> JsonPrimitive(byGsoc(need("encdata")).let { it.addProperty("views", it.i("views") + 1); it.i("views").toString() })
            "grdc/portal" -> portal(portals().find { it.s("key") == need("key") } ?: throw Fail(404, "Portail inconnu"), int(1, "page"))
            "grdc/contentlist" -> portalByUrl(clean(need("keywords", "url")), int(1, "page"))
            "grdc/listbykeyword" -> keywordList()
            "grdc/listbytype" -> typeList()
            "grdc/search" -> search()
            "grdc/mostviewed" -> mostViewed()
            "gpol/subscriptionsearch" -> electionTownSearch()
            "gpol/subscriptionupdate" -> subscriptionUpdate()
            "newl/getnewsletters" -> json(config().a("newsletters").objs().map { n ->
                n.deepCopy().apply { addProperty("IsSubscribed", user?.a("newsletters")?.strings()?.contains(n.s("Key")) == true) } })
            "gprf/connect" -> connect()
            "gprf/oauthconnect" -> oauthConnect()
            "gprf/whoami" -> user?.let { setCookie = cookies["IdSes"]; connection(it) } ?: run { if (cookies["IdSes"] != null) setCookie = ""; throw Fail(401, "Non connecté.") }
            "gprf/getform" -> userForm(connected())
            "gprf/setform" -> setForm()
            "gprf/createaccount" -> createAccount()
            "gprf/resetpassword" -> JsonPrimitive((findUser(need("email")) ?: throw Fail(404, "Adresse inconnue.")).let { "Un e-mail a été envoyé à ${it.s("email")}." })
            "gprf/changepassword" -> changePassword()
            "gprf/oauthdisconnect" -> JsonPrimitive(connected().let { u -> u.add("oauth", JsonObject()); "Compte dissocié." })
            "gprf/citysearch" -> townsByPostalCode()
            "gmob/redac/usercapabilities" -> capabilities()
            "gmob/usertagmanager" -> userTagManager()
            "gmob/inappproducts" -> config().a("inAppProducts")
            "gmob/profilelayout" -> profileLayout(connected())
            "gmob/handlepurchase" -> throw Fail(411, "Achat introuvable ou expiré.")
            "logcrash" -> JsonPrimitive("OK")
            "gjnu/listproducts2" -> kioskProducts()
            "gjnu/favorites" -> kiosk().a("favorites")
            "gpso/categories" -> pso().a("categories")
            "gpso/detail" -> psoDetail()
            "gpso/search" -> psoSearch()
            "gpso/searchbyurl" -> psoSearchByUrl()
            "gpso/locations" -> psoLocations()
            else -> throw Fail(404, "Service inconnu : $service")
        }

        private fun checkVersion(): JsonObject {
            val v = config().o("versions")!!
            val app = need("appversion")
            return when {
                compareVersions(app, v.s("latest")!!) >= 0 -> obj("status" to "CURRENT")
                compareVersions(app, v.s("minimum")!!) >= 0 -> obj("status" to "OUTDATED", "url" to v.s("url"), "message" to v.s("outdatedMessage"))
                else -> obj("status" to "EXPIRED", "url" to v.s("url"), "message" to v.s("expiredMessage"))
            }
        }

        private fun blockLayout(url: String): JsonObject =
            homes().flatMap { it.a("blocks").objs() }.find { it.s("keyword") == url }?.deepCopy()?.apply { addProperty("title", keyword(url).s("label")) }
                ?: obj("title" to keyword(url).s("label"), "keyword" to url, "nbItems" to 5, "model" to 1)

        private fun menu(): JsonObject {
            val home = homes().find { it.s("key") == p("homepageKey") } ?: homes().first { it.b("default") }
            val m = d.getValue("menus").asJsonObject
            val text = gson.toJson(obj("mainMenu" to m.get("mainMenu"), "horizontalMenu" to m.get("horizontalMenu")))
                .replace("\"portalId\":\"\$home\",\"url\":\"\$home\"", "\"portalId\":\"${home.s("key")}\",\"url\":\"${home.s("url")}\"")
            return JsonParser.parseString(text).asJsonObject
        }

        private fun webMenu(): JsonArray {
            val codes = idList(p("codes"))
            return json(d.getValue("menus").asJsonObject.a("webMenus").objs().filter { codes.isEmpty() || it.s("code") in codes }).asJsonArray
        }

        private fun communes(): JsonArray {
            val wanted = p("departments")?.split(Regex("[^A-Za-z0-9]+"))?.filter { it.isNotEmpty() }.orEmpty()
            return json(towns().filter { wanted.isEmpty() || it.s("code") in wanted }.map { area ->
                obj("label" to area.s("label"), "code" to area.s("code"), "communes" to area.a("communes").objs().map { t ->
                    obj("label" to t.s("label"), "codes" to t.get("codes"), "latitude" to t.get("latitude"), "longitude" to t.get("longitude"),
                        "keywords" to t.a("keywords").strings().map { keyword(it) })
                })
            }).asJsonArray
        }

        // ------------------------------------------------------------ contents

        private fun listByBlocks(): JsonObject {
            val used = HashSet<String>()
            val event = if (bool("withEvent")) contents().firstOrNull { it.b("ongoing") } else null
            val blocks = need("blocks").split(";").filter { it.isNotBlank() }.mapNotNull { part ->
                val f = part.split(",")
                val url = f[0]; val n = f.getOrNull(1)?.trim()?.toIntOrNull() ?: 5
                val requested = f.getOrNull(2)?.trim() != "false"; val dedupe = f.getOrNull(3)?.trim() == "true"
                val items = contents(url).filter { !(dedupe && it.s("key") in used) && !(event != null && !bool("includeEvent") && it === event) }.take(n)
                if (dedupe) items.forEach { used.add(it.s("key")!!) }
                if (!requested) null else obj("title" to keyword(url).s("label"), "keyword" to url, "nbItems" to n,
                    "items" to items.map { cl(it) }, "links" to childLinks(url))
            }
            return obj("blocks" to blocks, "event" to event?.let { cl(it) }, "dimensions" to obj("page" to p("homepageKey")),
                "pianoProperties" to obj("page" to p("homepageKey"), "page_type" to "home"), "dfp" to obj("section" to p("homepageKey")),
                "blocsAutoRedac" to if (bool("withBlocsAutoRedac")) config().get("blocsAutoRedac") else JsonArray())
        }

        private fun listByEntity(): JsonObject {
            val name = need("entityName", "entity")
            val e = d.getValue("entities").asJsonArray.objs().find { it.s("id") == name || fold(it.s("name")) == fold(name) }
                ?: throw Fail(404, "Entité inconnue : $name")
            val all = contents().filter { it.a("entities").strings().contains(e.s("id")) }
            available = all.size
            val info = e.deepCopy().apply { remove("id") }
            return obj("nbItems" to all.size, "dimensions" to obj("entity" to e.s("id")), "pianoProperties" to obj("page" to "/entity/${e.s("id")}"),
                "event" to (if (bool("withEvent")) contents().firstOrNull { it.b("ongoing") }?.let { cl(it) } else null),
                "items" to all.page(int(1, "page"), int(20, "size")).map { cl(it) }, "dfp" to obj("section" to "entity"),
                "blocsAutoRedac" to JsonArray(), "entityInfos" to info)
        }

        private fun content(url: String): JsonObject = clean(url).let { u -> contents().find { it.s("url") == u } } ?: throw Fail(404, "Contenu introuvable : $url")

        private fun byGsoc(encdata: String) = contents().find { "gsoc-" + it.s("key") == encdata } ?: throw Fail(404, "Contenu introuvable")

        private fun allowed(c: JsonObject) = !c.b("protected") || user?.b("subscriber") == true

        private fun detail(c: JsonObject): JsonObject {
            val authorized = allowed(c)
            val det = c.o("detail")?.deepCopy() ?: JsonObject()
            det.add("image", c.get("image"))
            if (!det.has("images")) det.add("images", json(listOfNotNull(c.get("image"))))
            if (c.s("type") == "Poll") {
                det.add("options", pollOptions(c))
                det.addProperty("count", det.a("options").objs().sumOf { it.i("count") })
            }
            if (!authorized) {
                val preview = det.s("preview") ?: det.s("body")?.let { it.substring(0, it.indexOf("</p>").takeIf { i -> i > 0 }?.plus(4) ?: it.length) } ?: ""
                det.addProperty("preview", preview)
                if (det.has("body")) det.addProperty("body", preview)
                listOf("components", "source", "instantList", "summaryComponents").forEach { det.remove(it) }
            }
            val comments = c.a("comments").objs().sortedByDescending { it.s("date") }
            return obj("type" to c.s("type"), "key" to c.s("key"), "title" to c.s("title"), "headline" to c.s("headline"),
                "url" to c.s("url"), "weburl" to baseUrl + c.s("url"), "author" to c.s("author"), "gsoc" to "gsoc-" + c.s("key"),
                "views" to c.i("views"), "signs" to c.i("signs"), "commentable" to c.b("commentable"), "ads" to true,
                "authorized" to authorized, "protected" to c.b("protected"), "remainingContents" to 0, "partnerAds" to true,
                "publication" to c.s("date"), "modification" to c.s("modification"), "skinId" to c.s("skinId"),
                "dimensions" to dimensions(c), "pianoProperties" to piano(c), "dfp" to dfp(c),
                "keywords" to c.a("keywords").strings().map { keyword(it) },
                "comments" to obj("nbItems" to comments.size, "items" to comments.take(3).map {
                    obj("title" to it.s("title"), "text" to it.s("text"), "author" to it.s("author"), "date" to it.s("date"))
                }),
                "displayRelated" to true, "related" to contents(c.a("keywords").strings().first()).filter { it !== c }.take(3).map { cl(it) },
                "detail" to det)
        }

        private fun videoContent(c: JsonObject, playlistId: String?): JsonObject {
            if (c.s("type") != "Video") throw Fail(404, "Pas une vidéo : ${c.s("url")}")
            val playlist = playlistId ?: "/videos"
            val others = contents(playlist).filter { it.s("type") == "Video" && it !== c }
            return obj("url" to c.s("url"), "weburl" to baseUrl + c.s("url"), "title" to c.s("title"), "author" to c.s("author"),
                "publicationDate" to c.s("date"), "duration" to c.s("duration"), "description" to c.s("description"),
                "video" to obj("provider" to c.o("detail")?.s("provider"), "source" to c.o("detail")?.s("source")),
                "relatedLinks" to c.a("keywords").strings().filter { it != "/videos" }.map { k -> obj("label" to keyword(k).s("label"), "type" to "contentList", "cmsUrl" to k) },
                "relatedVideos" to (if (others.isEmpty()) null else obj("type" to "playlist", "title" to keyword(playlist).s("label"), "cmsUrl" to playlist,
                    "count" to others.size, "model" to 3, "items" to others.take(2).map { videoLight(it, playlist) },
                    "moreLink" to (if (others.size > 2) obj("label" to "Plus de vidéos", "type" to "playlist", "cmsUrl" to playlist) else null))),
                "authorized" to allowed(c), "commentable" to c.b("commentable"), "ads" to true, "gsoc" to "gsoc-" + c.s("key"),
                "dfp" to dfp(c), "dimensions" to dimensions(c), "pianoProperties" to piano(c))
        }

        private fun vote(): JsonObject {
            val poll = contents().find { it.s("key") == need("pollkey") && it.s("type") == "Poll" } ?: throw Fail(404, "Sondage inconnu")
            val det = poll.o("detail")!!
            if (!det.b("open")) throw Fail(403, "Ce sondage est clos.")
            if (det.b("protected") && user?.b("subscriber") != true) throw Fail(401, "Sondage réservé aux abonnés.")
            val option = det.a("options").objs().find { it.i("position") == int(-1, "position") } ?: throw Fail(400, "Choix inconnu")
            option.addProperty("count", option.i("count") + 1)
            return obj("open" to det.b("open"), "protected" to det.b("protected"), "display" to det.b("display"),
                "count" to det.a("options").objs().sumOf { it.i("count") }, "message" to "Merci pour votre vote.", "options" to pollOptions(poll))
        }

        private fun bookmarks(): JsonArray {
            val u = connected()
            val mine = u.a("bookmarks").objs().associateBy { it.s("key")!! }.toMutableMap()
            (parseJson(p("bookmarkedContents"))?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()).objs().forEach { b ->
                val key = b.s("key") ?: return@forEach
                when (b.s("action")) {
                    "DEL" -> mine.remove(key)
                    else -> if ((mine[key]?.s("date") ?: "") < (b.s("date") ?: "")) mine[key] = obj("key" to key, "date" to b.s("date"))
                }
            }
            u.add("bookmarks", json(mine.values.toList()))
            return json(mine.values.map { obj("key" to it.s("key"), "date" to it.s("date"), "action" to "ADD") }).asJsonArray
        }

        private fun commentList(): JsonArray {
            val c = contents().find { it.s("key") == need("objectId") } ?: throw Fail(404, "Contenu introuvable")
            val all = c.a("comments").objs().sortedByDescending { it.s("date") }
            available = all.size
            return json(all.page(int(1, "pageNum"), int(20, "pageSize")).map {
                obj("Title" to it.s("title"), "Text" to it.s("text"), "Author" to it.s("author"), "Avatar" to it.s("avatar"),
                    "Date" to "/Date(${parseDate(it.s("date"))?.time ?: 0})/")
            }).asJsonArray
        }

        private fun postComment(): JsonPrimitive {
            val u = connected()
            val c = byGsoc(need("encdata"))
            if (!c.b("commentable")) throw Fail(403, "Les commentaires sont fermés.")
            val text = need("text")
            if (!c.has("comments")) c.add("comments", JsonArray())
            c.getAsJsonArray("comments").add(obj("title" to (p("title") ?: ""), "text" to text,
                "author" to (u.s("firstName") ?: u.s("email")!!.substringBefore('@')), "date" to fmt(Date())))
            return JsonPrimitive("Votre commentaire a été publié.")
        }

        private fun keywordList(): JsonObject {
            val kw = clean(need("keyword", "keywords", "url"))
            val all = contents(kw)
            if (all.isEmpty() && keywords().none { it.s("url") == kw }) throw Fail(404, "Rubrique inconnue : $kw")
            return contentsDto(all, int(1, "page"), int(20, "size", "pageSize"), kw)
        }

        private fun typeList(): JsonObject {
            val type = p("type", "filter", "typeFilter")?.let { if (it == "Survey") "Poll" else it }
            val kw = p("keyword")?.let { clean(it) }
            return contentsDto(contents(kw).filter { type == null || type == "All" || it.s("type") == type },
                int(1, "page"), int(20, "size", "pageSize"), kw)
        }

        private fun search(): JsonObject {
            val words = fold(p("text", "search", "q")).split(Regex("\\s+")).filter { it.isNotEmpty() }
            val found = if (words.isEmpty()) emptyList() else contents().filter { c ->
                val hay = fold(listOf(c.s("title"), c.s("headline"), c.o("detail")?.s("standfirst"), c.o("detail")?.s("body"))
                    .plus(c.a("keywords").strings().map { keyword(it).s("label") }).joinToString(" "))
                words.all { hay.contains(it) }
            }
            return contentsDto(found, int(1, "page"), int(20, "size", "pageSize"), null).apply { addProperty("title", p("text", "search", "q")) }
        }

        private fun mostViewed(): JsonObject {
            val since = Date(System.currentTimeMillis() - int(24, "since", "sinceHours") * 3_600_000L)
            val excluded = idList(p("excludedTags", "excluded"))
            val found = contents().filter { c -> (parseDate(c.s("date")) ?: Date(0)) >= since && c.a("keywords").strings().none { it in excluded } }
                .sortedByDescending { it.i("views") }.take(int(10, "max", "maximumResultsNumber"))
            return contentsDto(found, 1, found.size.coerceAtLeast(1), null)
        }

        private fun contentsDto(all: List<JsonObject>, page: Int, size: Int, kw: String?): JsonObject {
            available = all.size
            val withFolder = bool("withFolder")
            return obj("items" to all.page(page, size).mapIndexed { i, c -> cl(c, withFolder && i == 0) },
                "skinId" to kw?.let { k -> skins().find { it.s("mainKeywordUrl") == k }?.s("id") },
                "title" to (kw?.let { keyword(it).s("label") } ?: ""), "nbItems" to all.size,
                "pianoProperties" to obj("page" to (kw ?: path)), "dfp" to obj("section" to (kw?.split('/')?.getOrNull(1) ?: "liste")),
                "event" to (if (bool("withEvent")) contents().firstOrNull { it.b("ongoing") }?.let { cl(it) } else null),
                "dimensions" to obj("page" to (kw ?: path)), "blocsAutoRedac" to JsonArray(), "entityInfos" to null,
                "links" to (kw?.let { childLinks(it) } ?: JsonArray()))
        }

        // ------------------------------------------------------------ portals

        private fun portal(p: JsonObject, page: Int): JsonObject {
            val pages = p.a("pages")
            val blocks = if (page in 1..pages.size()) pages[page - 1].asJsonArray.objs().mapNotNull { block(it) } else emptyList()
            return obj("piano" to obj("url" to p.s("url"), "properties" to obj("page" to p.s("url"), "page_type" to "portal")),
                "blocks" to blocks, "event" to p.s("event")?.let { k -> contents().find { it.s("key") == k }?.let { cl(it) } },
                "hasNextPage" to (page < pages.size()), "blocsAutoRedac" to JsonArray()).also {
                copyKeys(p, it, "title", "skinId", "isEventPortal", "isPortal", "isBookmarkable", "codedigitaledition", "ads",
                    "displayAds", "displayPartnerAds", "dfp", "displayKioskPromotion", "displayLibraPromotion", "blocsAutoRedac")
            }
        }

        private fun portalByUrl(url: String, page: Int): JsonObject {
            portals().find { it.s("url") == url }?.let { return portal(it, page) }
            val all = contents(url)
            if (all.isEmpty() && keywords().none { it.s("url") == url }) throw Fail(404, "Page introuvable : $url")
            val items = all.page(page, 10)
            val skin = skins().find { it.s("mainKeywordUrl") == url }?.s("id")
            return obj("piano" to obj("url" to url, "properties" to obj("page" to url, "page_type" to "list")), "title" to keyword(url).s("label"),
                "skinId" to skin, "isBookmarkable" to true, "dfp" to obj("section" to url.split('/').getOrNull(1)),
                "blocks" to if (items.isEmpty()) emptyList() else listOf(obj("type" to "contentList", "title" to keyword(url).s("label"),
                    "cmsUrl" to url, "count" to items.size, "model" to 1, "skinId" to skin, "items" to items.map { cl(it) })),
                "hasNextPage" to (page * 10 < all.size), "blocsAutoRedac" to JsonArray())
        }

        private fun block(spec: JsonObject): JsonObject? {
            val b = spec.deepCopy()
            when (b.s("type")) {
                "contentList" -> b.add("items", json(contents(b.s("cmsUrl")).take(b.i("count", 5)).map { cl(it) }.ifEmpty { return null }))
                "playlist" -> b.add("items", json(contents(b.s("cmsUrl")).filter { it.s("type") == "Video" }.take(b.i("count", 5))
                    .map { videoLight(it, b.s("cmsUrl")) }.ifEmpty { return null }))
                "poll" -> {
                    val poll = contents().find { it.s("key") == b.s("key") } ?: return null
                    val det = poll.o("detail")!!
                    b.addProperty("headline", poll.s("title")); b.addProperty("isOpen", det.b("open"))
                    b.addProperty("isProtected", det.b("protected")); b.addProperty("canDisplayResult", det.b("display"))
                    if (!b.has("isCompact")) b.addProperty("isCompact", false)
                    b.addProperty("count", det.a("options").objs().sumOf { it.i("count") }); b.add("options", pollOptions(poll))
                }
                "carnet" -> b.a("blocks").objs().forEach { r -> r.add("items", json(contents(r.s("cmsUrl")).take(r.i("count", 3)).map { cl(it) })) }
                "entities" -> b.add("entities", json(b.a("entities").strings().mapNotNull { id ->
                    d.getValue("entities").asJsonArray.objs().find { it.s("id") == id }?.let { e ->
                        obj("initials" to e.s("name")!!.split(" ").joinToString("") { it.take(1) }, "title" to e.s("name"),
                            "subtitle" to e.s("headline"), "imageUrl" to e.s("image"), "cmsUrl" to "/entity/$id")
                    }
                }))
            }
            return b
        }

        // ------------------------------------------------------------ elections

        private fun electionTownSearch(): JsonArray {
            val q = fold(p("search"))
            if (q.isBlank()) return JsonArray()
            return json(towns().flatMap { it.a("communes").objs() }.filter { t -> t.has("subscriptions") &&
                (fold(t.s("label")).startsWith(q) || t.a("codes").strings().any { it.startsWith(q) }) }.map { t ->
                obj("name" to t.s("label"), "postalCode" to t.a("codes").strings().firstOrNull(), "subscriptions" to t.get("subscriptions"))
            }).asJsonArray
        }

        private fun subscriptionUpdate(): JsonPrimitive {
            val list = parseJson(need("subscriptions"))?.takeIf { it.isJsonArray }?.asJsonArray ?: throw Fail(400, "Abonnements illisibles")
            list.objs().forEach { s ->
                val t = s.get("target") ?: return@forEach
                (if (t.isJsonArray) t.asJsonArray.strings() else listOf(t.asString)).forEach { electionSubscriptions[it] = s.b("subscribed") }
            }
            return JsonPrimitive("${electionSubscriptions.count { it.value }} alerte(s) active(s).")
        }

        // ------------------------------------------------------------ users

        private fun connect(): JsonObject {
            val u = findUser(need("email", "login", "username"))
            if (u == null || u.s("password") != p("password")) throw Fail(401, "Identifiant ou mot de passe incorrect.")
            if (bool("forceCGUValidation")) u.addProperty("cgu", true)
            if (u.b("cgu")) open(u)
            return connection(u)
        }

        private fun oauthConnect(): JsonObject {
            val code = need("code"); val type = need("type")
            val u = users().objs().find { it.o("oauth")?.s(type) == code } ?: obj("email" to "$code@${type.lowercase()}.example", "cgu" to false,
                "subscriber" to false, "essential" to false, "newsletters" to JsonArray(), "bookmarks" to JsonArray(),
                "oauth" to obj(type to code)).also { users().add(it) }
            if (bool("forceCGUValidation")) u.addProperty("cgu", true)
            if (u.b("cgu")) open(u)
            return connection(u)
        }

        private fun createAccount(): JsonObject {
            val email = need("email")
            if (findUser(email) != null) throw Fail(409, "Un compte existe déjà pour $email.")
            if (!bool("cgu", "acceptCGU")) throw Fail(400, "Vous devez accepter les conditions générales.")
            val u = obj("email" to email, "password" to need("password"), "title" to int(1, "title", "titleIndex"),
                "firstName" to p("firstName"), "lastName" to p("lastName"), "cgu" to true, "websiteEmailing" to bool("websiteEmailing", "acceptMailing"),
                "partnersEmailing" to bool("partnersEmailing", "acceptMailingPartners"), "subscriber" to false, "essential" to false,
                "newsletters" to JsonArray(), "bookmarks" to JsonArray(), "oauth" to JsonObject())
            users().add(u)
            open(u)
            return obj("userName" to email, "hasValidatedCgu" to true)
        }

        private fun setForm(): JsonPrimitive {
            val u = connected()
            mapOf("zipcode" to "zipcode", "townName" to "townName", "townKey" to "townKey", "lastName" to "lastName", "firstName" to "firstName",
                "phoneNumber" to "phoneNumber", "address" to "address").forEach { (k, f) -> p(k)?.let { u.addProperty(f, it) } }
            p("birthday")?.let { u.addProperty("birthday", it.take(10)) }
            if (bool("newsletter")) u.add("newsletters", json(config().a("newsletters").objs().map { it.s("Key") }))
            p("title")?.toIntOrNull()?.let { u.addProperty("title", it) }
            p("country")?.toIntOrNull()?.let { u.addProperty("country", it) }
            p("hasAuthorizedWebsiteEmailing")?.let { u.addProperty("websiteEmailing", bool("hasAuthorizedWebsiteEmailing")) }
            p("hasAuthorizedPartnersEmailing")?.let { u.addProperty("partnersEmailing", bool("hasAuthorizedPartnersEmailing")) }
            p("tiers")?.let { u.addProperty("tiers", bool("tiers")) }
            p("email")?.takeIf { it != u.s("email") }?.let { e ->
                if (findUser(e) != null) throw Fail(409, "Adresse déjà utilisée.")
                sessions.entries.filter { it.value == u.s("email") }.forEach { it.setValue(e) }
                u.addProperty("email", e)
            }
            return JsonPrimitive("Vos informations ont été enregistrées.")
        }

        private fun changePassword(): JsonPrimitive {
            val u = connected()
            if (u.s("password") != p("oldPassword", "currentPassword")) throw Fail(403, "Mot de passe actuel incorrect.")
            val n = need("newPassword", "password")
            if (n.length < 6) throw Fail(400, "Le mot de passe doit comporter au moins 6 caractères.")
            u.addProperty("password", n)
            return JsonPrimitive("Mot de passe modifié.")
        }

        private fun townsByPostalCode(): JsonArray {
            val code = need("postalCode")
            return json(towns().flatMap { it.a("communes").objs() }.filter { t -> t.a("codes").strings().any { it.startsWith(code) } }
                .map { obj("key" to it.s("key"), "name" to it.s("label"), "postalCode" to it.a("codes").strings().first { c -> c.startsWith(code) }) }).asJsonArray
        }

        /** The profile screen of the user: greeting, the offer to subscribe or the subscription's block, logout. */
        private fun profileLayout(u: JsonObject): JsonObject {
            val paid = u.b("subscriber") || u.b("essential")
            fun shown(o: JsonObject) = !(o.b("paidOnly") && !paid) && !(o.b("unpaidOnly") && paid)
            val text = gson.toJson(d.getValue("menus").asJsonObject.get("profileLayout"))
                .replace("\${USER}", u.s("firstName") ?: u.s("email")!!).replace("\${EMAIL}", u.s("email")!!)
            return parseJson(text)!!.asJsonObject.apply {
                add("messages", json(a("messages").objs().filter { shown(it) }))
                add("menuBlocks", json(a("menuBlocks").objs().filter { shown(it) }))
            }
        }

        private fun capabilities(): JsonObject {
            val u = user
            val subscriber = u?.b("subscriber") == true
            val essential = u?.b("essential") == true
            return obj("mustHandleAsSubscribed" to subscriber, "isEssential" to essential, "shouldDisplayAds" to !subscriber,
                "isAutoDownloadActivated" to subscriber, "shouldPromoteInAppButton" to !(subscriber || essential),
                "shouldPromoteInAppKiosk" to !subscriber)
        }

        private fun userTagManager(): JsonObject = config().o("userTagManager")!!.deepCopy().apply {
            o("xiti")!!.addProperty("connected", (user != null).toString())
            o("xiti")!!.addProperty("subscriber", (user?.b("subscriber") == true).toString())
            addProperty("expirationDate", fmt(Date(System.currentTimeMillis() + 86_400_000L)))
        }

        // ------------------------------------------------------------ kiosk

        /** The dated editions of an edition of the data: one a day, the newest first. */
        private fun dated(e: JsonObject): List<Pair<String, Date>> {
            val today = parseDate(day(Date()))!!.time
            return (0 until e.i("days", 1)).map { i -> Date(today - i * 86_400_000L).let { "${e.s("code")}-${day(it).replace("-", "")}" to it } }
        }

        private fun edition(key: String): Pair<JsonObject, Date> {
            kiosk().a("editions").objs().forEach { e -> dated(e).find { it.first == key }?.let { return e to it.second } }
            throw Fail(404, "Édition inconnue : $key")
        }

        private fun editionAllowed(e: JsonObject) = !e.b("secured") || user?.b("subscriber") == true

        private fun pageCount(e: JsonObject) = e.a("books").objs().sumOf { it.i("pages") }

        private fun datedProduct(e: JsonObject, key: String, date: Date): JsonObject {
            val allowed = editionAllowed(e)
            return obj("code" to e.s("code"), "label" to e.s("label"), "message" to e.s("message"),
                "imagehigh" to "@/files/img/edition-$key.png?w=300&h=420", "version" to fmt(Date(date.time + 5 * 3_600_000L)),
                "date" to obj("value" to day(date)), "hasfile" to e.b("pdf"), "filekey" to key,
                "size" to (1..pageCount(e)).sumOf { pagePdf(e, key, it).size }, "fileissecured" to e.b("secured"),
                "fileisallowed" to allowed, "fileweb" to "@/e-paper/$key", "hasliseuse" to e.b("evdarix"),
                "liseusemobile" to "@/files/evdarix/$key.zip", "liseuseweb" to "@/liseuse/$key",
                "liseuseissecured" to e.b("secured"), "liseuseisallowed" to allowed)
        }

        private fun kioskProducts(): JsonObject {
            val editions = kiosk().a("editions").objs()
            val favourite = p("codeproduct")?.let { c -> editions.find { it.s("code") == c } }
                ?: p("codedigitaledition")?.let { c -> editions.find { it.s("code") == c } } ?: editions.first()
            val highlight = dated(favourite).first()
            return obj("highlight" to datedProduct(favourite, highlight.first, highlight.second), "highlightlinkededitioncode" to favourite.s("code"),
                "universes" to kiosk().a("universes").objs().map { u ->
                    obj("code" to u.s("code"), "label" to u.s("label"), "datedproducts" to editions.filter { it.s("universe") == u.s("code") }
                        .flatMap { e -> dated(e).map { datedProduct(e, it.first, it.second) } })
                })
        }

        // ------------------------------------------------------------ PSO

        private fun psoEvent(e: JsonObject): JsonObject = e.deepCopy().apply {
            addProperty("url", "/pour-sortir/evenement/${e.s("key")}")
            addProperty("category", category(e.s("category")).s("label"))
            add("group", obj("label" to category(e.s("category")).s("label"), "url" to "/pour-sortir/${e.s("category")}"))
            remove("location"); remove("premium")
        }

        private fun category(key: String?) = pso().a("categories").objs().find { it.s("key") == key } ?: throw Fail(404, "Catégorie inconnue : $key")

        private fun psoDetail(): JsonObject {
            val url = clean(need("url"))
            val e = pso().a("events").objs().find { url.endsWith("/" + it.s("key")) } ?: throw Fail(404, "Sortie introuvable : $url")
            val loc = pso().a("locations").objs().find { it.s("key") == e.s("location") }
            return obj("event" to psoEvent(e), "categoryFilters" to listOf(obj("label" to category(e.s("category")).s("label"), "url" to "/pour-sortir/${e.s("category")}")),
                "locationFilters" to listOfNotNull(loc?.let { obj("label" to it.s("label"), "url" to "/pour-sortir/lieu/${it.s("key")}") }),
                "adTargeting" to obj("section" to "pour-sortir", "category" to e.s("category")))
        }

        private fun psoResults(title: String, category: String?, location: String?, start: Date?, end: Date?, text: String?, page: Int, size: Int): JsonObject {
            val words = fold(text).split(Regex("\\s+")).filter { it.isNotEmpty() }
            val found = pso().a("events").objs().filter { e ->
                val from = parseDate(e.o("date")?.s("start")) ?: Date(0); val to = parseDate(e.o("date")?.s("end")) ?: from
                (category == null || e.s("category") == category) &&
                    inLocation(e, location) &&
                    (start == null || !to.before(start)) && (end == null || !from.after(Date(end.time + 86_399_000L))) &&
                    words.all { w -> fold("${e.s("title")} ${e.s("description")} ${e.s("city")} ${e.s("localisation")}").contains(w) }
            }.sortedWith(compareBy({ !it.b("premium") }, { it.o("date")?.s("start") }))
            available = found.size
            return obj("items" to found.page(page, size).map { e ->
                obj("key" to e.s("key"), "url" to "/pour-sortir/evenement/${e.s("key")}", "title" to e.s("title"), "description" to e.s("description"),
                    "image" to e.get("image"), "category" to category(e.s("category")).s("label"), "date" to e.o("date")?.s("label"),
                    "localisation" to e.s("localisation"), "premium" to e.b("premium"))
            }, "nbItems" to found.size, "title" to title,
                "searchParams" to obj("extended" to bool("extended"), "categoryKey" to category, "locationKey" to location,
                    "locationLabel" to p("locationLabel"), "startDate" to start?.let { day(it) }, "endDate" to end?.let { day(it) }, "text" to text),
                "adTargeting" to obj("section" to "pour-sortir"))
        }

        private fun inLocation(e: JsonObject, location: String?): Boolean {
            if (location == null) return true
            val locations = pso().a("locations").objs()
            val wanted = locations.find { it.s("key") == location } ?: return e.s("location") == location
            val code = locations.find { it.s("key") == e.s("location") }?.s("code") ?: return false
            return code.startsWith(wanted.s("code")!!)
        }

        private fun psoSearch(): JsonObject {
            val category = p("category", "categoryKey")
            return psoResults(category?.let { category(it).s("label") } ?: "Pour sortir", category, p("locationKey", "location"),
                parseDate(p("start", "startDate")?.take(10)), parseDate(p("end", "endDate")?.take(10)), p("text"),
                int(1, "page"), int(20, "pageSize", "size"))
        }

        private fun psoSearchByUrl(): JsonObject {
            val seg = clean(need("url")).removePrefix("/pour-sortir").trim('/').split('/').filter { it.isNotEmpty() }
            val page = int(1, "page"); val size = int(20, "pageSize", "size")
            return when {
                seg.isEmpty() -> psoResults("Pour sortir", null, null, null, null, null, page, size)
                seg[0] == "lieu" && seg.size > 1 -> psoResults(pso().a("locations").objs().find { it.s("key") == seg[1] }?.s("label")
                    ?: throw Fail(404, "Lieu inconnu"), null, seg[1], null, null, null, page, size)
                else -> psoResults(category(seg[0]).s("label")!!, seg[0], null, null, null, null, page, size)
            }
        }

        private fun psoLocations(): JsonArray {
            val q = fold(p("text"))
            val types = p("types")?.split(";")?.mapNotNull { it.trim().toIntOrNull() }
            return json(pso().a("locations").objs().filter { l -> fold(l.s("label")).startsWith(q) && (types == null || l.i("type") in types) }
                .take(int(10, "size", "max")).map { obj("key" to it.s("key"), "code" to it.s("code"), "label" to it.s("label")) }).asJsonArray
        }

        // ------------------------------------------------------------ e-paper XML

        private fun xml(): Reply {
            val key = p("key")
            return when {
                p("download") != null -> xmlText(200, "<x><download key=\"${esc(p("download"))}\" status=\"ended\"/></x>")
                key != null && p("page") != null -> {
                    val (e, _) = try { edition(key) } catch (f: Fail) { return xmlText(404, "<x><error code=\"404\" message=\"${esc(f.message)}\"/></x>") }
                    if (!editionAllowed(e)) return xmlText(403, "<x><error code=\"403\" message=\"Édition réservée aux abonnés.\"/></x>")
                    val n = int(0, "page")
                    if (n !in 1..pageCount(e)) return xmlText(404, "<x><error code=\"404\" message=\"Page inconnue.\"/></x>")
                    Reply(200, "application/pdf", pagePdf(e, key, n))
                }
                key != null && p("start") == "1" -> xmlText(200, "<x><download key=\"trace-${esc(key)}-${UUID.randomUUID().toString().take(8)}\"/></x>")
                key != null -> try { editionXml(key) } catch (f: Fail) { xmlText(404, "<x><error code=\"404\" message=\"${esc(f.message)}\"/></x>") }
                else -> xmlText(400, "<x><error code=\"400\" message=\"Requête incomplète.\"/></x>")
            }
        }

        private fun xmlText(status: Int, s: String) = text(status, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>$s")

        private fun editionXml(key: String): Reply {
            val (e, date) = edition(key)
            val u = kiosk().a("universes").objs().first { it.s("code") == e.s("universe") }
            val allowed = if (editionAllowed(e)) "1" else "0"
            val secured = if (e.b("secured")) "1" else "0"
            var position = 0
            val books = e.a("books").objs().joinToString("") { b ->
                "<book code=\"${b.s("code")}\" label=\"${esc(b.s("label"))}\" image=\"@/files/img/edition-$key-${b.s("code")}.png\" secured=\"$secured\" allowed=\"$allowed\">" +
                    (1..b.i("pages")).joinToString("") { i ->
                        position++
                        "<page position=\"$position\" code=\"P_$position\" label=\"${esc(b.s("label"))} $i\" image=\"@/files/img/edition-$key-p$position.png?w=150&amp;h=210\" file=\"1\"/>"
                    } + "</book>"
            }
            val pages = pageCount(e)
            return xmlText(200, "<x><product code=\"${e.s("code")}\" label=\"${esc(e.s("label"))}\"/><universe code=\"${u.s("code")}\" label=\"${esc(u.s("label"))}\"/>" +
                "<datedproduct date=\"${day(date)}\" end=\"${fmt(Date(date.time + 7 * 86_400_000L))}\" version=\"${fmt(Date(date.time + 5 * 3_600_000L))}\" " +
                "image=\"@/files/img/edition-$key.png?w=300&amp;h=420\" secured=\"$secured\" allowed=\"$allowed\" key=\"$key\" pages=\"$pages\" " +
                "completepages=\"$pages\" size=\"${(1..pages).sumOf { pagePdf(e, key, it).size }}\">$books</datedproduct></x>")
        }

        private fun pagePdf(e: JsonObject, key: String, n: Int) = pdf(listOf(e.s("label")!!, "Edition $key", "Page $n / ${pageCount(e)}"))

        // ------------------------------------------------------------ files

        private fun file(f: String): Reply { return when {
            // An image of the data, in img/ or in a display format that the app puts in its place (DF_02, NW_listE...).
            f.startsWith("img/") || Regex("(DF|NW)_\\w+/.+").matches(f) -> {
                val w = int(64, "w").coerceIn(1, 2000); val h = int(if (p("w") != null) w * 3 / 4 else 48, "h").coerceIn(1, 2000)
                Reply(200, "image/png", png(w, h, colourOf("img/" + f.substringAfter('/'))))
            }
            f.startsWith("evdarix/") -> {
                val key = f.removePrefix("evdarix/").removeSuffix(".zip")
                val (e, date) = try { edition(key) } catch (x: Fail) { return text(404, "text/plain", x.message!!) }
                if (!e.b("evdarix")) text(404, "text/plain", "Pas de liseuse pour $key")
                else if (!editionAllowed(e)) text(403, "text/plain", "Édition réservée aux abonnés.")
                else Reply(200, "application/zip", evdarix(e, key, date))
            }
            f.startsWith("pdf/") -> f.removePrefix("pdf/").split('/').let { s ->
                val (e, _) = try { edition(s[0]) } catch (x: Fail) { return text(404, "text/plain", x.message!!) }
                if (!editionAllowed(e)) text(403, "text/plain", "Édition réservée aux abonnés.")
                else Reply(200, "application/pdf", pagePdf(e, s[0], s.getOrNull(1)?.removeSuffix(".pdf")?.toIntOrNull() ?: 1))
            }
            f.startsWith("audio/") -> Reply(200, "audio/mpeg", ByteArray(2048) { if (it % 417 == 0) 0xFF.toByte() else 0 })
            f == "player" -> contents().find { it.s("key") == p("v") }?.let { htmlPage(200, it.s("title")!!, "<video controls poster='@/files/img/${it.s("key")}.png'></video>") }
                ?: htmlPage(404, "Vidéo introuvable", "")
            else -> text(404, "text/plain", "Fichier introuvable : $f")
        } }

        /** The reader's archive: material.xml, one PDF and one thumbnail a page, the summary of the edition's articles and each page's article boxes. */
        private fun evdarix(e: JsonObject, key: String, date: Date): ByteArray {
            val out = ByteArrayOutputStream()
            val cal = java.util.Calendar.getInstance().apply { time = date }
            val articles = e.a("articles").objs().groupBy { it.i("firstPage", 1) }
            ZipOutputStream(out).use { zip ->
                fun put(name: String, bytes: ByteArray) { zip.putNextEntry(ZipEntry(name)); zip.write(bytes); zip.closeEntry() }
                val pages = (1..pageCount(e)).joinToString("") { n ->
                    val boxes = if (n in articles) " boxes=\"boxes/p$n.plist\"" else ""
                    "<page id=\"$n\" width=\"595\" height=\"842\"$boxes><thumbnail src=\"thumbs/p$n.png\"/><ldpage src=\"thumbs/p$n.png\"/><hdpage src=\"pages/p$n.pdf#1\"/></page>"
                }
                put("summary/summary.json", gson.toJson(obj("pages" to articles.map { (n, a) -> obj("page" to n, "articles" to a) })).toByteArray())
                articles.forEach { (n, a) ->
                    put("boxes/p$n.plist", ("<plist><dict><key>MLPageWidth</key><integer>595</integer><key>MLPageHeight</key><integer>842</integer><key>MLPageBoxes</key><array>" +
                        a.withIndex().joinToString("") { (i, art) ->
                            "<dict><key>MLBoxType</key><string>article</string><key>MLBoxContentURL</key><string>article/${esc(art.s("mid"))}</string><key>MLBoxRect</key><dict>" +
                                "<key>MLBoxLeft</key><integer>0</integer><key>MLBoxTop</key><integer>${i * 842 / a.size}</integer><key>MLBoxWidth</key><integer>595</integer>" +
                                "<key>MLBoxHeight</key><integer>${842 / a.size}</integer></dict></dict>"
                        } + "</array></dict></plist>").toByteArray())
                }
                put("material.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><document><title>${esc(e.s("label"))}</title>" +
                    "<issueyear>${cal.get(java.util.Calendar.YEAR)}</issueyear><issuemonth>${cal.get(java.util.Calendar.MONTH) + 1}</issuemonth>" +
                    "<issueday>${cal.get(java.util.Calendar.DAY_OF_MONTH)}</issueday><ispreview>0</ispreview><data>$pages</data></document>").toByteArray())
                (1..pageCount(e)).forEach { n ->
                    put("pages/p$n.pdf", pagePdf(e, key, n)); put("thumbs/p$n.png", png(60, 84, colourOf("$key-$n")))
                }
            }
            return out.toByteArray()
        }

        // ------------------------------------------------------------ website

        private fun site(): Reply {
            val low = path.lowercase().trimEnd('/').ifEmpty { "/" }
            if (low == "/e-services/logout") {
                cookies["IdSes"]?.let { sessions.remove(it) }
                setCookie = ""
                return htmlPage(200, "Déconnexion", "<p>Vous êtes déconnecté.</p>")
            }
            if (listOf("/logcrash", "/weborama", "/piano").any { low.startsWith(it) }) return text(200, "text/plain", "OK")
            val u = user
            val pages = d.getValue("site").asJsonArray.objs()
            (pages.find { it.s("path") == low } ?: pages.find { it.s("path") == low.replace("/espace-client-app/", "/espace-client/") })?.let { pg ->
                if (pg.s("path")!!.startsWith("/espace-client/") || pg.s("path") == "/espace-client") {
                    if (u == null) return htmlPage(401, "Connexion requise", "<p>Connectez-vous pour accéder à votre espace client.</p>")
                }
                return htmlPage(200, pg.s("title")!!, pg.s("html")!!.replace("\${USER}", esc(u?.s("firstName") ?: u?.s("email") ?: ""))
                    .replace("\${SUBSCRIPTION}", if (u?.b("subscriber") == true) "Abonnement numérique en cours." else "Vous n'avez pas d'abonnement.")
                    .replace("\${RESULTS}", electionResults()))
            }
            contents().find { it.s("url") == path.trimEnd('/') }?.let { c ->
                val body = if (allowed(c)) c.o("detail")?.s("body") ?: "<p>${esc(c.s("headline"))}</p>" else "<p>Article réservé aux abonnés.</p>"
                return htmlPage(200, c.s("title")!!, "<p>${esc(c.s("author"))}</p>$body")
            }
            if (low.startsWith("/pour-sortir")) return htmlPage(200, "Pour sortir", "<ul>" + pso().a("events").objs().joinToString("") {
                "<li><a href='/pour-sortir/evenement/${it.s("key")}'>${esc(it.s("title"))}</a></li>" } + "</ul>")
            val list = contents(low)
            if (list.isNotEmpty()) return htmlPage(200, keyword(low).s("label")!!, "<ul>" + list.joinToString("") { "<li><a href='${it.s("url")}'>${esc(it.s("title"))}</a></li>" } + "</ul>")
            return htmlPage(404, "Page introuvable", "<p>${esc(path)}</p>")
        }

        private fun electionResults(): String = d.getValue("elections").asJsonArray.objs().joinToString("") { el ->
            "<h2>${esc(el.s("name"))}</h2>" + el.o("results")!!.entrySet().joinToString("") { (town, list) ->
                val rows = list.asJsonArray.objs()
                val total = rows.sumOf { it.i("votes") }.coerceAtLeast(1)
                val name = towns().flatMap { it.a("communes").objs() }.find { it.s("key") == town }?.s("label") ?: town
                "<h3>${esc(name)}</h3><table>" + rows.sortedByDescending { it.i("votes") }.joinToString("") {
                    "<tr><td>${esc(it.s("candidate"))}</td><td>${it.i("votes")}</td><td>${String.format(java.util.Locale.FRANCE, "%.1f", it.i("votes") * 100.0 / total)} %</td></tr>"
                } + "</table>"
            } + "<p>Alertes actives : ${electionSubscriptions.filter { it.value }.keys.joinToString(", ").ifEmpty { "aucune" }}</p>"
        }
    }

    // ---------------------------------------------------------------- data look-ups

    private fun config() = d.getValue("config").asJsonObject
    private fun kiosk() = d.getValue("kiosk").asJsonObject
    private fun pso() = d.getValue("pso").asJsonObject
    private fun homes() = d.getValue("homes").asJsonArray.objs()
    private fun skins() = d.getValue("skins").asJsonArray.objs()
    private fun towns() = d.getValue("towns").asJsonArray.objs()
    private fun portals() = d.getValue("portals").asJsonArray.objs()
    private fun keywords() = d.getValue("keywords").asJsonArray.objs()
    private fun users() = d.getValue("users").asJsonArray
    private fun findUser(email: String) = users().objs().find { it.s("email").equals(email.trim(), ignoreCase = true) }

    /** All contents, the newest first, or those filed under the keyword [kw] or one of its sub-keywords. */
    private fun contents(kw: String? = null) = d.getValue("contents").asJsonArray.objs()
        .filter { c -> kw == null || c.a("keywords").strings().any { it == kw || it.startsWith("$kw/") } }
        .sortedByDescending { it.s("date") }

    private fun keyword(url: String): JsonObject = keywords().find { it.s("url") == url }
        ?: obj("label" to url.substringAfterLast('/').replaceFirstChar { it.uppercase() }, "url" to url, "section" to url.split('/').getOrNull(1))

    private fun childLinks(url: String) = json(keywords().filter { it.s("url")!!.startsWith("$url/") }.map { k ->
        obj("title" to k.s("label"), "url" to k.s("url"), "skinKey" to skins().find { it.s("mainKeywordUrl") == k.s("url") }?.s("id"))
    })

    /** A relative URL from an absolute one of this site, without query. */
    private fun clean(url: String) = url.removePrefix(baseUrl).substringBefore('?').substringBefore('#').let { if (it.length > 1) it.trimEnd('/') else it }

    /** A list of ids given as a JSON array or separated by commas or semicolons. */
    private fun idList(s: String?): List<String> = parseJson(s)?.takeIf { it.isJsonArray }?.asJsonArray?.strings()
        ?: s.orEmpty().split(Regex("[,;]")).map { it.trim().trim('"') }.filter { it.isNotEmpty() }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.', '-').map { it.toIntOrNull() ?: 0 }; val y = b.split('.', '-').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) (x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }).let { if (it != 0) return it }
        return 0
    }

    private fun section(c: JsonObject) = c.a("keywords").strings().first().split('/')[1]
    private fun dimensions(c: JsonObject) = obj("section" to section(c), "type" to c.s("type"), "key" to c.s("key"))
    private fun piano(c: JsonObject) = obj("page" to c.s("url"), "content_type" to c.s("type"), "section" to section(c))
    private fun dfp(c: JsonObject) = obj("section" to section(c), "type" to c.s("type"))

    private fun pollOptions(poll: JsonObject): JsonArray {
        val options = poll.o("detail")!!.a("options").objs()
        val total = options.sumOf { it.i("count") }
        return json(options.map { o -> obj("key" to o.s("key"), "label" to o.s("label"), "position" to o.i("position"), "count" to o.i("count"),
            "percent" to if (total == 0) 0 else (o.i("count") * 100.0 / total).roundToInt()) }).asJsonArray
    }

    /** A content as the lists show it (ContentLight). */
    private fun cl(c: JsonObject, withFolder: Boolean = false): JsonObject {
        val images = c.o("detail")?.a("images")?.takeIf { c.s("type") == "Gallery" }
        val first = c.a("keywords").strings().first()
        return obj("key" to c.s("key"), "url" to c.s("url"), "title" to c.s("title"), "headline" to c.s("headline"), "skinId" to c.s("skinId"),
            "text" to (c.o("detail")?.s("standfirst") ?: c.s("description")), "image" to c.get("image"),
            "images" to images?.let { obj("items" to it, "nbItems" to it.size()) },
            "date" to (c.s("modification") ?: c.s("date")), "publication" to c.s("date"), "views" to c.i("views"), "protected" to c.b("protected"),
            "displayTitle" to true, "type" to c.s("type"), "keywords" to c.a("keywords").strings().map { keyword(it) },
            "folder" to if (withFolder) obj("items" to contents(first).filter { it !== c }.take(2).map { cl(it) }, "readMoreUrl" to first) else null,
            "isOngoingLive" to c.b("ongoing"), "duration" to c.s("duration"),
            "highlightedKeyword" to c.s("highlightedKeyword")?.let { keyword(it) }).also { copyKeys(c, it, "displayStyle", "readingInfo") }
    }

    /** A video as playlists show it (VideoContentLight). */
    private fun videoLight(c: JsonObject, playlistId: String?) = obj("type" to "video", "url" to c.s("url"), "parentPlaylistId" to playlistId,
        "title" to c.s("title"), "image" to obj("url" to c.o("image")?.s("url"), "urlLarge" to c.o("image")?.s("url") + "?w=1280&h=720",
            "description" to c.o("image")?.s("description")), "date" to c.s("date"), "duration" to c.s("duration"), "protected" to c.b("protected"))

    /** The session-independent ConnectionDto of a user. */
    private fun connection(u: JsonObject): JsonObject {
        val sub = u.b("subscriber")
        return obj("username" to u.s("email"), "hasValidatedCGU" to u.b("cgu"), "shouldRestoreInAppPurchase" to false, "isAnonymous" to false,
            "startDateAbo" to if (sub) day(Date(System.currentTimeMillis() - 30 * 86_400_000L)) else null,
            "endDateAbo" to if (sub) day(Date(System.currentTimeMillis() + 335 * 86_400_000L)) else null,
            "aboFamily" to if (sub) "NUMERIQUE" else null, "expCBDate" to null)
    }

    private fun userForm(u: JsonObject) = obj("formMode" to 1, "cgu" to "@/espace-client-app/cgau", "hasValidatedCGU" to u.b("cgu"),
        "username" to u.s("email"), "email" to u.s("email"), "zipcode" to u.s("zipcode"), "townName" to u.s("townName"), "townKey" to u.s("townKey"),
        "lastName" to u.s("lastName"), "firstName" to u.s("firstName"), "phoneNumber" to u.s("phoneNumber"), "address" to u.s("address"),
        "country" to u.i("country", 1), "hasAuthorizedWebsiteEmailing" to u.b("websiteEmailing"),
        "hasAuthorizedPartnersEmailing" to u.b("partnersEmailing"),
        "birthday" to u.s("birthday")?.let { b -> java.text.SimpleDateFormat("yyyy-MM-dd").apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.parse(b)?.let { "/Date(${it.time})/" } },
        "title" to u.i("title", 1), "tiers" to u.b("tiers"))
}
