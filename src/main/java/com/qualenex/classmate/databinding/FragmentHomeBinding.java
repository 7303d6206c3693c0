/*
 * Binds the home fragment's layout, whose LinearLayout root holds a Button, an EditText, a
 * RecyclerView, a SpinKitView and two TextViews. inflate builds the tree without attaching it,
 * adds it to parent on request, and hands the root to bind. bind looks up the six views in a fixed
 * order and stops at the first that is missing. A caller gets either every field set or a
 * NullPointerException naming that view.
 */
package com.qualenex.classmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.classmate.R;
import com.github.ybq.android.spinkit.SpinKitView;

/**
 * Views of R.layout.fragment_home, looked up once in bind.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAddSchool;

  @NonNull
  public final EditText editSearchSchool;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textHome;

  /**
   * Reached only from bind, once all six lookups have found a view.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull Button buttonAddSchool,
      @NonNull EditText editSearchSchool, @NonNull RecyclerView recyclerView,
      @NonNull SpinKitView spinKit, @NonNull TextView textEmpty, @NonNull TextView textHome) {
    this.rootView = rootView;
    this.buttonAddSchool = buttonAddSchool;
    this.editSearchSchool = editSearchSchool;
    this.recyclerView = recyclerView;
    this.spinKit = spinKit;
    this.textEmpty = textEmpty;
    this.textHome = textHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done here.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // parent is used only when this is true, and then it must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, for the error below.
    int id;
    // Each break below skips the constructor and leaves id set to the missing view. If two views
    // are missing, only the first in this order is reported.
    missingId: {
      id = R.id.button_add_school;
      Button buttonAddSchool = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddSchool == null) {
        break missingId;
      }

      id = R.id.edit_search_school;
      EditText editSearchSchool = ViewBindings.findChildViewById(rootView, id);
      if (editSearchSchool == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      // Example: if only text_empty is absent, the first four lookups succeed, this one breaks
      // out, and the error names text_empty.
      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.text_home;
      TextView textHome = ViewBindings.findChildViewById(rootView, id);
      if (textHome == null) {
        break missingId;
      }

      // The root must be a LinearLayout.
      return new FragmentHomeBinding((LinearLayout) rootView, buttonAddSchool, editSearchSchool,
          recyclerView, spinKit, textEmpty, textHome);
    }
    // getResourceName gives the full package:type/name form of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
