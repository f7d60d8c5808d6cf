/*
 * Fetches the profile screen's layout from gmob/profilelayout and parses it with a Gson that has
 * three custom deserializers. The MenuBlock and Message deserializers read their menus back
 * through the context, so every menu goes through the MenuBase adapter, which calls menu(). menu()
 * maps the type string to a LogoutMenu or a LinkMenu. A menu missing its label, type or url, and a
 * message missing its label, become null.
 */
package com.e_i.presse.webservice.user.profile

import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.user.profile.LinkMenu
import com.e_i.presse.businessmodel.user.profile.LogoutMenu
import com.e_i.presse.businessmodel.user.profile.MenuBase
import com.e_i.presse.businessmodel.user.profile.MenuBlock
import com.e_i.presse.businessmodel.user.profile.UserProfileLayout
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.JsonResponseBase
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.JsonWebserviceBase
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer.Companion.string
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject

class UserProfileLayoutResponse : JsonResponseBase<UserProfileLayout>()

/**
 * {"title", "toolbarTitle"?, "messages": [{"label", "menu"?, "pianoProperties"?}],
 *  "menuBlocks": [{"title"?, "subTitle"?, "picto"? ("flagpaid"), "menus": [Menu]}], "trackingInformations"?: {"url", "pianoProperties"}}
 * where a Menu is {"type": "link" | "customerArea" | "logout", "label", "url"}; a menu of an unknown type is left out.
 */
class UserProfileLayoutParser : JsonParserBase<UserProfileLayoutResponse>() {

    /**
     * A menu element that is not a JSON object gives null instead of an error.
     */
    override fun createGson(): Gson = GsonBuilder()
            .registerTypeAdapter(MenuBase::class.java, JsonDeserializer { json, _, _ -> if (json.isJsonObject) menu(json.asJsonObject) else null })
            .registerTypeAdapter(MenuBlock::class.java, JsonDeserializer { json, _, context ->
                val o = json.asJsonObject
                // When picto is absent, or when MenuBlock.Picto.Type.parse gives null for it, the
                // block has no picto; otherwise the parsed type is wrapped in a MenuBlock.Picto.
                MenuBlock(o.string("title"), o.string("subTitle"),
                        o.string("picto")?.let { MenuBlock.Picto.Type.parse(it) }?.let { MenuBlock.Picto(it) },
                        ParserUtils.deserializeList(context, o.get("menus"), MenuBase::class.java))
            })
            .registerTypeAdapter(UserProfileLayout.Message::class.java, JsonDeserializer { json, _, context ->
                val o = json.asJsonObject
                // A message without a label is null; its menu is read through the context, so it
                // goes through the MenuBase adapter registered above.
                o.string("label")?.let {
                    UserProfileLayout.Message(it, ParserUtils.deserializeObject(context, o.get("menu"), MenuBase::class.java),
                            ParserUtils.deserializeObject(context, o.get("pianoProperties"), PianoAnalyticProperties::class.java))
                }
            })
            .create()

    override fun getWSResponseClass(): Class<UserProfileLayoutResponse> = UserProfileLayoutResponse::class.java

    private fun menu(o: JsonObject): MenuBase? {
        val label = o.string("label") ?: return null
        // A logout menu needs only a label. Any other type that MenuBase.Type.parse accepts
        // becomes a LinkMenu that keeps the type and needs a url; for example,
        // {"type":"link","label":"A"} with no url gives null.
        return when (val type = o.string("type")?.let { MenuBase.Type.parse(it) }) {
            MenuBase.Type.LOGOUT -> LogoutMenu(label)
            null -> null
            else -> o.string("url")?.let { LinkMenu(label, type, it) }
        }
    }
}

/** The layout of the profile screen (gmob/profilelayout). */
class UserProfileLayoutWebservice :
        JsonWebserviceBase<UserProfileLayout, UserProfileLayoutResponse, UserProfileLayoutParser>("gmob/profilelayout") {
    override fun getParser() = UserProfileLayoutParser()
}
