/*
 * Shows School rows in a RecyclerView, optionally followed by one loading row. getItemCount adds
 * the extra slot at position list.size when footerEnabled is set and the list is not empty.
 * getItemViewType marks that slot LOADING_VIEW, onCreateViewHolder inflates item_loading for it,
 * and onBindViewHolder leaves it unbound. setSchools, addSchools and clearItems change the list
 * and call notifyDataSetChanged, while enableFooter only sets the flag.
 */
package com.qualenex.classmate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qualenex.classmate.R
import com.qualenex.classmate.model.School
import de.hdodenhof.circleimageview.CircleImageView

class HomeAdapter(private val listener : OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var list : MutableList<School> = mutableListOf()

    var footerEnabled : Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // The int is an enum ordinal from getItemViewType, so the order of the ViewType constants
        // must stay as it is.
        if (ViewType.values()[viewType] == ViewType.LOADING_VIEW) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
            viewHolder = LoadingViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_school, parent, false)
            viewHolder = ViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips the loading row, which has no text or image to fill.
        if (position != list.size) {
            (holder as ViewHolder).textName.text = list[position].name
            holder.textAddress.text = list[position].city + ", " + list[position].region + ", " + list[position].country
            // Shows ic_photo while the logo loads and when loading fails.
            Glide.with(holder.logo)
                    .load(list[position].logoUrl)
                    .placeholder(R.drawable.ic_photo)
                    .error(R.drawable.ic_photo)
                    .into(holder.logo)

            holder.itemView.setOnClickListener {
                // Reads list[position] at click time, using the position captured when the row was
                // bound.
                listener.onSchoolClicked(position, list[position])
            }
        }
    }

    fun enableFooter(enable : Boolean){
        footerEnabled = enable
    }

    /**
     * Keeps the caller's list itself rather than a copy, so clearItems and addSchools also change
     * the caller's list.
     */
    fun setSchools(schools : MutableList<School>){
        list = schools
        notifyDataSetChanged()
    }

    fun clearItems(){
        list.clear()
        notifyDataSetChanged()
    }

    fun addSchools(schools : MutableList<School>){
        list.addAll(schools)
        notifyDataSetChanged()
    }

    /**
     * For example, 10 schools with the footer on give 11 rows, the last being the loading row; an
     * empty list gives 0, so the loading row never shows alone.
     */
    override fun getItemCount(): Int = if (list.isEmpty()){
        0
    } else if (footerEnabled){
        list.size + 1
    }else{
        list.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only reachable when the footer is counted.
        return if (position == list.size){
            ViewType.LOADING_VIEW.ordinal
        }else{
            ViewType.SECTION_VIEW.ordinal
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val textName : TextView = view.findViewById(R.id.textName)
        val textAddress : TextView = view.findViewById(R.id.textAddress)
        val logo : CircleImageView = view.findViewById(R.id.image_logo)

    }

    interface OnClickListener{
        fun onSchoolClicked(position: Int, school: School)
    }

    enum class ViewType{
        LOADING_VIEW,
        SECTION_VIEW
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
