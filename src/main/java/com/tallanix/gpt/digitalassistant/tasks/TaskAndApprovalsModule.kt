/*
 * Registers the Koin bindings for the task and approval features, each built on MyTasksService.
 * Use cases get a fresh instance per injection. The two repositories are singletons that each own
 * the local data source created inside them. MyTasksService is resolved with get(), so a module
 * that provides it must be loaded with this one.
 */
package com.tallanix.gpt.digitalassistant.tasks

import com.tallanix.gpt.digitalassistant.approvals.domain.ApprovalStatusReporter
import com.tallanix.gpt.digitalassistant.approvals.domain.ApprovalsLocalDataSource
import com.tallanix.gpt.digitalassistant.approvals.domain.ApprovalsRepository
import com.tallanix.gpt.digitalassistant.approvals.domain.AttachmentDownloader
import com.tallanix.gpt.digitalassistant.approvals.domain.GetApprovalDetails
import com.tallanix.gpt.digitalassistant.approvals.domain.GetApprovals
import com.tallanix.gpt.digitalassistant.approvals.domain.GetCachedApproval
import com.tallanix.gpt.digitalassistant.approvals.domain.GetGroupApprovals
import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService
import com.tallanix.gpt.digitalassistant.tasks.domain.GetCachedTask
import com.tallanix.gpt.digitalassistant.tasks.domain.GetTaskDetails
import com.tallanix.gpt.digitalassistant.tasks.domain.GetTasks
import com.tallanix.gpt.digitalassistant.tasks.domain.TaskAttachmentDownloader
import com.tallanix.gpt.digitalassistant.tasks.domain.TaskStatusReporter
import com.tallanix.gpt.digitalassistant.tasks.domain.TasksLocalDataSource
import com.tallanix.gpt.digitalassistant.tasks.domain.TasksRepository
import org.koin.dsl.module

val taskAndApprovalsModule = module {
    factory { GetTasks(get<TasksRepository>()) }
    // Details, attachment downloading and status reporting take MyTasksService directly, so they
    // bypass the repositories and their local data sources.
    factory { GetTaskDetails(get<MyTasksService>()) }
    factory { TaskAttachmentDownloader(get<MyTasksService>()) }
    factory { GetCachedTask(get<TasksRepository>()) }
    // A single TasksRepository per container means GetTasks and GetCachedTask share one
    // TasksLocalDataSource; as a factory, each would get its own empty store.
    single { TasksRepository(TasksLocalDataSource(), get<MyTasksService>()) }
    factory { TaskStatusReporter(get<MyTasksService>()) }
    factory { GetApprovals(get<ApprovalsRepository>()) }
    // Likewise, GetApprovals, GetCachedApproval and GetGroupApprovals share this repository's
    // ApprovalsLocalDataSource.
    single { ApprovalsRepository(ApprovalsLocalDataSource(), get<MyTasksService>()) }
    factory { GetCachedApproval(get<ApprovalsRepository>()) }
    factory { GetGroupApprovals(get<ApprovalsRepository>()) }
    factory { GetApprovalDetails(get<MyTasksService>()) }
    factory { ApprovalStatusReporter(get<MyTasksService>()) }
    factory { AttachmentDownloader(get<MyTasksService>())}
}
