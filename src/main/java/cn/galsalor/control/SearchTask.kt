/*
 * Runs one search query against a SearchAggregator for the chosen SearchType, wraps each hit in a
 * SearchItem tagged with its source type, and passes the combined list to a callback on the main
 * dispatcher. Multi-source types start one async per source in the caller's scope, await them all
 * and flatten the lists; single-source types call the aggregator directly. Because execute is a
 * member extension on CoroutineScope, callers need both the task and a scope in context, for
 * example with(task) { scope.execute() }.
 */
package cn.galsalor.control

import cn.galsalor.entity.SearchItem
import cn.galsalor.entity.SearchItemType
import cn.galsalor.entity.SearchType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class SearchTask(
    private val repository: SearchAggregator,
    private val type: SearchType,
    private val query: String,
    private val callback: (List<SearchItem>) -> Unit
) {
    /**
     * Suspends until every search for the type has finished, then invokes the callback exactly
     * once; if any async search throws, awaitAll rethrows and the callback is skipped.
     */
    suspend fun CoroutineScope.execute() {
        val results = when(type) {
            // The listOf order fixes the output order: conversations come first and users last,
            // whichever search finishes first.
            SearchType.All -> (listOf(
                async {
                    repository.searchConversations(query).map { SearchItem(SearchItemType.IM_CONVERSATION, it) }
                },
                async {
                    repository.searchMessages(query).map { SearchItem(SearchItemType.IM_MESSAGE, it) }
                },
                async {
                    repository.searchClusters(query).map { SearchItem(SearchItemType.CLUSTER, it) }
                },
                async {
                    repository.searchFriends(query).map { SearchItem(SearchItemType.FRIEND, it) }
                },
                async {
                    repository.searchTeams(query).map { SearchItem(SearchItemType.TEAM, it) }
                },
                async {
                    repository.searchDepartments(query).map { SearchItem(SearchItemType.DEPARTMENT, it) }
                },
                async {
                    repository.searchStaff(query).map { SearchItem(SearchItemType.STAFF, it) }
                },
                async {
                    repository.searchSchools(query).map { SearchItem(SearchItemType.SCHOOL, it) }
                },
                async {
                    repository.searchCourses(query).map { SearchItem(SearchItemType.COURSE, it) }
                },
                async {
                    repository.searchClasses(query).map { SearchItem(SearchItemType.LESSON, it) }
                },
                async {
                    repository.searchUsers(query).map { SearchItem(SearchItemType.USER, it) }
                }
            ).awaitAll()).flatten()
            SearchType.Friend -> repository.searchFriends(query).map { SearchItem(SearchItemType.FRIEND, it) }
            SearchType.SystemUser -> repository.searchUsers(query).map { SearchItem(SearchItemType.USER, it) }
            SearchType.Cluster -> repository.searchClusters(query).map { SearchItem(SearchItemType.CLUSTER, it) }
            SearchType.Course -> repository.searchCourses(query).map { SearchItem(SearchItemType.COURSE, it) }
            // Clusters always precede friends in the flattened result.
            SearchType.FriendAndCluster -> (listOf(
                async {
                    repository.searchClusters(query).map { SearchItem(SearchItemType.CLUSTER, it) }
                },
                async {
                    repository.searchFriends(query).map { SearchItem(SearchItemType.FRIEND, it) }
                }
            ).awaitAll()).flatten()
            // Uses searchTypedCourses rather than the searchCourses call behind Course and All.
            SearchType.PubCourse -> repository.searchTypedCourses(query).map { SearchItem(SearchItemType.PUB_COURSE, it) }
        }
        // Searches run on the caller's dispatcher; only the callback is moved to the main thread.
        withContext(Dispatchers.Main) {
            callback(results)
        }
    }

}
