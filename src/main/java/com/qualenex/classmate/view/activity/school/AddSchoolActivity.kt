/*
 * Lets the user fill in a school's name, city, region and country and choose an optional logo,
 * then sends an add or an update request through AddSchoolViewModel. Tapping the image starts
 * CropImageActivity, and onActivityResult keeps the returned file uri in selectedImage and shows
 * it. The save button later uploads that file as a multipart part. The view model's data and
 * errorMessage LiveData finish the request: both hide the spinner, and a zero code refreshes the
 * home and school lists and closes the screen.
 */
package com.qualenex.classmate.view.activity.school

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.databinding.ActivityAddSchoolBinding
import com.qualenex.classmate.model.School
import com.qualenex.classmate.model.User
import com.qualenex.classmate.utils.photo.CropImage
import com.qualenex.classmate.view.fragment.home.HomeFragment
import com.qualenex.classmate.view.fragment.school.SchoolFragment

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Creates a school, or edits the one passed in the "school" extra, for the user in "user".
 */
class AddSchoolActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAddSchoolBinding
    /**
     * File uri from the crop screen; null until a crop succeeds, and each later successful crop
     * replaces it.
     */
    private var selectedImage: Uri? = null
    private lateinit var viewModel: AddSchoolViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAddSchoolBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Saving needs the user extra: its apiKey, id, name and avatar are read with !! in the
        // save handler.
        val user = intent.extras?.getParcelable<User>("user")
        val school = intent.extras?.getParcelable<School>("school")

        // A passed school switches the screen to edit mode and pre-fills the fields.
        if (school != null) {
            binding.textTitle.text = "Edit School"
            binding.textName.setText(school.name)
            binding.textCity.setText(school.city)
            binding.textRegion.setText(school.region)
            binding.textCountry.setText(school.country)
            Glide.with(binding.imagePhoto)
                .load(school.logoUrl)
                .into(binding.imagePhoto)
        }

        // The factory supplies the repository; ViewModelProvider returns the same view model to
        // this activity after a configuration change.
        val viewModelFactory = AddSchoolViewModelFactory(AddSchoolRepository(ApiService.apiService))
        viewModel = ViewModelProvider(this, viewModelFactory)[AddSchoolViewModel::class.java]

        binding.imagePhoto.setOnClickListener {
            CropImage.activity().start(this@AddSchoolActivity)
        }

        binding.buttonAdd.setOnClickListener {
            val name = binding.textName.text.toString()
            val city = binding.textCity.text.toString()
            val region = binding.textRegion.text.toString()
            val country = binding.textCountry.text.toString()

            // Only the name is required; city, region and country may be sent empty.
            if (name.isEmpty()) {
                return@setOnClickListener Toast.makeText(this, "Please enter school name", Toast.LENGTH_SHORT).show()
            }
            // The spinner stays visible until the data or errorMessage observer hides it.
            binding.spinKit.visibility = View.VISIBLE

            val userKey = user?.apiKey
            val adminId = user?.id
            val adminName = user?.name
            val adminAvatar = user?.avatar

            // With no logo chosen the request goes without a file part.
            var logo: MultipartBody.Part? = null
            if (selectedImage != null) {
                // selectedImage is a file uri from CropImageActivity, so its path names the JPEG
                // on disk directly.
                val file = File(selectedImage!!.path!!)
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                // The part is named "file", and its file name joins the admin id, the timestamp
                // and the crop file's name with underscores.
                logo = MultipartBody.Part.createFormData("file", "${adminId}_${timeStamp}_${file.name}",
                    file.asRequestBody("image/jpeg".toMediaTypeOrNull()))
            }

            if (school != null) {
                // In edit mode the school's id is appended; the "-" argument fills the add_info
                // field in both calls.
                viewModel.updateSchool(userKey!!, name, city, region, country, "-", adminId!!, adminName!!, adminAvatar!!, logo, school.id!!)
            } else {
                viewModel.addSchool(userKey!!, name, city, region, country, "-", adminId!!, adminName!!, adminAvatar!!, logo)
            }
        }

        binding.buttonBack.setOnClickListener {
            finish()
        }

        // An answer with a non-zero code only hides the spinner and leaves the screen open.
        viewModel.data.observe(this) { data ->
            binding.spinKit.visibility = View.GONE
            if (data.data.code == 0) {
                // Both fragment references are static and may be null, in which case that refresh
                // is skipped.
                HomeFragment.homeFragment?.onRefresh()
                SchoolFragment.schoolFragment?.onRefresh()
                Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show()
                finish()
            }
        }

        // Any failure is shown with its message and leaves the entered fields in place for another
        // try.
        viewModel.errorMessage.observe(this) { error ->
            binding.spinKit.visibility = View.GONE
            Toast.makeText(this, "Error: $error", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop replaces the selection; a cancelled crop keeps any earlier logo.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            selectedImage = CropImage.getActivityResult(data).uri
            Glide.with(binding.imagePhoto)
                .load(selectedImage)
                .into(binding.imagePhoto)
        }
    }
}
