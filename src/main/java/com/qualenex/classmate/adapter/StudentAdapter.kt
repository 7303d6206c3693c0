/*
 * Shows a fixed list of students, given at construction, in a RecyclerView with one row type and
 * no footer. Taps and long presses go to the listener with the row's position and student.
 */
package com.qualenex.classmate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qualenex.classmate.R
import com.qualenex.classmate.model.Student

class StudentAdapter(val listener : OnClickListener, private val context: Context, private val list : MutableList<Student>) : RecyclerView.Adapter<StudentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_student, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val lastname = list[position].lastname
        val firstname = list[position].firstname
        val middlename = list[position].middlename

        // The middle name is appended only if all three names are non-empty; otherwise the row
        // shows lastname then firstname, for example "L, F".
        if (!lastname.isNullOrEmpty() && !firstname.isNullOrEmpty() && !middlename.isNullOrEmpty()){
            holder.textName.text = list[position].lastname + ", " + list[position].firstname + ", " + list[position].middlename
        }else{
            holder.textName.text = list[position].lastname + ", " + list[position].firstname
        }

        Glide.with(holder.logo).load(list[position].photoUrl).into(holder.logo)

        holder.itemView.setOnClickListener {
            listener.onStudentClicked(position, list[position])
        }
        holder.itemView.setOnLongClickListener {
            listener.onStudentLongClicked(position, list[position])
            // Returning true consumes the long press so the ordinary click does not also fire.
            true
        }
    }

    fun clearItems(){
        // Empties the list passed to the constructor, which the caller also holds.
        list.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val textName : TextView = view.findViewById(R.id.textName)
        val logo : ImageView = view.findViewById(R.id.image_logo)

    }

    interface OnClickListener{
        fun onStudentClicked(position: Int, student: Student)
        fun onStudentLongClicked(position: Int, student: Student)
    }
}
