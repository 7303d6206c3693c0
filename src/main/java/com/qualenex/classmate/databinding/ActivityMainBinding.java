/*
 * Binds the main screen's layout, a LinearLayout root holding a BottomNavigationView and a
 * LockableViewPager. inflate builds the tree detached, adds it to parent only on request, and then
 * bind finds both views by id, the navigation view first. A missing view ends the lookup at once,
 * and bind throws a NullPointerException with that view's resource name. A returned binding
 * therefore has both fields set.
 */
package com.qualenex.classmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.classmate.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qualenex.classmate.utils.LockableViewPager;

/**
 * Views of R.layout.activity_main, looked up once in bind.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final LockableViewPager viewpager;

  /**
   * Private, so instances come only from bind, which passes views it has already null-checked.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull BottomNavigationView navView,
      @NonNull LockableViewPager viewpager) {
    this.rootView = rootView;
    this.navView = navView;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done here.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, for the error below.
    int id;
    // Leaving this block by break skips the return, with id naming the view that was not found.
    missingId: {
      id = R.id.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.viewpager;
      LockableViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The root must be a LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, navView, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
