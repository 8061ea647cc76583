/*
 * Keeps a per-member cache of up to 20 suggested profiles in the KeyValueStore, refreshed from the
 * API at most once per day. retrieveProfiles first fetches the member's own full profile, builds
 * an interest search from its profile and zip code, caches the returned members and then always
 * answers from the cache. Each cache and timestamp key is suffixed with LastKnownProfile's
 * encodedMemberId, so each member has separate entries. removeProfile and getProfilesFromCache
 * read and rewrite the same serialized list that retrieveProfiles writes.
 */
package com.pm.android.home

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pm.android.core.tracking.KeyValueStore
import com.pm.android.di.Ioc
import com.pm.android.session.LastKnownProfile
import com.pm.android.session.SuppressedMemberList
import com.pm.android.utils.DateFormatter
import com.pm.data.ApiClient
import com.pm.data.request.ImInterestedRequest
import com.pm.data.request.SelfProfileDetailRequest
import com.pm.model.profile.MemberProfile
import com.pm.model.profile.ProfileDetailLevel
import io.reactivex.Observable
import java.util.Date

/**
 * A single shared instance is reached through the lazy companion property instance.
 */
class ProfilesManager{

    /**
     * Upper bound on how many search results are written to the cache; longer lists are cut to
     * their first 20 entries.
     */
    private val maxProfiles = 20

    /**
     * Drops only the first cached profile whose encodedMemberId matches; unknown ids leave the
     * cache untouched. Removing the last entry makes cacheProfiles store null for the key.
     */
    fun removeProfile(profileId: String){
        val cachedProfiles = getProfilesFromCache()
        val profileToRemove = cachedProfiles.firstOrNull { it.encodedMemberId == profileId }
        if(profileToRemove != null){
            Log.v("ProfilesManager", "Removing profile: ${profileToRemove.encodedMemberId}")
            cachedProfiles.remove(profileToRemove)
            cacheProfiles(cachedProfiles)
        }
    }

    /**
     * When the daily limit allows, chains two API calls and caches the search results; otherwise,
     * or when the search fails, it emits whatever the cache already holds.
     */
    fun retrieveProfiles(): Observable<List<MemberProfile>> {
        Log.v("ProfilesManager", "retrieveProfiles")

        return if(isApiCallAllowed()){
            ApiClient.getInstance().execute(SelfProfileDetailRequest(ProfileDetailLevel.Everything), true)
                    .map {
                        if(it != null && it.isSuccessful){
                            ImInterestedRequest(it.data.profile, it.data.zipCode)
                        }else{
                            // A failed self-profile call still continues the chain with an empty
                            // request, so the search runs without profile or zip code.
                            ImInterestedRequest(null,null)
                        }

                    }
                    .flatMap { interestedRequest -> ApiClient.getInstance().execute(interestedRequest, true) }
                    .flatMap {
                        if(it != null && it.isSuccessful){
                            Log.v("ProfilesManager", "processSearchResults search success")
                            // The timestamp is stored only after a successful search, so failed
                            // attempts do not use up the day's call.
                            recordApiCall()
                            val members = it.data.members
                            // Suppressed members are filtered out before caching, so the cap of 20
                            // counts only members that remain.
                            SuppressedMemberList.getInstance().removeSuppressed(members)
                            members?.let { members ->
                                if(members.size > maxProfiles){
                                    cacheProfiles(members.subList(0, maxProfiles))
                                }else{
                                    cacheProfiles(members)
                                }
                            }
                        }
                        // The emitted list is re-read from the cache rather than taken from the
                        // response, so callers see the same data as getProfilesFromCache.
                        Observable.just<List<MemberProfile>>(getProfilesFromCache())
                    }


        } else {
            return Observable.just<List<MemberProfile>>(getProfilesFromCache())
        }
    }

    /**
     * Stores the current time in milliseconds, which isApiCallAllowed later compares against.
     */
    private fun recordApiCall(){
        val keyValueStore = Ioc.getInstance().get(KeyValueStore::class.java)
        keyValueStore.put("keyLastApiCall"+LastKnownProfile.getInstance().encodedMemberId, Date().time, 0L)
    }

    /**
     * A non-empty list is stored as a JSON array; an empty list clears the entry by storing null.
     */
    private fun cacheProfiles(profiles: List<MemberProfile>){
        Log.v("ProfilesManager", "cacheProfiles ${profiles.size}")
        val keyValueStore = Ioc.getInstance().get(KeyValueStore::class.java)
        val profileId = LastKnownProfile.getInstance().encodedMemberId
        if(profiles != null && profiles.isNotEmpty()){
            keyValueStore.put("keyProfilesCache"+profileId, gson.toJson(profiles), 0L)
        }else{
            keyValueStore.put("keyProfilesCache"+profileId, null, 0L)
        }
    }

    /**
     * Returns a new mutable list each call, so callers may edit it, as removeProfile does, without
     * changing the store until cacheProfiles is called.
     */
    fun getProfilesFromCache(): MutableList<MemberProfile> {
        val keyValueStore = Ioc.getInstance().get(KeyValueStore::class.java)
        val profileId = LastKnownProfile.getInstance().encodedMemberId
        val profiles: MutableList<MemberProfile> = mutableListOf()
        val cached = keyValueStore.get("keyProfilesCache"+profileId, "")
        if(cached != null){
            val cachedProfiles = gson.fromJson(cached, Array<MemberProfile>::class.java)
            if (cachedProfiles != null) {
                for (profile in cachedProfiles) {
                    Log.v("ProfilesManager", "getProfilesFromCache ${profile.username}")
                    profiles.add(profile)
                }
            }
        }

        Log.v("ProfilesManager", "getProfilesFromCache ${profiles.size}")

        return profiles
    }

    /**
     * With no stored timestamp the default is -1, so the first call is allowed; after that, a call
     * is allowed only when DateFormatter.daysBetween reports more than zero days since the last
     * successful search.
     */
    private fun isApiCallAllowed(): Boolean{

        var allowed = true
        val keyValueStore = Ioc.getInstance().get(KeyValueStore::class.java)
        val profileId = LastKnownProfile.getInstance().encodedMemberId
        val datetime = keyValueStore.getLong("keyLastApiCall"+profileId, -1L)
        if(datetime >= 0){
            val lastCheck = Date(datetime)
            val today = Date()
            allowed = DateFormatter.daysBetween(lastCheck, today) > 0
            Log.v("ProfilesManager", "apiCallAllowed allowed $allowed")
        }

        return allowed
    }

    companion object {
        private val gson : Gson = GsonBuilder().create()

        @JvmStatic
        val instance by lazy { InstanceHolder.instance }
    }

    private object InstanceHolder {
        val instance = ProfilesManager()
    }
}
