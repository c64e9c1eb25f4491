/*
 * Models the app's navigation destinations as a sealed hierarchy in which value holds each route
 * string. Fixed screens are singletons with literal paths. Screens that take arguments pair a
 * template containing "{name}" placeholders, used to register the destination, with a class or
 * helper that builds the concrete path. Placeholder and query key names come from the companion
 * constants, so templates and argument readers must use the same constants.
 */
package com.tallanix.gpt.digitalassistant

import android.net.Uri
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance

sealed class Route(val value: String) {
    data object Settings : Route("settings")

    data object Login : Route("login")

    data object Documents : Route("documents")

    data object NewsUpdates : Route("settings/newsupdates")

    data object NewsDetails : Route("settings/newsupdates/details")

    data object HelpCenter : Route("settings/helpcenter")

    data object HelpCenterTopic : Route("settings/helpcenter/topic")

    sealed class Chat : Route("chat") {
        data object Root : Chat()

        /**
         * The instance value is the template "chat/new?mode={mode}", while route holds the
         * concrete string passed to the constructor; callers build that string through the
         * companion route().
         */
        class New(val route:String) : Route("chat/new?mode={$PARAM_MODE}"){
            companion object {
                /**
                 * Fills both query keys that value() declares, e.g. route("x", "hi & bye") gives
                 * "chat/new?mode=x&prompt=hi%20%26%20bye". Prompt defaults to empty, which gives "prompt=".
                 */
                fun route(mode:String, prompt: String = ""):String{
                    return New("chat/new?$PARAM_MODE=$mode&$PARAM_PROMPT=${Uri.encode(prompt)}").route
                }

                /**
                 * Unlike an instance's value, this template also declares the prompt key:
                 * "chat/new?mode={mode}&prompt={prompt}".
                 */
                fun value(): String {
                    return "chat/new?$PARAM_MODE={$PARAM_MODE}&$PARAM_PROMPT={$PARAM_PROMPT}"
                }
            }
        }

        /**
         * Walkthrough and Quota sit inside Chat but extend Route directly, so they are not Chat
         * subtypes; likewise every TasksAndApprovals member except Root extends Route.
         */
        data object Walkthrough : Route("walkthrough")

        data object Quota: Route("chat/quota")
    }


    /**
     * The selected_tab placeholder appears only in this template, which Root inherits as its
     * value.
     */
    sealed class TasksAndApprovals : Route("tasksAndApprovals/{$PARAM_SELECTED_TAB}") {
        data object Root : TasksAndApprovals()
        data object Tasks : Route("tasksAndApprovals/tasks")
        /**
         * With the default this yields "tasksAndApprovals/approvals?force_cache_refresh=false".
         */
        data class Approvals(val forceRefresh: Boolean = false) : Route("tasksAndApprovals/approvals?$PARAM_FORCE_CACHE_REFRESH=$forceRefresh")

        /**
         * value carries the compliance id, e.g. id 42 gives "tasksAndApprovals/tasks/42", filling
         * ROUTE's selected_task slot.
         */
        data class TaskDetails(val compliance: Compliance) : Route("tasksAndApprovals/tasks/${compliance.id}") {
            companion object {
                const val ROUTE = "tasksAndApprovals/tasks/{$PARAM_SELECTED_TASK}"
            }
        }
        data class ApprovalDetails(val approval: Approval) : Route("tasksAndApprovals/approvals/${approval.approvalEntityId}") {
            companion object {
                const val ROUTE = "tasksAndApprovals/approvals/{$PARAM_SELECTED_APPROVAL}"
            }
        }

        /**
         * Shares the selected_approval key with ApprovalDetails; the extra "group" segment keeps
         * the two templates distinct.
         */
        data class ApprovalGroupDetails(val approval: Approval) : Route("tasksAndApprovals/approvals/group/${approval.approvalEntityId}") {
            companion object {
                const val ROUTE = "tasksAndApprovals/approvals/group/{$PARAM_SELECTED_APPROVAL}"
            }
        }
    }


    sealed class Translate : Route("translate/{$PARAM_TRANSLATE_ID}") {
        companion object {
            const val ROUTE = "translate/{$PARAM_TRANSLATE_ID}"
        }
        /**
         * Root's value ends in an empty id segment, while TranslateId("abc") gives
         * "translate/abc".
         */
        data object Root  : Route("translate/")

        data class TranslateId(val id: String) : Route("translate/$id")
    }


    /**
     * Key names shared by the route templates and the code that reads their arguments.
     */
    companion object {
        const val PARAM_MODE = "mode"
        const val PARAM_SELECTED_TOPIC = "selected_topic"
        const val PARAM_SELECTED_NEWS = "selected_news"
        const val PARAM_FORCE_CACHE_REFRESH = "force_cache_refresh"
        const val PARAM_PATH = "path"
        const val PARAM_ENCODING = "encoding"
        const val PARAM_SELECTED_TAB = "selected_tab"
        const val PARAM_SELECTED_TASK = "selected_task"
        const val PARAM_SELECTED_APPROVAL = "selected_approval"

        const val PARAM_PATH_TRANSLATE = "translate"


        /* Used for notification */
        const val PARAM_NOTIFICATION_CHAT_ID = "chatId"

        const val PARAM_TRANSLATE_ID = "translate_id"


        /* Prompt param for chat navigation */
        const val PARAM_PROMPT = "prompt"
    }
}
