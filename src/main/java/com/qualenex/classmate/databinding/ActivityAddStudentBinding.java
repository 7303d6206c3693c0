/*
 * Gives typed access to the views of the activity_add_student layout, rooted at a
 * NestedScrollView. inflate creates the tree and hands its root to bind. bind checks eleven
 * required children, including both an add and a delete button and four EditTexts. It returns an
 * immutable binding when all of them are found, and otherwise throws a NullPointerException naming
 * the first missing id.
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

public final class ActivityAddStudentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CircleImageView imagePhoto;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final EditText textFname;

  @NonNull
  public final EditText textInfo;

  @NonNull
  public final EditText textLname;

  @NonNull
  public final EditText textMname;

  @NonNull
  public final TextView textTitle2;

  /**
   * Private and fed only by bind, which has already rejected any null view, so each final field
   * holds a non-null view from one tree.
   */
  private ActivityAddStudentBinding(@NonNull NestedScrollView rootView, @NonNull Button buttonAdd,
      @NonNull ImageView buttonBack, @NonNull Button buttonDelete,
      @NonNull ConstraintLayout constraintLayout, @NonNull CircleImageView imagePhoto,
      @NonNull SpinKitView spinKit, @NonNull EditText textFname, @NonNull EditText textInfo,
      @NonNull EditText textLname, @NonNull EditText textMname, @NonNull TextView textTitle2) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.buttonBack = buttonBack;
    this.buttonDelete = buttonDelete;
    this.constraintLayout = constraintLayout;
    this.imagePhoto = imagePhoto;
    this.spinKit = spinKit;
    this.textFname = textFname;
    this.textInfo = textInfo;
    this.textLname = textLname;
    this.textMname = textMname;
    this.textTitle2 = textTitle2;
  }

  /**
   * Returns the root typed as NestedScrollView, matching the cast made in bind.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the returned root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root even when a parent is given;
    // with true the parent would come back instead and bind would look in the wrong place.
    View root = inflater.inflate(R.layout.activity_add_student, parent, false);
    // The parent must be non-null when this is true, as addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddStudentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order and the first null ends the block with its id kept; e.g. if
    // button_add and buttonBack are present but button_delete is not, the exception names
    // button_delete and the eight later views go unchecked.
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

      // The delete button is as required as the others, so a layout without it makes bind throw.
      id = R.id.button_delete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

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

      id = R.id.text_fname;
      EditText textFname = ViewBindings.findChildViewById(rootView, id);
      if (textFname == null) {
        break missingId;
      }

      id = R.id.text_info;
      EditText textInfo = ViewBindings.findChildViewById(rootView, id);
      if (textInfo == null) {
        break missingId;
      }

      id = R.id.text_lname;
      EditText textLname = ViewBindings.findChildViewById(rootView, id);
      if (textLname == null) {
        break missingId;
      }

      id = R.id.text_mname;
      EditText textMname = ViewBindings.findChildViewById(rootView, id);
      if (textMname == null) {
        break missingId;
      }

      id = R.id.text_title2;
      TextView textTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle2 == null) {
        break missingId;
      }

      // Reached only when all eleven views were found; a root that is not a NestedScrollView fails
      // the cast with ClassCastException.
      return new ActivityAddStudentBinding((NestedScrollView) rootView, buttonAdd, buttonBack,
          buttonDelete, constraintLayout, imagePhoto, spinKit, textFname, textInfo, textLname,
          textMname, textTitle2);
    }
    // Maps the failing numeric id to its resource name so the exception message identifies the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
