/*
 * Binds each FaceEntity to a grid cell by loading its url with Glide into the cell's mIvImage
 * view; the list given to the constructor is the adapter's data.
 */
package com.torvovex.aiplanet.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.entity.FaceEntity
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class FaceRecyclerAdapter(data: ArrayList<FaceEntity>) : BaseQuickAdapter<FaceEntity, QuickViewHolder>(data) {

    /**
     * A null item skips loading; a null url clears the view and any load still pending for it.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: FaceEntity?) {
        item?.let {
            val imageView = holder.getView<ImageView>(R.id.mIvImage)
            Glide.with(context).load(it.url).into(imageView)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        // Every view type inflates the same item_fragment_face layout; context and viewType are
        // not used.
        return QuickViewHolder(R.layout.item_fragment_face, parent)
    }
}
