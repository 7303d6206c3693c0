/*
 * Gives typed access to the views of the activity_add layout. The inflate overloads build the
 * layout and pass its root to bind, which looks up each required child by id in a fixed order.
 * bind returns a binding only when every lookup succeeds, and otherwise throws a
 * NullPointerException that names the first id it could not find.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.classmate.R;
import com.github.ybq.android.spinkit.SpinKitView;

public final class ActivityAddBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final ImageView imagePhoto;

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
  public final TextView textTitle2;

  private ActivityAddBinding(@NonNull CoordinatorLayout rootView, @NonNull Button buttonAdd,
      @NonNull ImageView imagePhoto, @NonNull SpinKitView spinKit, @NonNull EditText textCity,
      @NonNull EditText textCountry, @NonNull EditText textName, @NonNull EditText textRegion,
      @NonNull TextView textTitle2) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.imagePhoto = imagePhoto;
    this.spinKit = spinKit;
    this.textCity = textCity;
    this.textCountry = textCountry;
    this.textName = textName;
    this.textRegion = textRegion;
    this.textTitle2 = textTitle2;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because with true LayoutInflater returns the parent
    // rather than the layout's root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_add, parent, false);
    // Attaching is done by hand here, and a true flag with a null parent fails with a
    // NullPointerException on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so a break keeps the id that failed; e.g. with
    // button_add present but image_photo absent, the block exits with id equal to R.id.image_photo
    // and the six later lookups never run.
    missingId: {
      id = R.id.button_add;
      Button buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.image_photo;
      ImageView imagePhoto = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.text_title2;
      TextView textTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle2 == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast throws ClassCastException if the
      // view handed to bind is not a CoordinatorLayout.
      return new ActivityAddBinding((CoordinatorLayout) rootView, buttonAdd, imagePhoto, spinKit,
          textCity, textCountry, textName, textRegion, textTitle2);
    }
    // Turns the numeric id into its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
