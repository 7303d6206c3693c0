/*
 * Shows Section rows in a RecyclerView with the same optional trailing loading row. When
 * footerEnabled is set and the list is non-empty, getItemCount adds one slot at position
 * list.size, getItemViewType gives it LOADING_VIEW and binding skips it. setSections keeps the
 * caller's list itself, so clearItems and addSections change that list too, and each of them calls
 * notifyDataSetChanged.
 */
package com.qualenex.classmate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.classmate.R
import com.qualenex.classmate.model.Section

class SectionAdapter(private val listener : OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var list : MutableList<Section> = mutableListOf()

    var footerEnabled : Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Maps the ordinal back to ViewType, so the constant order must match what getItemViewType
        // returns.
        if (ViewType.values()[viewType] == ViewType.LOADING_VIEW) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
            viewHolder = LoadingViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_section, parent, false)
            viewHolder = ViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position != list.size) {
            val degree = list[position].degree
            // With a degree, e.g. degree "BS Math", level "College", name "A", the title is "BS
            // Math" and the second line is "College Section: A"; without one, the name is the
            // title and the level stands alone.
            if (!degree.isNullOrEmpty()){
                (holder as ViewHolder).textName.text = list[position].degree
                holder.textLevel.text = list[position].level + " Section: " + list[position].name
            }else{
                (holder as ViewHolder).textName.text = list[position].name
                holder.textLevel.text = list[position].level
            }
            // Shows the range as the start year, a spaced dash, then the end year.
            holder.textYear.text = "${list[position].yearStart} - ${list[position].yearEnd}"

            holder.itemView.setOnClickListener {
                listener.onSectionClicked(position, list[position])
            }
        }
    }

    fun enableFooter(enable : Boolean){
        footerEnabled = enable
    }

    fun setSections(list : MutableList<Section>){
        this.list = list
        notifyDataSetChanged()
    }

    fun clearItems(){
        list.clear()
        notifyDataSetChanged()
    }

    fun addSections(list : MutableList<Section>){
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * An empty list gives 0 rows even with the footer on; 5 sections with it on give 6.
     */
    override fun getItemCount(): Int = if (list.isEmpty()){
        0
    } else if (footerEnabled){
        list.size + 1
    }else{
        list.size
    }

    override fun getItemViewType(position: Int): Int {
        // Position list.size exists only when the footer is counted.
        return if (position == list.size){
            ViewType.LOADING_VIEW.ordinal
        }else{
            ViewType.MOVIE_VIEW.ordinal
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val textName : TextView = view.findViewById(R.id.textName)
        val textYear : TextView = view.findViewById(R.id.textYear)
        val textLevel : TextView = view.findViewById(R.id.textLevel)

    }

    interface OnClickListener{
        fun onSectionClicked(position: Int, section: Section)
    }

    enum class ViewType{
        LOADING_VIEW,
        MOVIE_VIEW
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
