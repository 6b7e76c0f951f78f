/*
 * Shows two lists of notification filters, one for e-mail and one for push. Each list has its own
 * adapter, whose tap callback registers that recipient kind through the view model. The observers
 * are attached before both loads start, so each answer fills its own list.
 */
package com.beldevo.tyco.ui.fragment.notification

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.tyco.R
import com.beldevo.tyco.ui.adapter.NotificationAdapter

/** Which panel events are sent by e-mail and by push; a tap turns one over. */
class NotificationFragment : Fragment(R.layout.tyco_fragment_notification) {
    private lateinit var viewModel: NotificationViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[NotificationViewModel::class.java]
        // The lambda receives the tapped filter and sends it to the e-mail registration call.
        val email = NotificationAdapter { viewModel.registerEmailRecipient(it) }
        val push = NotificationAdapter { viewModel.registerPushRecipient(it) }
        // Pairs each RecyclerView id with its adapter so both lists get the same setup; a missing
        // id throws through !!.
        mapOf(R.id.rv_tyco_email_filters to email, R.id.rv_tyco_push_filters to push).forEach { (id, adapter) ->
            view.findViewById<RecyclerView>(id)!!.let {
                it.adapter = adapter
                it.layoutManager = LinearLayoutManager(requireContext())
            }
        }
        viewModel.emailMode.observe(viewLifecycleOwner) { email.setData(it) }
        viewModel.pushMode.observe(viewLifecycleOwner) { push.setData(it) }
        viewModel.getEmailNotification()
        viewModel.getPushNotification()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onDestroyView()
    }
}
