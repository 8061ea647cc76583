/*
 * Supplies a pager with one inflated page per photo, each showing an image loaded through Picasso
 * above its caption. createItems turns MemberPhoto models into PhotoItem values, building each URL
 * with MediaUtils.buildProtocolUrl, and the adapter is then built from that list. instantiateItem
 * inflates a page, starts the image load with a callback bound to that page, adds the page to the
 * container and returns the page itself as the key object, which isViewFromObject and destroyItem
 * then rely on.
 */
package com.pm.android.profile.photo

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peoplemedia.ldsplanet.R
import com.pm.android.ui.helpers.MediaUtils
import com.pm.model.profile.MemberPhoto
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class PhotoPagerAdapter(private val context: Context,
                        private val photoList: List<PhotoItem>) : PagerAdapter() {
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return photoList.size
    }

    /**
     * The key returned by instantiateItem is the page view itself, so a match means the same view;
     * the cast expects the item layout's root to be a ConstraintLayout.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj as ConstraintLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        val itemView = inflater.inflate(R.layout.item_photo, container, false)
        val url = photoList.get(position).url
        val caption = photoList.get(position).caption

        val image = itemView.findViewById<View>(R.id.photo) as ImageView
        // The callback keeps a reference to this page, so each page's loading view is hidden
        // independently of the others.
        Picasso.with(context)
                .load(url)
                .centerInside()
                .fit()
                .into(image, PhotoLoadCallback(itemView))

        val captionView = itemView.findViewById<View>(R.id.caption) as TextView
        captionView.text = caption

        // PagerAdapter expects instantiateItem to add its own page; the returned view also serves
        // as the key handed back to destroyItem.
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as ConstraintLayout)
    }

    // Hides the loading indicator once the image load finishes, whether it succeeded or not
    private class PhotoLoadCallback(private val itemView: View) : Callback {
        override fun onSuccess() {
            itemView.findViewById<View>(R.id.loading).visibility = View.GONE
        }

        override fun onError() {
            itemView.findViewById<View>(R.id.loading).visibility = View.GONE
        }
    }

    companion object {
        /**
         * Keeps input order, so a page index equals the index in memberPhotos; an empty list gives
         * a pager with no pages.
         */
        fun createItems(memberPhotos: List<MemberPhoto>) : List<PhotoItem> {
            val photos = mutableListOf<PhotoItem>()
            for (memberPhoto in memberPhotos) {
                val url = MediaUtils.buildProtocolUrl(memberPhoto.rootUrl, memberPhoto.full)
                val caption = memberPhoto.caption
                photos.add(PhotoItem(url, caption))
            }

            return photos
        }
    }

    /**
     * caption may be null and is set on the TextView as is.
     */
    class PhotoItem(val url: String, val caption: String?)
}
