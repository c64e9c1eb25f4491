/*
 * Builds the list of snippet bundles the signed-in user may use, and returns the repository's
 * stored list when it already holds one. Otherwise it needs an active session, fetches every
 * source from the chat API, turns all group ids they mention into a filter, and asks the profile
 * service which of those groups the user belongs to. On this fetch path, bundles named DocAnalysis
 * are dropped. The rest are kept when they list no groups or share one with the user. Only a list
 * built from a non-empty membership result is stored.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.chat.data.ChatApiMediator
import com.tallanix.gpt.digitalassistant.chat.data.SnippetBundleList
import com.tallanix.gpt.digitalassistant.chat.data.SnippetSourcesResponse
import com.tallanix.gpt.digitalassistant.network.AuthInterceptor
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.tallanix.gpt.digitalassistant.session.data.network.ProfileService

class GetSnippetSources(
    private val snippetSourcesRepository: SnippetSourcesRepository,
    private val chatApi: ChatApiMediator,
    private val profileService: ProfileService,
    private val sessionRepository: SessionRepository,
) {

    suspend operator fun invoke(): Result<SnippetBundleList> {
        return try {
            if (snippetSourcesRepository.hasSources()) {
                return Result.success(snippetSourcesRepository.getSources())
            } else {
                val currentSession = sessionRepository.getSession()
                if (currentSession !is Session.Active) {
                    // Without an active session there is no access token to send, so the call
                    // fails with a bare Exception before anything is fetched or stored.
                    return Result.failure(Exception())
                }
                val sources = chatApi.getSnippetSources()
                val filter = createFilter(sources)
                val bearerToken = AuthInterceptor.bearerToken(currentSession.accessToken)
                val memberGroups = profileService.memberGroups(
                    authorization = bearerToken,
                    filter = filter
                )
                // Collecting the ids into a set removes duplicates and makes the intersection
                // check below cheap.
                val allowedGroupIds = memberGroups.value.map { it.id }.toSet()
                if (allowedGroupIds.isEmpty()) {
                    // Here only bundles that list no group ids are kept, and this list is not cached.
                    val bundles = sources.bundle.filter {
                        it.adGroupIds.isEmpty() && it.bundleName != "DocAnalysis"
                    }
                    return Result.success(
                        SnippetBundleList(
                            bundles = bundles,
                            defaultBundleName = sources.defaultBundleName
                        )
                    )
                } else {
                    val bundleList = SnippetBundleList(
                        defaultBundleName = sources.defaultBundleName,
                        bundles = sources.bundle
                            .filter {
                                // Example: a bundle listing groups {g1, g2} is kept for a user in
                                // {g2, g3} because the intersection is {g2}, while a bundle
                                // listing only {g1} is dropped.
                                it.bundleName != "DocAnalysis" && (it.adGroupIds.isEmpty() ||
                                        it.adGroupIds.intersect(allowedGroupIds).isNotEmpty())
                            }
                    )
                    // Storing the list here makes later calls return it through hasSources without
                    // contacting the API or the profile service.
                    snippetSourcesRepository.addSources(bundleList)
                    return Result.success(bundleList)
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Gathers group ids from every bundle and data entry, removes duplicates and empty entries,
     * and quotes each one. For example, ids g1, g2, g1 give id in ('g1','g2'), and no ids at all
     * give id in ().
     */
    private fun createFilter(snippetSources: SnippetSourcesResponse): String {
        val sourcesInBundle = mutableListOf<String>()
        for (bundle in snippetSources.bundle) {
            sourcesInBundle.addAll(bundle.adGroupIds)
        }
        val sourcesInData = mutableListOf<String>()
        for (data in snippetSources.data) {
            sourcesInData.addAll(data.adGroupIds)
        }
        val sources = (sourcesInBundle + sourcesInData).distinct()
        val filteredSources = sources.filter { it.isNotEmpty() }
        val filter = "id in (${filteredSources.joinToString(",") { "'$it'" }})"
        return filter
    }
}
