/*
 * Makes subclasses supply their view through initView, which onCreateView calls with the same
 * inflater, container and saved state, so each subclass builds its layout in one place.
 */
package com.torvovex.aiplanet.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 基类 Fragment
 */
abstract class BaseFragment : Fragment() {

    /**
     * 初始化视图
     *
     * @return View
     */
    abstract fun initView(inflater: LayoutInflater, container:ViewGroup?, savedInstanceState: Bundle?): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, savedInstanceState)
    }
}
