/*
 * Gives typed access to the views of the activity_add_section layout, rooted at a
 * NestedScrollView. The inflate overloads create the tree and delegate to bind. bind resolves
 * eleven required children in order: buttons, two ConstraintLayouts, a SpinKitView, five EditTexts
 * and a TextView. It returns an immutable binding only when all of them are present, and otherwise
 * throws a NullPointerException naming the first absent id.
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

public final class ActivityAddSectionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout layoutYear;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final EditText textDegree;

  @NonNull
  public final EditText textLevel;

  @NonNull
  public final EditText textName;

  @NonNull
  public final TextView textTitle2;

  @NonNull
  public final EditText textYearEnd;

  @NonNull
  public final EditText textYearStart;

  private ActivityAddSectionBinding(@NonNull NestedScrollView rootView, @NonNull Button buttonAdd,
      @NonNull ImageView buttonBack, @NonNull ConstraintLayout constraintLayout,
      @NonNull ConstraintLayout layoutYear, @NonNull SpinKitView spinKit,
      @NonNull EditText textDegree, @NonNull EditText textLevel, @NonNull EditText textName,
      @NonNull TextView textTitle2, @NonNull EditText textYearEnd,
      @NonNull EditText textYearStart) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.buttonBack = buttonBack;
    this.constraintLayout = constraintLayout;
    this.layoutYear = layoutYear;
    this.spinKit = spinKit;
    this.textDegree = textDegree;
    this.textLevel = textLevel;
    this.textName = textName;
    this.textTitle2 = textTitle2;
    this.textYearEnd = textYearEnd;
    this.textYearStart = textYearStart;
  }

  /**
   * Returns the root already cast to NestedScrollView, so callers need no further cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment; the root's layout params are then left
    // to whoever adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the returned view is the layout's root rather than the parent;
    // bind depends on that to search and cast the right view.
    View root = inflater.inflate(R.layout.activity_add_section, parent, false);
    // A true flag with a null parent throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddSectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups stop at the first null and id keeps that id; e.g. with the first three views present
    // and layoutYear absent, the exception names layoutYear, and spin_kit through text_yearStart
    // are never searched.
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

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Both ConstraintLayout fields are found by id, not by type, so the two never clash; a
      // non-ConstraintLayout under this id would throw ClassCastException at the assignment.
      id = R.id.layoutYear;
      ConstraintLayout layoutYear = ViewBindings.findChildViewById(rootView, id);
      if (layoutYear == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.text_degree;
      EditText textDegree = ViewBindings.findChildViewById(rootView, id);
      if (textDegree == null) {
        break missingId;
      }

      id = R.id.text_level;
      EditText textLevel = ViewBindings.findChildViewById(rootView, id);
      if (textLevel == null) {
        break missingId;
      }

      id = R.id.text_name;
      EditText textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_title2;
      TextView textTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle2 == null) {
        break missingId;
      }

      id = R.id.text_yearEnd;
      EditText textYearEnd = ViewBindings.findChildViewById(rootView, id);
      if (textYearEnd == null) {
        break missingId;
      }

      id = R.id.text_yearStart;
      EditText textYearStart = ViewBindings.findChildViewById(rootView, id);
      if (textYearStart == null) {
        break missingId;
      }

      // All eleven views exist at this point; the cast still throws ClassCastException if the root
      // passed to bind is not a NestedScrollView.
      return new ActivityAddSectionBinding((NestedScrollView) rootView, buttonAdd, buttonBack,
          constraintLayout, layoutYear, spinKit, textDegree, textLevel, textName, textTitle2,
          textYearEnd, textYearStart);
    }
    // The resource name gives a readable id in the message in place of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
