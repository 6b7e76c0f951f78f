/*
 * Fetches the panel status and publishes the first partition's state text along with an icon:
 * "DISARM" gives the disarmed drawable, and any other state gives the armed one. An empty
 * partition list leaves both values unchanged.
 */
package com.beldevo.tyco.ui.fragment.home

import androidx.lifecycle.MutableLiveData
import com.beldevo.tyco.R
import com.beldevo.tyco.base.TaskViewModel
import unnamed.apiService

/** The panel's partition state, shared by the screens of the connected panel. */
class PanelHomeViewModel : TaskViewModel() {
    val state = MutableLiveData<String>()
    val stateImage = MutableLiveData<Int>()

    fun getPanelStatus() {
        request({ apiService.getPanelStatus() }, { status ->
            val partition = status.partitions.firstOrNull() ?: return@request
            state.value = partition.state
            stateImage.value =
                if (partition.state == "DISARM") R.drawable.tyco_state_disarmed else R.drawable.tyco_state_armed
        })
    }
}
