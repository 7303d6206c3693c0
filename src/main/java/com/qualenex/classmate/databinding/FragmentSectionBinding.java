/*
 * Binds the section fragment's layout, a LinearLayout root with a Button, two ImageViews, a
 * CircleImageView, a RecyclerView, a SpinKitView and three TextViews. inflate creates the tree
 * without attaching it, adds it to parent if asked, and then passes the root to bind. bind looks
 * up the nine views in a set order and stops at the first missing one, throwing a
 * NullPointerException with its resource name. Every returned binding therefore has all nine
 * fields set.
 */
package com.qualenex.classmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.classmate.R;
import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Views of R.layout.fragment_section, looked up once in bind.
 */
public final class FragmentSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAddStudent;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final ImageView buttonMenu;

  @NonNull
  public final CircleImageView logoSchool;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textSchoolYear;

  @NonNull
  public final TextView textSectionName;

  /**
   * Called only from bind, after all nine lookups returned non-null views.
   */
  private FragmentSectionBinding(@NonNull LinearLayout rootView, @NonNull Button buttonAddStudent,
      @NonNull ImageView buttonBack, @NonNull ImageView buttonMenu,
      @NonNull CircleImageView logoSchool, @NonNull RecyclerView recyclerView,
      @NonNull SpinKitView spinKit, @NonNull TextView textEmpty, @NonNull TextView textSchoolYear,
      @NonNull TextView textSectionName) {
    this.rootView = rootView;
    this.buttonAddStudent = buttonAddStudent;
    this.buttonBack = buttonBack;
    this.buttonMenu = buttonMenu;
    this.logoSchool = logoSchool;
    this.recyclerView = recyclerView;
    this.spinKit = spinKit;
    this.textEmpty = textEmpty;
    this.textSchoolYear = textSchoolYear;
    this.textSectionName = textSectionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so there are no parent layout params and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done here.
    View root = inflater.inflate(R.layout.fragment_section, parent, false);
    // parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSectionBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, for the error below.
    int id;
    // Any break out of this block skips the return below and leaves id naming the view that was
    // missing.
    missingId: {
      id = R.id.button_add_student;
      Button buttonAddStudent = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddStudent == null) {
        break missingId;
      }

      id = R.id.button_back;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_menu;
      ImageView buttonMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonMenu == null) {
        break missingId;
      }

      // findChildViewById is generic, so the result is cast to CircleImageView on assignment. A
      // view with this id but another class fails with a ClassCastException instead of reaching
      // the break.
      id = R.id.logo_school;
      CircleImageView logoSchool = ViewBindings.findChildViewById(rootView, id);
      if (logoSchool == null) {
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

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.text_school_year;
      TextView textSchoolYear = ViewBindings.findChildViewById(rootView, id);
      if (textSchoolYear == null) {
        break missingId;
      }

      // Example: if text_school_year and text_section_name are both missing, the search stops at
      // text_school_year and only that id is named.
      id = R.id.text_section_name;
      TextView textSectionName = ViewBindings.findChildViewById(rootView, id);
      if (textSectionName == null) {
        break missingId;
      }

      // The root must be a LinearLayout.
      return new FragmentSectionBinding((LinearLayout) rootView, buttonAddStudent, buttonBack,
          buttonMenu, logoSchool, recyclerView, spinKit, textEmpty, textSchoolYear,
          textSectionName);
    }
    // getResourceName turns the int id into its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
