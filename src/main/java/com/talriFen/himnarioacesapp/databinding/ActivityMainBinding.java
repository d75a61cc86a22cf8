/*
 * Gives typed access to the views of the activity_main layout, whose root is a DrawerLayout. It
 * can be created by inflating the layout or by binding a view that already exists. bind looks up
 * each required view by id in turn and also binds the included app bar through
 * AppBarMainBinding.bind. The first lookup that fails stops the rest and throws a
 * NullPointerException naming that id. Both inflate overloads pass through bind, so both routes
 * share the same checks.
 */
package com.talriFen.himnarioacesapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.talriFen.himnarioacesapp.R;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This is the nested binding for the included app bar, built from the view with id bar_main.
   */
  @NonNull
  public final AppBarMainBinding barMain;

  /**
   * This is the same object as the root, because bind casts rootView itself instead of looking up
   * a child.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ExpandableListView expandableMenu;

  @NonNull
  public final LinearLayout headerLayoutrigth;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final NavigationView rigthDrawer;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarMainBinding barMain,
      @NonNull DrawerLayout drawerLayout, @NonNull ExpandableListView expandableMenu,
      @NonNull LinearLayout headerLayoutrigth, @NonNull ImageView imageView,
      @NonNull NavigationView navView, @NonNull NavigationView rigthDrawer) {
    this.rootView = rootView;
    this.barMain = barMain;
    this.drawerLayout = drawerLayout;
    this.expandableMenu = expandableMenu;
    this.headerLayoutrigth = headerLayoutrigth;
    this.imageView = imageView;
    this.navView = navView;
    this.rigthDrawer = rigthDrawer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches the view; attaching happens only through
    // addView below, while the parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the last id tried, so after a break it names the missing view for the
    // message below.
    missingId: {
      id = R.id.bar_main;
      View barMain = rootView.findViewById(id);
      if (barMain == null) {
        break missingId;
      }
      // A missing view inside the included layout throws from AppBarMainBinding.bind with that
      // layout's id, not from this method.
      AppBarMainBinding binding_barMain = AppBarMainBinding.bind(barMain);

      // The root is cast without a check, so a root of any other type throws ClassCastException
      // instead of the missing-view error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.expandableMenu;
      ExpandableListView expandableMenu = rootView.findViewById(id);
      if (expandableMenu == null) {
        break missingId;
      }

      id = R.id.headerLayoutrigth;
      LinearLayout headerLayoutrigth = rootView.findViewById(id);
      if (headerLayoutrigth == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.rigth_drawer;
      NavigationView rigthDrawer = rootView.findViewById(id);
      if (rigthDrawer == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, binding_barMain, drawerLayout,
          expandableMenu, headerLayoutrigth, imageView, navView, rigthDrawer);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
