/*
 * Runs the add/edit student form: onCreate reads the Student, Section and User extras, builds an
 * AddStudentViewModel through its factory, and fills the fields when a student is passed, which
 * switches the screen to edit mode. The photo tap starts the crop flow; onActivityResult stores
 * the cropped or picked image URI in selectedImage, and the Add button later reads it to attach a
 * multipart "file" part to addStudent or updateStudent. The data, errorMessage and delete LiveData
 * observers hide the spinner or close the screen, and they refresh SectionFragment on success. The
 * remaining helpers resolve content URIs to file paths, decode bitmaps and request storage
 * permissions before opening pickers.
 */
package com.qualenex.classmate.view.activity.student

import android.Manifest
import android.app.AlertDialog
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.loader.content.CursorLoader

import com.bumptech.glide.Glide
import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.databinding.ActivityAddStudentBinding
import com.qualenex.classmate.model.Photo
import com.qualenex.classmate.model.Section
import com.qualenex.classmate.model.SelectedPhotoData
import com.qualenex.classmate.model.Student
import com.qualenex.classmate.model.User
import com.qualenex.classmate.utils.FileManager
import com.qualenex.classmate.utils.ImageHelper
import com.qualenex.classmate.utils.photo.CropImage
import com.qualenex.classmate.view.activity.MainActivity
import com.qualenex.classmate.view.activity.photo.PhotoPickerActivity
import com.qualenex.classmate.view.fragment.section.SectionFragment

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Screen that creates, edits or deletes one student, with an optional photo. It talks to the
 * server only through AddStudentViewModel, and it reports back to the section list by calling
 * SectionFragment.sectionFragment's onRefresh.
 */
class AddStudentActivity : AppCompatActivity() {

        /**
         * Inflated in onCreate before any other member touches a view, so every view access after
         * that goes through it.
         */
        private lateinit var binding: ActivityAddStudentBinding

        /**
         * Null until showImagePicker creates it. The request-code 1 branch of onActivityResult
         * dereferences it with !!, so that branch needs showImagePicker to have run earlier in
         * this same instance.
         */
        private var listImages: MutableList<SelectedPhotoData>? = null
        /**
         * Holds the paths taken from selectedPhotos. It is rebuilt from scratch on every
         * request-code 1 result.
         */
        private var listSelectedImages: MutableList<String>? = null
        private var selectedPhotos: MutableList<Photo>? = null
        /**
         * Assigned once in onCreate from a newly constructed MainActivity's getInstance().
         */
        private var mActivity: MainActivity? = null
        /**
         * Set only by a successful crop result or PICK_IMAGE_REQUEST_CODE result. When it is
         * non-null at submit time, it becomes the multipart "file" part; when it is null, add and
         * update are sent with a null part.
         */
        private var selectedImage: Uri? = null

        /**
         * Extends Serializable, so an implementation can be placed in an Intent or Bundle as a
         * serializable extra. onAdded accepts a nullable Student.
         */
        interface OnUpdateListener : Serializable {
            fun onAdded(student: Student?)
        }

        /**
         * Obtained through ViewModelProvider scoped to this activity, so the same instance and its
         * LiveData survive configuration changes.
         */
        private lateinit var viewModel: AddStudentViewModel
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            binding = ActivityAddStudentBinding.inflate(layoutInflater)
            setContentView(binding.root)

            // The extras "student", "section" and "user" are read once here. The submit and delete
            // handlers capture these values, so they do not change for the life of the screen.
            mActivity = MainActivity().getInstance()
            val student = intent.extras?.getParcelable<Student>("student")
            val section = intent.extras?.getParcelable<Section>("section")
            val user = intent.extras?.getParcelable<User>("user")

            // get viewmodel
            val repository = AddStudentRepository(ApiService.apiService)
            val factory = AddStudentViewModelFactory(repository)
            // The factory is needed because AddStudentViewModel takes the repository as a
            // constructor argument.
            viewModel = ViewModelProvider(this, factory).get(AddStudentViewModel::class.java)

