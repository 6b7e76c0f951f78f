/*
 * A base screen that inflates a data-bound layout, builds its view model from the subclass's first
 * type argument, and connects the loading dialog to it. The order is fixed: onCreateView sets
 * mActivity and mDatabind, then onViewCreated creates mViewModel before initView and
 * createObserver run, so subclasses can use all three there but not earlier. lazyLoadData runs
 * only on the first onResume of each fragment instance.
 */
package com.beldevo.tyco.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * A screen of the panel module: its view model (of the first type argument), its data-bound layout, and
 * the loading dialog that the view model's requests ask for.
 */
abstract class BaseFragment<VM : BaseViewModel, DB : ViewDataBinding> : Fragment() {
    lateinit var mViewModel: VM
    lateinit var mDatabind: DB
    lateinit var mActivity: AppCompatActivity
    private var isFirst = true

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {
    }

    /** Runs once, when the screen first shows. */
    open fun lazyLoadData() {
    }

    @Suppress("UNCHECKED_CAST")
    open fun createViewModel(): VM {
        // The cast holds only when the direct superclass is BaseFragment with concrete type
        // arguments; an intermediate generic subclass breaks it unless it overrides this method.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        return ViewModelProvider(this)[type]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mActivity = requireActivity() as AppCompatActivity
        mDatabind = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        // Ties binding updates to the view's lifecycle, so LiveData bound in the layout stops
        // updating once the view is destroyed.
        mDatabind.lifecycleOwner = viewLifecycleOwner
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = createViewModel()
        initView(savedInstanceState)
        createObserver()
        LoadingDialog.follow(mViewModel, viewLifecycleOwner, mActivity)
    }

    override fun onResume() {
        super.onResume()
        if (isFirst) {
            isFirst = false
            lazyLoadData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewModel.onDestroyView()
    }
}
