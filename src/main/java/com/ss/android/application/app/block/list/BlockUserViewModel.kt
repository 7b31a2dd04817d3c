package com.ss.android.application.app.block.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.buzz.block.model.BlockActionResult
import com.ss.android.buzz.block.model.BlockResult
import com.ss.android.buzz.block.model.BlockUserList
import com.ss.android.network.NetworkNotAvailableException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The blocked-users screen's data: the rows to show (a loading row, the users, an empty row or an
 * error row) and the result of each unblock, for its toast.
 */
class BlockUserViewModel(application: Application) : AndroidViewModel(application) {

    val blockList = MutableLiveData<List<BlockResult>>()
    val blockActionResult = MutableLiveData<BlockActionResult>()

    private lateinit var repository: BuzzBlockManager
    private var loadJob: Job? = null

    fun initialize(repository: BuzzBlockManager) {
        this.repository = repository
    }

    /**
     * Shows the loading row, then the first page of blocked users. A load still running is
     * dropped for the new one. Offline, or on a failed request, the error row offers a retry.
     */
    fun loadBlockList() {
        loadJob?.cancel()
        blockList.value = listOf(BlockResult.Loading())
        loadJob = GlobalScope.launch(Dispatchers.Main) {
            val result = repository.loadBlockListAsync(getApplication(), 0, PAGE_SIZE).await()
            blockList.value = when (result) {
                is BlockUserList -> usersOrEmpty(result.blockUsers.orEmpty())
                is BlockResult.Error -> listOf(result)
                else -> listOf(BlockResult.Error(NetworkNotAvailableException()))
            }
        }
    }

    /**
     * The user's row shows a spinner while the request runs. On success the row goes; on failure
     * it comes back with its unblock button. Either way the result is posted for the toast.
     */
    fun unblock(user: BlockResult.BlockUser) {
        user.isBlocked = true
        blockList.value = blockList.value.orEmpty().toList()
        GlobalScope.launch(Dispatchers.Main) {
            val result = repository.blockUser(getApplication(), user.uid, false)
            user.isBlocked = false
            val succeeded = result?.isSuccess() ?: false
            val rows = blockList.value.orEmpty()
            blockList.value = if (succeeded) usersOrEmpty(rows.filter { it != user }) else rows.toList()
            result?.user = user
            blockActionResult.value = result
        }
    }

    /** A user was blocked or unblocked elsewhere (the user's profile): the list is loaded again. */
    fun onMuteChanged(userId: Long) {
        loadBlockList()
    }

    private fun usersOrEmpty(rows: List<BlockResult>): List<BlockResult> =
        if (rows.isEmpty()) listOf(BlockResult.Empty()) else rows

    override fun onCleared() {
        loadJob?.cancel()
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