            binding.imagePhoto.setOnClickListener {
                // The crop screen returns through onActivityResult under
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE, which sets selectedImage and the preview.
                CropImage.activity().start(this@AddStudentActivity)
            }

            // A present "student" extra means edit mode: Delete is shown, the name fields are
            // prefilled and the existing photoUrl is previewed. Without it, the form stays blank
            // and in add mode.
            if (student != null){
                binding.buttonDelete.visibility = View.VISIBLE
                binding.textTitle2.text = "Edit Info"
                binding.textFname.setText(student.firstname)
                binding.textLname.setText(student.lastname)
                binding.textMname.setText(student.middlename)
                Glide.with(binding.imagePhoto)
                    .load(student.photoUrl)
                    .into(binding.imagePhoto)
            }

            // Fires after viewModel.deleteStudent emits. The response is not inspected, so any
            // emission counts as success: the list is refreshed, a toast is shown and the screen
            // closes.
            viewModel.delete.observe(this) { response ->
                SectionFragment.sectionFragment?.onRefresh()
                Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show()
                finish()
            }

            binding.buttonBack.setOnClickListener {
                finish()
            }

            // Validation runs first. First and last name must be non-empty; the middle name may be
            // blank. A string of only spaces passes, because only isEmpty is checked.
            binding.buttonAdd.setOnClickListener {
                val firstName = binding.textFname.text.toString()
                val lastName = binding.textLname.text.toString()
                val middleName = binding.textMname.text.toString()
                if (firstName.isEmpty()){
                    Toast.makeText(this, "Please enter First name", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (lastName.isEmpty()){
                    Toast.makeText(this, "Please enter Last name", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // The spinner is hidden only by the data or errorMessage observers. A successful
                // delete ends by finishing the screen instead.
                binding.spinKit.visibility = View.VISIBLE

                // These are nullable here and force-unwrapped in the viewModel calls below, so the
                // screen must be launched with a "user" extra whose apiKey, id, name and avatar
                // are all set.
                val authKey = user?.apiKey
                val userId = user?.id
                val userName = user?.name
                val avatarId = user?.avatar
                var fileUpload: MultipartBody.Part? = null

                if (selectedImage != null) {
                    // The URI's path component is used directly as a filesystem path for the
                    // upload body.
                    val file = File(selectedImage!!.path!!)
                    val requestBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                    val fileName = "${userId}_${timeStamp}_${file.name}"
                    // Sent under the form field "file" with media type image/jpeg, whatever the
                    // real image format is.
                    fileUpload = MultipartBody.Part.createFormData("file", fileName, requestBody)
                }

                if (student != null){ // update
                    // Kotlin's toString on a null receiver gives the string "null", so a missing
                    // section sends "null" as both the section and school ids.
                    val sectionId = section?.id.toString()
                    val schoolId = section?.schoolId.toString()
                    // The arguments are positional, so their order must match updateStudent's
                    // parameter list. The two "-" literals fill fixed slots, and student.id must
                    // be non-null.
                    viewModel.updateStudent(authKey!!, firstName, lastName, middleName, "-", "-", sectionId, schoolId, userId!!, userName!!, avatarId!!, student.id!!, fileUpload)
                } else { // add
                    val sectionId = section?.id.toString()
                    val schoolId = section?.schoolId.toString()
                    viewModel.addStudent(authKey!!, firstName, lastName, middleName, "-", "-", sectionId, schoolId, userId!!, userName!!, avatarId!!, fileUpload)
                }

            }

            // The button is only made visible in edit mode, so student is expected to be non-null
            // here. Its id, schoolId and sectionId are force-unwrapped before confirming.
            binding.buttonDelete.setOnClickListener {
                val authKey = user?.apiKey!!
                // Plain concatenation, so a null first or last name shows up as "null" in the
                // confirmation text.
                val name = student?.firstname + " " + student?.lastname
                val studentId = student?.id!!
                val schoolId = student?.schoolId!!
                val sectionId = student?.sectionId!!
                deleteStudent(authKey, name, studentId, schoolId, sectionId)
            }

            // Shared by add and update. Only code 0 counts as success; any other code just hides
            // the spinner and leaves the form open with no message.
            viewModel.data.observe(this) { response ->
                binding.spinKit.visibility = View.GONE
                if (response.data.code == 0){
                    SectionFragment.sectionFragment?.onRefresh()
                    Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            // Hides the spinner and shows the error text. The form stays filled so the user can
            // retry.
            viewModel.errorMessage.observe(this) { error ->
                binding.spinKit.visibility = View.GONE
                Toast.makeText(this, "Error: " + error, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Each call replaces the three selection lists with new empty ArrayLists, so any earlier
         * selection is dropped. The picker is limited to one item through "count", and its result
         * comes back under reqCode.
         */
        private fun showImagePicker(reqCode: Int) {
            listImages = ArrayList()
            selectedPhotos = ArrayList()
            listSelectedImages = ArrayList()
            val browsePhoto = true
            val intent = Intent(this, PhotoPickerActivity::class.java)
            // The casts hold because the lists were created as ArrayList just above.
            intent.putExtra("listSelectedImage", listSelectedImages as ArrayList<String>)
            intent.putExtra("selected_photos", selectedPhotos as ArrayList<Photo>)
            intent.putExtra("list_images", listImages as ArrayList<SelectedPhotoData>)
            intent.putExtra("is_browse_photo", browsePhoto)
            intent.putExtra("count", 1)
            startActivityForResult(intent, reqCode)
        }

        /**
         * Only opens a confirmation dialog. The network call starts when the user taps Yes, and
         * the delete observer handles what follows.
         */
        private fun deleteStudent(authKey: String, name: String, studentId: Int, schoolId: Int, sectionId: Int) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Delete")
            builder.setMessage("Are you sure you want to delete " + name + "?")
            builder.setPositiveButton("Yes") { dialog, which ->
                binding.spinKit.visibility = View.VISIBLE
                viewModel.deleteStudent(authKey, sectionId, schoolId, studentId)
            }
            builder.setNegativeButton("Cancel") { dialog, which ->
                // Do nothing
            }
            val dialog = builder.create()
            dialog.show()
        }

        /**
         * loadInBackground runs synchronously on the calling thread. The method reads the DATA
         * column of the first row and throws if that column is absent; it expects the URI to
         * resolve to at least one row.
         */
        private fun getRealPathFromURI(contentUri: Uri?): String {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val loader = CursorLoader(applicationContext, contentUri!!, proj, null, null, null)
            val cursor = loader.loadInBackground()!!

            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()

            val result = cursor.getString(columnIndex)
            cursor.close()

            return result
        }

        /**
         * Handles results from the photo picker, the gallery, the crop screen and the image pick
         */
        public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // 1 is the photo picker launched by showImagePicker, 10 is the gallery intent from
            // openGallery, CROP_IMAGE_ACTIVITY_REQUEST_CODE is the crop screen, and
            // PICK_IMAGE_REQUEST_CODE comes from pickImage.
            when (requestCode) {
                // Request code 1 means a result from PhotoPickerActivity. The selected photos
                // arrive as the serializable extra "selected_photo_video".
                1 -> {
                    if (resultCode == RESULT_OK) {
                        // Got Results
                        try {
                            if (data != null) {
                                // The collection for storing the selected photos : ArrayList<Photo>
                                selectedPhotos =
                                    data.getSerializableExtra("selected_photo_video") as MutableList<Photo>?
                                // The collection for storing the selected photos path : ArrayList<String>
                                listSelectedImages!!.clear()
                                for (photo in selectedPhotos!!) {
                                    listSelectedImages!!.add(photo.path)
                                }


                                // Recreate the list only for newly selected photo
                                val listRemove =
                                    ArrayList<SelectedPhotoData>()
                                // First every type-0 entry is removed, then each selected path not
                                // already listed is added back as type 0. Example: [(a,1),(b,0)]
                                // with picks [b,c] becomes [(a,1)], then [(a,1),(b,0),(c,0)].
                                for (x in listImages!!.indices) {
                                    if (listImages!![x].type == 0) {
                                        listRemove.add(listImages!![x])
                                    }
                                }
                                listImages!!.removeAll(listRemove)
                                for (selectedPhotoPath in listSelectedImages!!) {
                                    var alreadyExists = false
                                    for (item in listImages!!) {
                                        if (item.path == selectedPhotoPath) {
                                            alreadyExists = true
                                            break
                                        }
                                    }
                                    if (!alreadyExists) {
                                        listImages!!.add(
                                            SelectedPhotoData(
                                                selectedPhotoPath,
                                                0
                                            )
                                        )
                                    }
                                }
                                // Each entry is resized and loaded into the same ImageView. Glide
                                // replaces the earlier request on that view, so the last entry's
                                // image is the one left on screen.
                                for (listImage in listImages!!) {
                                    processImage(listImage.path, requestCode)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Toast.makeText(this, "Can't find image path.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                10 -> {
                    if (resultCode == RESULT_OK) {
                        // Got Picture
                        if (data != null) {
                            val photoUri = data.data
                        }
                    }
                }
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    if (data != null) {
                        // The result is extracted before resultCode is checked. Only RESULT_OK
                        // updates selectedImage and the preview; a cancelled crop keeps the
                        // previous photo.
                        val result = CropImage.getActivityResult(data)

                        if (resultCode == RESULT_OK) {
                            val resultUri = result.uri
                            selectedImage = resultUri
                            Glide.with(binding.imagePhoto)
                                .load(resultUri)
                                .into(binding.imagePhoto)
                        }
                    }
                }
                // Reached from pickImage. The picked content URI becomes selectedImage,
                // ImageHelper.resizeImageFile is called on a File built from its path, and Glide
                // previews the URI itself.
                PICK_IMAGE_REQUEST_CODE -> {
                    if (resultCode == RESULT_OK) {
                        val uri = data?.data
                        if (uri != null) {
                            selectedImage = uri
                            val userFile = ImageHelper.resizeImageFile(this, File(selectedImage!!.path))
                            Glide.with(binding.imagePhoto)
                                .load(selectedImage)
                                .into(binding.imagePhoto)
                        }
                    }
                }
            }
        }

        /**
         * Permission
         */
        private var imageFilePath = ""

        /**
         * Request code used when showDialogPermissions asks for the storage permissions.
         */
        private val REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124
        /**
         * Collects every storage permission not yet granted. If any are missing, it requests all
         * of them in one call; only when both are already granted does it go straight to the photo
         * picker.
         */
        private fun showDialogPermissions(requestCode: Int) {
            val permissions: MutableList<String> = ArrayList()
            val permissionsNeeded: MutableList<String> = ArrayList()

            if (!addPermission(permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) permissions.add(
                "Write files"
            )
            if (!addPermission(permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE)) permissions.add(
                "Read files"
            )

            if (permissionsNeeded.size > 0) {
                requestPermissions(permissionsNeeded.toTypedArray(), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
            } else {
                showImagePicker(requestCode)
            }
        }

        /**
         * Adds the permission to the list whenever it is not granted. It returns false only when
         * the permission is ungranted and no rationale should be shown, and true otherwise,
         * including when it is already granted.
         */
        private fun addPermission(permissionsList: MutableList<String>, permission: String): Boolean {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission)
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission)) return false
            }
            return true
        }

        /***
         * Load image
         */
        var photoFile : File?= null

        /**
         * 1000 and 1001 differ from the literal codes 1 and 10, so the when blocks in the result
         * handlers can tell every source apart.
         */
        companion object {
            const val PICK_IMAGE_REQUEST_CODE = 1000
            const val READ_EXTERNAL_STORAGE_REQUEST_CODE = 1001
        }

        /**
         * Resizes the file at path with ImageHelper and shows the resulting file in the photo
         * view.
         */
        private fun processImage(path: String, requestCode: Int) {
            val imageUrl = BASE_PATH + path
            val userFile = ImageHelper.resizeImageFile(this, File(path))

            Glide.with(binding.imagePhoto)
                .load(userFile)
                .into(binding.imagePhoto)
        }

        /**
         * Reads selectedImage rather than uri. It splits that path on ":" and uses the first
         * segment as the MediaStore _ID to match, returning the row's DATA column or an empty
         * string when no row matches.
         */
        private fun getPath(uri: Uri): String? {
            val segments = selectedImage?.path!!.split(":")
            var result = ""
            val id: String = segments[0] // The first one
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)

            // Get the cursor
            val cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, MediaStore.Images.Media._ID + "=?", arrayOf(
                    id
                ), null
            )
            val columnIndex = cursor!!.getColumnIndex(filePathColumn[0])
            if (cursor.moveToFirst()) {
                result = cursor.getString(columnIndex)
            }
            cursor.close()
            return result
        }

        /**
         * Returns null when the query gives no cursor or no rows; otherwise it returns a File for
         * the first row's DATA path.
         */
        private fun uriToImageFile(uri: Uri): File? {
            var imageFile: File? = null
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(uri, projection, null, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(projection[0])
                    val imagePath = cursor.getString(columnIndex)
                    imageFile = File(imagePath)
                }
                cursor.close()
            }
            return imageFile
        }

        /**
         * Any IOException from getBitmap propagates to the caller, as the annotation declares.
         */
        @Throws(IOException::class)
        private fun uriToBitmap(uri: Uri): Bitmap {
            val bitmap: Bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
            return bitmap
        }

        /***
         * Returns a timestamped image file in the public pictures folder
         */
        private fun getOutputMediaFile(): File? {
            // To be safe, you should check that the SDCard is mounted
            // using Environment.getExternalStorageState() before doing this.
            val mediaStorageDir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ),
                "classmate"
            )

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                // A failed mkdirs makes the method return null instead of a file inside a missing
                // folder.
                if (!mediaStorageDir.mkdirs()) {
                    return null
                }
            }

            // Create a media file name
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            // The name is only second-precise, so two calls within the same second return the same
            // path.
            return File(mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".jpg")
        }

        /**
         * Only READ_EXTERNAL_STORAGE_REQUEST_CODE is acted on. When it is granted, pickImage runs
         * again and, now that it has the permission, launches the gallery.
         */
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            when (requestCode) {
                READ_EXTERNAL_STORAGE_REQUEST_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage()
                }
            }
        }

