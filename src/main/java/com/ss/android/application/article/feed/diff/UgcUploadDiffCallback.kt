/*
 * Diffs lists of upload tasks, keyed by task id and compared by status and progress.
 */
package com.ss.android.application.article.feed.diff

import com.ss.android.article.ugc.upload.UgcUploadTask

class UgcUploadDiffCallback: AbstractDiffCallback<UgcUploadTask>() {
    override fun toDiffItem(item: UgcUploadTask): DiffItem<UgcUploadTask> {
        return UploadTaskItem(item)
    }

    /**
     * Reads taskId, status and progress once at construction. Comparisons use those stored values,
     * not later reads from the task.
     */
    private class UploadTaskItem(task: UgcUploadTask): DiffItem<UgcUploadTask> {
        private val taskId = task.taskId
        private val status = task.status
        private val progress = task.progress

        override fun areItemsTheSame(other: DiffItem<UgcUploadTask>): Boolean {
            if (other !is UploadTaskItem) return false

            // The same task id counts as the same row, even when status or progress differs.
            return taskId == other.taskId
        }

        override fun areContentsTheSame(other: DiffItem<UgcUploadTask>): Boolean {
            if (other !is UploadTaskItem) return false

            // getChangePayload is not overridden, so a changed row gets the default null payload.
            return  status == other.status && progress == other.progress
        }
    }
}
