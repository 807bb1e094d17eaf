package com.torvovex.aiplanet.view

import android.util.SparseArray
import android.view.View

/**
 * Finds the views of a dialog's layout once and keeps them by id.
 */
class ViewHolder(private val convertView: View) {

    private val mViews = SparseArray<View>()

    fun getView(viewId: Int): View {
        var view = mViews.get(viewId)
        if (view == null) {
            view = convertView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        return view
    }
}
