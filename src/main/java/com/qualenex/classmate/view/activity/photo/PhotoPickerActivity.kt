package com.qualenex.classmate.view.activity.photo

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import com.qualenex.classmate.model.Photo

/**
 * Lists the device's images by path; the user ticks up to "count" of them (those in
 * "selected_photos" start ticked), and once that many are ticked the screen answers with them as
 * an ArrayList<Photo> under "selected_photo_video".
 */
class PhotoPickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val count = intent.getIntExtra("count", 1)
        @Suppress("UNCHECKED_CAST")
        val selected = intent.getSerializableExtra("selected_photos") as? ArrayList<Photo> ?: ArrayList()

        val paths = ArrayList<String>()
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0))
            }
        }

        val list = ListView(this)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, paths)
        paths.forEachIndexed { i, path -> list.setItemChecked(i, selected.any { it.path == path }) }
        list.setOnItemClickListener { _, _, _, _ ->
            val checked = paths.filterIndexed { i, _ -> list.isItemChecked(i) }
            if (checked.size >= count) {
                val result = Intent()
                result.putExtra("selected_photo_video", ArrayList(checked.map { Photo(it) }))
                setResult(RESULT_OK, result)
                finish()
            }
        }
        setContentView(list)
    }
}
