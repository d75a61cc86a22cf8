/*
 * Wraps the views of the fondos_download_view layout in one object, so callers reach each child
 * through a typed field instead of looking it up by id. Callers either inflate the layout through
 * one of the inflate methods or hand an already inflated root to bind, and both paths end in bind.
 * bind looks up every required child in a fixed order, wraps the two included layouts in their own
 * binding classes, and only then calls the private constructor. If any child is missing, no
 * binding is built and an exception naming that view's resource id is thrown.
 */
package org.velvovia.himnarioutilities.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velvovia.advenzutils.databinding.FooterLayoutBinding;
import com.velvovia.advenzutils.databinding.GenericToolbarBinding;

import org.velvovia.himnarioutilities.R;

/**
 * Instances are built only by bind, so every field refers to a view that was found under the same
 * root.
 */
public final class FondosDownloadViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final RecyclerView downloadsList;

  /**
   * Holds the binding of the included footer layout rather than its root view, so the footer's own
   * children are reachable through it.
   */
  @NonNull
  public final FooterLayoutBinding footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final RadioGroup storageGroup;

  @NonNull
  public final LinearLayout tabFondos;

  @NonNull
  public final LinearLayout tabStorages;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final TabHost tabsContainer;

  @NonNull
  public final GenericToolbarBinding toolbar;

  @NonNull
  public final TextView txtNotaSobreMemorias;

  @NonNull
  public final TextView txtStorage;

  /**
   * Private so that instances come only from bind, which checks every child before getting here.
   */
  private FondosDownloadViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adViewBorder, @NonNull RecyclerView downloadsList,
      @NonNull FooterLayoutBinding footerInclude, @NonNull FrameLayout footerProgressBarHolder,
      @NonNull RadioGroup storageGroup, @NonNull LinearLayout tabFondos,
      @NonNull LinearLayout tabStorages, @NonNull FrameLayout tabcontent, @NonNull TabWidget tabs,
      @NonNull TabHost tabsContainer, @NonNull GenericToolbarBinding toolbar,
      @NonNull TextView txtNotaSobreMemorias, @NonNull TextView txtStorage) {
    this.rootView = rootView;
    this.adViewBorder = adViewBorder;
    this.downloadsList = downloadsList;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.storageGroup = storageGroup;
    this.tabFondos = tabFondos;
    this.tabStorages = tabStorages;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
    this.tabsContainer = tabsContainer;
    this.toolbar = toolbar;
    this.txtNotaSobreMemorias = txtNotaSobreMemorias;
    this.txtStorage = txtStorage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FondosDownloadViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FondosDownloadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps attaching as a separate step, while a
    // non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.fondos_download_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FondosDownloadViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so that its id can be reported.
    int id;
    // Each lookup sets id before the search, so a break leaves id pointing at the view that was
    // not found.
    missingId: {
      id = R.id.adViewBorder;
      RelativeLayout adViewBorder = rootView.findViewById(id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.downloadsList;
      RecyclerView downloadsList = rootView.findViewById(id);
      if (downloadsList == null) {
        break missingId;
      }

      id = R.id.footer_include;
      View footerInclude = rootView.findViewById(id);
      if (footerInclude == null) {
        break missingId;
      }
      // The included layout is handed to its own binding class, which runs the same kind of lookup
      // inside that subtree.
      FooterLayoutBinding binding_footerInclude = FooterLayoutBinding.bind(footerInclude);

      id = R.id.footerProgressBarHolder;
      FrameLayout footerProgressBarHolder = rootView.findViewById(id);
      if (footerProgressBarHolder == null) {
        break missingId;
      }

      id = R.id.storageGroup;
      RadioGroup storageGroup = rootView.findViewById(id);
      if (storageGroup == null) {
        break missingId;
      }

      id = R.id.tabFondos;
      LinearLayout tabFondos = rootView.findViewById(id);
      if (tabFondos == null) {
        break missingId;
      }

      id = R.id.tabStorages;
      LinearLayout tabStorages = rootView.findViewById(id);
      if (tabStorages == null) {
        break missingId;
      }

      // These two children use framework ids rather than app ids, because TabHost expects its tab
      // strip and content frame under android.R.id.tabs and android.R.id.tabcontent.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tabsContainer;
      TabHost tabsContainer = rootView.findViewById(id);
      if (tabsContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is stored as a GenericToolbarBinding, so callers reach its widgets through
      // toolbar rather than through the raw view.
      GenericToolbarBinding binding_toolbar = GenericToolbarBinding.bind(toolbar);

      id = R.id.txtNotaSobreMemorias;
      TextView txtNotaSobreMemorias = rootView.findViewById(id);
      if (txtNotaSobreMemorias == null) {
        break missingId;
      }

      id = R.id.txtStorage;
      TextView txtStorage = rootView.findViewById(id);
      if (txtStorage == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout, since the class stores
      // and returns it as that type.
      return new FondosDownloadViewBinding((RelativeLayout) rootView, adViewBorder, downloadsList,
          binding_footerInclude, footerProgressBarHolder, storageGroup, tabFondos, tabStorages,
          tabcontent, tabs, tabsContainer, binding_toolbar, txtNotaSobreMemorias, txtStorage);
    }
    // Control reaches here only after a break, so id names the missing view; for example, if
    // storageGroup is absent, the message ends with the resource name of R.id.storageGroup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
