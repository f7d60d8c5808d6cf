/*
 * Works on election subscriptions, each of which carries a key and a list of channels. It computes
 * the channels to keep after subscriptions change, merges all channels without duplicates, checks
 * subscriptions by key, and rewrites a URL so that its target query parameter is "app". Whether a
 * subscription is unchanged depends on ElectionSubscription equality, through list contains.
 */
package com.e_i.presse.utils

import android.net.Uri
import com.e_i.presse.businessmodel.ElectionSubTown
import com.e_i.presse.businessmodel.ElectionSubscription

object ElectionUtils {

    /**
     * Calcule la différence entre une liste actuelle des souscription aux cibles de municipales et une liste de variation
     * Renvoie les cibles de la liste de variation qui ne font pas partie des cibles perdues
     */
    fun calculateTargetDelta(currentSubscriptions: List<ElectionSubscription>?, deltaSubscriptions: List<ElectionSubscription>?): List<String>{
        val cibles = ArrayList<String>()
        val ciblesPerdues = ArrayList<String>()
        // If either list is null, the result is an empty list.
        if(currentSubscriptions != null && deltaSubscriptions != null){
            if(currentSubscriptions.isNotEmpty() || deltaSubscriptions.isNotEmpty()) {
                    //On enleve les vielles cibles
                    for (subscription in currentSubscriptions) {
                        // A current subscription that is absent from the delta list is lost, and
                        // all of its channels are collected.
                        if (!deltaSubscriptions.contains(subscription)) {
                            ciblesPerdues.addAll(subscription.channelList)
                        }
                    }
                    //Puis on ajout les nouvelles
                    for (subscription in deltaSubscriptions) {
                        for (channel in subscription.channelList) {
                            // A delta channel is kept unless a lost subscription also had it. For
                            // example, current [A{c1,c2}] and delta [B{c2,c3}] lose c1 and c2, so
                            // only c3 is returned. Duplicates within the delta are kept.
                            if (!ciblesPerdues.contains(channel)) {
                                cibles.add(channel)
                            }
                        }
                    }
            }
        }

        return cibles

    }

    fun getElectionUrlForApp(baseUrl: String?): String? {
        var appUrl: String? = null
        appUrl = baseUrl
        if (appUrl != null) {
            try {
                val appUri = Uri.parse(appUrl)
                val queryParams = appUri.queryParameterNames
                val builder = appUri.buildUpon()
                // An existing target is dropped by rebuilding the query from the other names; each
                // repeated parameter keeps only its first value.
                if (queryParams.contains("target")) {
                    builder.clearQuery()
                    for (queryParam in queryParams) {
                        if (queryParam != "target") {
                            builder.appendQueryParameter(queryParam, appUri.getQueryParameter(queryParam))
                        }
                    }
                }
                // target=app is appended in every case; if parsing or building throws, baseUrl is
                // returned unchanged.
                appUrl = builder.appendQueryParameter("target", "app").build().toString()
            } catch (e: Exception) {
                // En cas d'erreur, l'url d'origine est conservée
            }
        }
        return appUrl

    }

    fun mergeElectionTargets(currentSubscriptions: MutableList<ElectionSubscription>?): List<String> {
        val mergedArray: ArrayList<String> = ArrayList()
        currentSubscriptions?.let{
            for(target in it){
                for(channel in target.channelList){
                    // Channels keep their first-seen order, and a null list gives an empty result.
                    if(!mergedArray.contains(channel)){
                        mergedArray.add(channel)
                    }
                }
            }
        }
        return mergedArray
    }

    /**
     * Returns true if electionSubscriptions contains all the subtown from electionSubTownList.
     */
    fun subscriptionListContainsAllSubTowns(electionSubscriptions: MutableList<ElectionSubscription>?, electionSubTownList: List<ElectionSubTown>?): Boolean{
        // A null sub-town list gives false, while an empty one gives true because no key is
        // missing.
        electionSubTownList?.also {
            it.forEach { subTown ->
                val contains = subscriptionListContainsKey(electionSubscriptions, subTown.key)
                if(!contains){
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Returns true if electionSubscriptions contains an ElectionSubscription with given key.
     */
    fun subscriptionListContainsKey(electionSubscriptions: MutableList<ElectionSubscription>?, key: String): Boolean{
        // An empty key, a null or empty subscription list, or no exact key match all give false.
        if(key.isNotEmpty()){
            electionSubscriptions?.also{
                if(it.isNotEmpty()){
                    it.forEach { subscription ->
                        if(subscription.key == key){
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
}
