/*
 * Shows the text from a fragment-scoped ClassmateViewModel in the dashboard layout's text view.
 * The binding is created in onCreateView and dropped in onDestroyView. The observer is tied to the
 * view's lifecycle, so it stops when the view goes.
 */
package com.qualenex.classmate.view.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.qualenex.classmate.databinding.FragmentDashboardBinding
import com.qualenex.classmate.view.fragment.classmate.ClassmateViewModel

class ProfileFragment : Fragment() {

    private var _binding: FragmentDashboardBinding? = null

    /**
     * Throws if read outside the view's lifetime, between onDestroyView and the next onCreateView.
     */
    private val binding get() = _binding!!
    private lateinit var classmateViewModel: ClassmateViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        classmateViewModel =
                ViewModelProvider(this).get(ClassmateViewModel::class.java)

        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        val root: View = binding.root

        val textView: TextView = binding.textDashboard
        classmateViewModel.text.observe(viewLifecycleOwner) {
            textView.text = it
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing it lets the old view be collected.
        _binding = null
    }
}
