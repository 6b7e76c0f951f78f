/*
 * Sets up the alarm screen in onViewCreated: a list fed from the view model's alarms, two siren
 * buttons, and a toast for each siren result. The observers are registered before getAlarms is
 * called, so the answer reaches the adapter. onDestroyView hands the teardown to the view model.
 */
package com.beldevo.tyco.ui.fragment.alarm

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.tyco.R
import com.beldevo.tyco.ui.adapter.AlarmAdapter
import unnamed.ToastUtil

/** The panel's alarms by day, and the siren switch. */
class AlarmFragment : Fragment(R.layout.tyco_fragment_alarm) {
    private lateinit var viewModel: AlarmViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[AlarmViewModel::class.java]
        val adapter = AlarmAdapter()
        // The !! throws at once if the layout has no view with the list's id.
        view.findViewById<RecyclerView>(R.id.rv_tyco_alarms)!!.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(requireContext())
        }
        view.findViewById<View>(R.id.btn_tyco_siren_on)!!.setOnClickListener { viewModel.activateSiren() }
        view.findViewById<View>(R.id.btn_tyco_siren_off)!!.setOnClickListener { viewModel.disableSiren() }
        viewModel.alarms.observe(viewLifecycleOwner) { adapter.setData(it) }
        // Both siren results use the same rule: true shows the done text, false the failed text.
        viewModel.enableSirenResult.observe(viewLifecycleOwner) { ToastUtil.show(if (it) R.string.tyco_done else R.string.tyco_failed) }
        viewModel.disableSirenResult.observe(viewLifecycleOwner) { ToastUtil.show(if (it) R.string.tyco_done else R.string.tyco_failed) }
        viewModel.getAlarms(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onDestroyView()
    }
}
