/*
 * Holds the three views of the login screen's layout, found once so callers need no findViewById.
 * inflate builds the view tree without attaching it, adds it to the parent only when asked, and
 * hands the root to bind. bind looks up the Google button, the spin kit view and the version text
 * in that order and stops at the first one missing. A caller therefore gets either a binding with
 * every field set or a NullPointerException naming that id.
 */
package com.qualenex.classmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.classmate.R;
import com.github.ybq.android.spinkit.SpinKitView;

/**
 * Views of R.layout.activity_login, looked up once in bind.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button loginGoogle;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final TextView textVersion;

  /**
   * Only bind calls this, and only after each lookup has succeeded, so no field is ever null.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button loginGoogle,
      @NonNull SpinKitView spinKit, @NonNull TextView textVersion) {
    this.rootView = rootView;
    this.loginGoogle = loginGoogle;
    this.spinKit = spinKit;
    this.textVersion = textVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done here.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When this is true, parent must be non-null; a null parent is allowed only when
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, for the error below.
    int id;
    missingId: {
      id = R.id.login_google;
      Button loginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (loginGoogle == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.text_version;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      // The root must be a LinearLayout.
      return new ActivityLoginBinding((LinearLayout) rootView, loginGoogle, spinKit, textVersion);
    }
    // Turns the numeric id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
