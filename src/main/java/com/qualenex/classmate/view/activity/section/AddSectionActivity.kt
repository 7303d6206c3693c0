/*
 * Shows a form that creates a section, or edits one when a Section arrives in the intent extras,
 * and submits it through AddSectionViewModel. onCreate fills the fields from any passed section
 * and builds the ViewModel. It then wires the add button to validate input, show the spinner and
 * call updateSection or addSection. The data and errorMessage observers hide the spinner. A reply
 * with code 0 refreshes the school and section lists where those fragments exist, then closes the
 * screen.
 */
package com.qualenex.classmate.view.activity.section

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.databinding.ActivityAddSectionBinding
import com.qualenex.classmate.model.Section
import com.qualenex.classmate.model.User
import com.qualenex.classmate.view.activity.MainActivity
import com.qualenex.classmate.view.fragment.school.SchoolFragment
import com.qualenex.classmate.view.fragment.section.SectionFragment

class AddSectionActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAddSectionBinding
    private var mActivity: MainActivity? = null
    private var selectedImage: Uri? = null
    private lateinit var viewModel: AddSectionViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAddSectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mActivity = MainActivity().getInstance()

        // These extras are read once and captured by the click listener; getInt gives null only
        // when the intent has no extras at all.
        val user = intent.extras?.getParcelable<User>("user")
        val schoolId = intent.extras?.getInt("school_id")

        val section = intent.extras?.getParcelable<Section>("section")

        // A non-null section puts the screen into edit mode; the same check in the click listener
        // picks updateSection.
        if (section != null){
            binding.textTitle2.text = "Edit Section"
            binding.textName.setText(section.name)
            binding.textYearStart.setText(section.yearStart)
            binding.textYearEnd.setText(section.yearEnd)
            binding.textLevel.setText(section.level)
            binding.textDegree.setText(section.degree)
        }

        val viewModelFactory = AddSectionViewModelFactory(AddSectionRepository(ApiService.apiService))
        viewModel = ViewModelProvider(this, viewModelFactory)[AddSectionViewModel::class.java]


        binding.buttonAdd.setOnClickListener {
            val name = binding.textName.text.toString()
            val yearStart = binding.textYearStart.text.toString()
            val yearEnd = binding.textYearEnd.text.toString()
            val level = binding.textLevel.text.toString()
            val degree = binding.textDegree.text.toString()

            if(name.isEmpty()){
                return@setOnClickListener Toast.makeText(this, "Please enter section name", Toast.LENGTH_SHORT).show()
            }
            // Only rejects when both years are empty, so a form with just a start year or just an
            // end year passes.
            if(yearStart.isEmpty() &&yearEnd.isEmpty()){
                return@setOnClickListener Toast.makeText(this, "Please enter year", Toast.LENGTH_SHORT).show()
            }
            if(level.isEmpty()){
                return@setOnClickListener Toast.makeText(this, "Please enter level/grade", Toast.LENGTH_SHORT).show()
            }
            // Hidden again when a reply arrives in data or errorMessage fires.
            binding.spinKit.visibility = View.VISIBLE

            val userKey = user?.apiKey
            val adminId = user?.id
            val adminName = user?.name
            val adminAvatar = user?.avatar

            if (section != null){
                // Edit mode sends the section's own schoolId and id, not the school_id extra; each
                // value here is unwrapped with !!, so a null one throws.
                viewModel.updateSection(userKey!!, name, yearStart, yearEnd, level, section.schoolId!!, adminId!!, adminName!!, adminAvatar!!, section.id!!, degree)
            }else{
                viewModel.addSection(userKey!!, name, yearStart, yearEnd, level, schoolId!!, adminId!!, adminName!!, adminAvatar!!, degree)
            }
        }

        binding.buttonBack.setOnClickListener {
            finish()
        }

        viewModel.data.observe(this, Observer { data->
            binding.spinKit.visibility = View.GONE
            // Only code 0 counts as success; any other code hides the spinner and leaves the form
            // open without a message.
            if (data.data.code == 0){
                // The safe calls skip either fragment whose static reference is null.
                SchoolFragment.schoolFragment?.onRefresh()
                SectionFragment.sectionFragment?.onRefresh()
                Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show()
                finish()
            }
        })

        viewModel.errorMessage.observe(this, Observer {error->
            binding.spinKit.visibility = View.GONE
            Toast.makeText(this, "Error: $error", Toast.LENGTH_SHORT).show()
        })
    }
}
