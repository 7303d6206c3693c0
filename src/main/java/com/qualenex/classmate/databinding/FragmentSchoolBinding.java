/*
 * Binds the school fragment's layout, a LinearLayout root with a Button, two ImageViews, an
 * EditText, a RecyclerView, a SpinKitView and two TextViews. inflate builds the tree detached,
 * attaches it to parent only when asked, and passes the root to bind. bind resolves the eight
 * views one by one in a fixed order. The first missing one ends the search and is named in a
 * NullPointerException, so no binding is ever built with a null field.
 */
package com.qualenex.classmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Views of R.layout.fragment_school, looked up once in bind.
 */
public final class FragmentSchoolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAddSection;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final ImageView buttonMenu;

  @NonNull
  public final EditText editSearchSection;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textSchoolName;

  /**
   * Private, so a binding can only come from bind, which has already checked each of the eight
   * views for null.
   */
  private FragmentSchoolBinding(@NonNull LinearLayout rootView, @NonNull Button buttonAddSection,
      @NonNull ImageView buttonBack, @NonNull ImageView buttonMenu,
      @NonNull EditText editSearchSection, @NonNull RecyclerView recyclerView,
      @NonNull SpinKitView spinKit, @NonNull TextView textEmpty, @NonNull TextView textSchoolName) {
    this.rootView = rootView;
    this.buttonAddSection = buttonAddSection;
    this.buttonBack = buttonBack;
    this.buttonMenu = buttonMenu;
    this.editSearchSection = editSearchSection;
    this.recyclerView = recyclerView;
    this.spinKit = spinKit;
    this.textEmpty = textEmpty;
    this.textSchoolName = textSchoolName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSchoolBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done here.
    View root = inflater.inflate(R.layout.fragment_school, parent, false);
    // Callers that ask to attach must pass a non-null parent, since addView is called on it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSchoolBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, for the error below.
    int id;
    // The labelled block lets each failed lookup jump straight to the error code. id is reassigned
    // before every lookup, so it names the view being sought.
    missingId: {
      id = R.id.button_add_section;
      Button buttonAddSection = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddSection == null) {
        break missingId;
      }

      id = R.id.button_back;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      // Example: with button_menu absent, the first two lookups pass and this one fails. The error
      // names button_menu even if later views are absent too.
      id = R.id.button_menu;
      ImageView buttonMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonMenu == null) {
        break missingId;
      }

      id = R.id.edit_search_section;
      EditText editSearchSection = ViewBindings.findChildViewById(rootView, id);
      if (editSearchSection == null) {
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

      // This is the last lookup. Passing it means all eight views exist, and only the cast of the
      // root can still fail.
      id = R.id.text_school_name;
      TextView textSchoolName = ViewBindings.findChildViewById(rootView, id);
      if (textSchoolName == null) {
        break missingId;
      }

      // The root must be a LinearLayout.
      return new FragmentSchoolBinding((LinearLayout) rootView, buttonAddSection, buttonBack,
          buttonMenu, editSearchSection, recyclerView, spinKit, textEmpty, textSchoolName);
    }
    // Converts id to its resource name so the message shows which view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
