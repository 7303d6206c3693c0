/*
 * Gives typed access to the views of the activity_add_school layout, whose root is a
 * NestedScrollView. inflate creates the view tree and passes its root to bind. bind checks ten
 * required children, among them a ConstraintLayout and a CircleImageView, and either builds an
 * immutable binding or throws a NullPointerException naming the first missing id.
 */
package com.qualenex.classmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.classmate.R;
import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityAddSchoolBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CircleImageView imagePhoto;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final EditText textCity;

  @NonNull
  public final EditText textCountry;

  @NonNull
  public final EditText textName;

  @NonNull
  public final EditText textRegion;

  @NonNull
  public final TextView textTitle;

  /**
   * Called only from bind with views it has already found, so no field is ever null; each field
   * points into the tree it was bound from.
   */
  private ActivityAddSchoolBinding(@NonNull NestedScrollView rootView, @NonNull Button buttonAdd,
      @NonNull ImageView buttonBack, @NonNull ConstraintLayout constraintLayout,
      @NonNull CircleImageView imagePhoto, @NonNull SpinKitView spinKit,
      @NonNull EditText textCity, @NonNull EditText textCountry, @NonNull EditText textName,
      @NonNull EditText textRegion, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.buttonBack = buttonBack;
    this.constraintLayout = constraintLayout;
    this.imagePhoto = imagePhoto;
    this.spinKit = spinKit;
    this.textCity = textCity;
    this.textCountry = textCountry;
    this.textName = textName;
    this.textRegion = textRegion;
    this.textTitle = textTitle;
  }

  /**
   * Returns the root as a NestedScrollView, the type bind cast it to.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddSchoolBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means nothing is attached and the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build layout params; passing false makes inflate
    // return the layout's own root, which bind needs in order to search under it and cast it.
    View root = inflater.inflate(R.layout.activity_add_school, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddSchoolBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The ten lookups run in declaration order and stop at the first null; e.g. if button_add is
    // found but buttonBack is not, id stays R.id.buttonBack and the remaining eight views are
    // never searched.
    missingId: {
      id = R.id.button_add;
      Button buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.buttonBack;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      // The type comes from the assignment, so a view of another class under this id throws
      // ClassCastException here instead of returning null.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.image_photo;
      CircleImageView imagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (imagePhoto == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.text_city;
      EditText textCity = ViewBindings.findChildViewById(rootView, id);
      if (textCity == null) {
        break missingId;
      }

      id = R.id.text_country;
      EditText textCountry = ViewBindings.findChildViewById(rootView, id);
      if (textCountry == null) {
        break missingId;
      }

      id = R.id.text_name;
      EditText textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_region;
      EditText textRegion = ViewBindings.findChildViewById(rootView, id);
      if (textRegion == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast requires bind's argument to be a NestedScrollView; any other root fails here even
      // after every child was found.
      return new ActivityAddSchoolBinding((NestedScrollView) rootView, buttonAdd, buttonBack,
          constraintLayout, imagePhoto, spinKit, textCity, textCountry, textName, textRegion,
          textTitle);
    }
    // Converts the numeric id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