        private fun getOutputMediaFileUri(type: Int): Uri {
            return Uri.fromFile(FileManager.getOutputMediaFile(type))
        }

        // Returns the Uri for a photo stored on disk given the fileName
        fun getPhotoFileUri(fileName: String): File {
            // Get safe storage directory for photos
            // Use `getExternalFilesDir` on Context to access package-specific directories.
            // This way, we don't need to request external read/write runtime permissions.
            val mediaStorageDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG)

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs()
            }

            // Return the file target for the photo based on filename
            return File(mediaStorageDir.path + File.separator + fileName)
        }


        /**
         * Requests WRITE_EXTERNAL_STORAGE with code 1 if it is missing. Otherwise it starts an
         * ACTION_GET_CONTENT image chooser whose result arrives under code 10.
         */
        private fun openGallery() {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
            } else {
                // write code to work with gallery intent
                val camera: Intent?
                val image = "share_image_" + System.currentTimeMillis() + ".png"
                val imagePath = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), image)
                // photoFile points to photoFileName inside the app's private pictures/APP_TAG
                // folder; renderImage decodes from this field.
                photoFile = getPhotoFileUri(photoFileName)
                // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
                // and the file's folder are declared in the app's provider configuration.
                fileProvider = FileProvider.getUriForFile(this@AddStudentActivity, "com.qualenex.classmate.fileprovider", imagePath)
                camera = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                camera.type = "image/*"
                camera.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider)
                startActivityForResult(camera, 10)
            }
        }

        /**
         * Load Image From Uri (gallery, camera, images)
         */
        lateinit var fileProvider: Uri
        lateinit var photoURI: Uri
        private var mPathImage: String? = null
        /**
         * On SDK 28 and above it uses ImageDecoder; on older versions it uses MediaStore
         * getBitmap. An IOException is logged and null is returned, while other exceptions still
         * propagate.
         */
        fun loadFromUri(photoUri: Uri?): Bitmap? {
            var image: Bitmap? = null
            try { // check version of Android on device
                image = if (Build.VERSION.SDK_INT > 27) { // on newer versions of Android, use the new decodeBitmap method
                    val source = ImageDecoder.createSource(this.contentResolver, photoUri!!)
                    ImageDecoder.decodeBitmap(source)
                } else { // support older versions of Android by using getBitmap
                    MediaStore.Images.Media.getBitmap(this.contentResolver, photoUri)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return image
        }

        /**
         * imagePath only chooses between rendering and the toast. The bitmap itself is decoded
         * from photoFile, which must already be set, as openGallery does.
         */
        private fun renderImage(imagePath: String?) {
            if (imagePath != null) {
                val bitmap: Bitmap = BitmapFactory.decodeFile(photoFile!!.absolutePath)
                Glide.with(binding.imagePhoto)
                    .load(bitmap)
                    .into(binding.imagePhoto)
            } else {
                Toast.makeText(this, "ImagePath is null", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Reads the DATA column of the first row that matches selection. When no row or cursor is
         * found, path stays null and the final !! throws.
         */
        private fun getImagePath(uri: Uri?, selection: String?): String {
            var path: String? = null
            val cursor = contentResolver.query(uri!!, null, selection, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                }
                cursor.close()
            }
            return path!!
        }


        /**
         * Resolves a picked image URI to a file path in one of four ways: media documents,
         * download documents, plain content URIs and file URIs. It then renders the result.
         */
        private fun handleImageOnKitkat(data: Intent?) {
            val imageUri = data!!.data
            if (DocumentsContract.isDocumentUri(this, imageUri)) {
                //If it is a document, process images with their document id
                val docId = DocumentsContract.getDocumentId(imageUri)
                if ("com.android.providers.media.documents" == imageUri?.authority) {
                    //Parse out numbers, media: 12345
                    val id = docId.split(":".toRegex()).toTypedArray()[1]
                    val selection = MediaStore.Images.Media._ID + "=" + id
                    imageFilePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
                } else if ("com.android.providers.downloads.documents" == imageUri?.authority) {
                    //Downloads/Download: 23
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docId)
                    )
                    imageFilePath = getImagePath(contentUri, null)
                }
            } else if ("content".equals(imageUri?.scheme, ignoreCase = true)) {
                imageFilePath = getImagePath(imageUri, null)
            } else if ("file".equals(imageUri?.scheme, ignoreCase = true)) {
                imageFilePath = imageUri?.path!!
            }

            // Runs even when no branch matched, in which case imageFilePath keeps its previous
            // value, which starts as an empty string.
            renderImage(imageFilePath)
        }

        /**
         * When READ_EXTERNAL_STORAGE is granted, it starts an ACTION_PICK image chooser under
         * PICK_IMAGE_REQUEST_CODE. Otherwise it requests the permission with
         * READ_EXTERNAL_STORAGE_REQUEST_CODE, and onRequestPermissionsResult calls back here once
         * it is granted.
         */
        private fun pickImage() {
            val perm = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            if (perm == PackageManager.PERMISSION_GRANTED) {
                val camera = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
                camera.type = "image/*"
                startActivityForResult(camera, PICK_IMAGE_REQUEST_CODE)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    READ_EXTERNAL_STORAGE_REQUEST_CODE
                )
            }
        }

    /**
     * Prefix that processImage joins to the picked path.
     */
    private val BASE_PATH = "file:/"
        /**
         * File name used by openGallery when it sets photoFile.
         */
        var photoFileName = "photo.jpg"
        /**
         * Name of the subfolder that getPhotoFileUri creates inside the app's private pictures
         * directory.
         */
        val APP_TAG = "classmates"

    }
