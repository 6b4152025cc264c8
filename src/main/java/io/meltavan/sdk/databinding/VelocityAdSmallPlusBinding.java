/*
 * Binds the small-plus ad layout, which has the most child views here: eighteen, plus the root.
 * inflate creates the layout against the caller's FrameLayout, appends it to that parent and
 * passes the root to bind. bind resolves every required view in alphabetical order. Only if all of
 * them exist does bind call the private constructor. Otherwise the first missing id ends binding
 * with an exception naming it. The holder keeps nothing but final references into the attached
 * hierarchy, so it stays valid only as long as that hierarchy is in use.
 */
package io.meltavan.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltavan.sdk.R;

public final class VelocityAdSmallPlusBinding implements ViewBinding {
  /**
   * Root returned by getRoot; also stored as rootContainer, so both fields name one LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout badgeContainer;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final LinearLayout bottomRow;

  @NonNull
  public final LinearLayout brandColumn;

  @NonNull
  public final ImageView brandIcon;

  /**
   * The badge, column and row brand name text views are three separate required widgets that
   * coexist in the layout.
   */
  @NonNull
  public final TextView brandNameBadge;

  @NonNull
  public final TextView brandNameCol;

  @NonNull
  public final TextView brandNameRow;

  @NonNull
  public final LinearLayout brandRow;

  @NonNull
  public final TextView brandSeparatorRow;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView ctaButton;

  @NonNull
  public final FrameLayout ctaContainer;

  @NonNull
  public final TextView description;

  /**
   * Not looked up by id: bind sets it by casting the inflated root, making it the same object as
   * rootView.
   */
  @NonNull
  public final LinearLayout rootContainer;

  /**
   * Column and row sponsored labels are distinct views; bind requires both.
   */
  @NonNull
  public final TextView sponsoredLabelCol;

  @NonNull
  public final TextView sponsoredLabelRow;

  /**
   * titleBottom and titleTop are two separate required text views; setting one does not touch the
   * other.
   */
  @NonNull
  public final TextView titleBottom;

  @NonNull
  public final TextView titleTop;

  /**
   * Private; created only by bind once all eighteen lookups returned non-null, so every field of a
   * holder is set.
   */
  private VelocityAdSmallPlusBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout badgeContainer, @NonNull TextView badgeText,
      @NonNull LinearLayout bottomRow, @NonNull LinearLayout brandColumn,
      @NonNull ImageView brandIcon, @NonNull TextView brandNameBadge,
      @NonNull TextView brandNameCol, @NonNull TextView brandNameRow,
      @NonNull LinearLayout brandRow, @NonNull TextView brandSeparatorRow,
      @NonNull ImageView chevron, @NonNull TextView ctaButton, @NonNull FrameLayout ctaContainer,
      @NonNull TextView description, @NonNull LinearLayout rootContainer,
      @NonNull TextView sponsoredLabelCol, @NonNull TextView sponsoredLabelRow,
      @NonNull TextView titleBottom, @NonNull TextView titleTop) {
    this.rootView = rootView;
    this.badgeContainer = badgeContainer;
    this.badgeText = badgeText;
    this.bottomRow = bottomRow;
    this.brandColumn = brandColumn;
    this.brandIcon = brandIcon;
    this.brandNameBadge = brandNameBadge;
    this.brandNameCol = brandNameCol;
    this.brandNameRow = brandNameRow;
    this.brandRow = brandRow;
    this.brandSeparatorRow = brandSeparatorRow;
    this.chevron = chevron;
    this.ctaButton = ctaButton;
    this.ctaContainer = ctaContainer;
    this.description = description;
    this.rootContainer = rootContainer;
    this.sponsoredLabelCol = sponsoredLabelCol;
    this.sponsoredLabelRow = sponsoredLabelRow;
    this.titleBottom = titleBottom;
    this.titleTop = titleTop;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // The root is already inside the parent given to inflate; adding it to a second parent without
    // removing it throws IllegalStateException.
    return rootView;
  }

  @NonNull
  public static VelocityAdSmallPlusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull FrameLayout parent) {
    // Inflating against the parent with attachToRoot false gives the root FrameLayout layout
    // params while leaving the attach to the next line.
    View root = inflater.inflate(R.layout.velocity_ad_small_plus, parent, false);
      // Appends to whatever the parent already holds, so two inflate calls on one container leave
      // two ad views in it.
      parent.addView(root);
    // Binding after the attach means a missing-view exception is raised with the root already in
    // the parent.
    return bind(root);
  }

  @NonNull
  private static VelocityAdSmallPlusBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    // id always holds the lookup in progress, so the value left after a break identifies exactly
    // the absent view.
    missingId: {
      // Checks stop at the first null in this alphabetical order: with both the bottom row and the
      // top title missing, only the bottom row id would be reported.
      id = R.id.velocity_ad_badge_container;
      FrameLayout badgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgeContainer == null) {
        break missingId;
      }

      id = R.id.velocity_ad_badge_text;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.velocity_ad_bottom_row;
      LinearLayout bottomRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomRow == null) {
        break missingId;
      }

      id = R.id.velocity_ad_brand_column;
      LinearLayout brandColumn = ViewBindings.findChildViewById(rootView, id);
      if (brandColumn == null) {
        break missingId;
      }

      id = R.id.velocity_ad_brand_icon;
      ImageView brandIcon = ViewBindings.findChildViewById(rootView, id);
      if (brandIcon == null) {
        break missingId;
      }

      id = R.id.velocity_ad_brand_name_badge;
      TextView brandNameBadge = ViewBindings.findChildViewById(rootView, id);
      if (brandNameBadge == null) {
        break missingId;
      }

      id = R.id.velocity_ad_brand_name_col;
      TextView brandNameCol = ViewBindings.findChildViewById(rootView, id);
      if (brandNameCol == null) {
        break missingId;
      }

      id = R.id.velocity_ad_brand_name_row;
      TextView brandNameRow = ViewBindings.findChildViewById(rootView, id);
      if (brandNameRow == null) {
        break missingId;
      }

      id = R.id.velocity_ad_brand_row;
      LinearLayout brandRow = ViewBindings.findChildViewById(rootView, id);
      if (brandRow == null) {
        break missingId;
      }

      id = R.id.velocity_ad_brand_separator_row;
      TextView brandSeparatorRow = ViewBindings.findChildViewById(rootView, id);
      if (brandSeparatorRow == null) {
        break missingId;
      }

      id = R.id.velocity_ad_chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.velocity_ad_cta_button;
      TextView ctaButton = ViewBindings.findChildViewById(rootView, id);
      if (ctaButton == null) {
        break missingId;
      }

      id = R.id.velocity_ad_cta_container;
      FrameLayout ctaContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctaContainer == null) {
        break missingId;
      }

      id = R.id.velocity_ad_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a non-LinearLayout root throws ClassCastException
      // here, after fourteen lookups passed and before the sponsored labels and titles are
      // checked.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.velocity_ad_sponsored_label_col;
      TextView sponsoredLabelCol = ViewBindings.findChildViewById(rootView, id);
      if (sponsoredLabelCol == null) {
        break missingId;
      }

      id = R.id.velocity_ad_sponsored_label_row;
      TextView sponsoredLabelRow = ViewBindings.findChildViewById(rootView, id);
      if (sponsoredLabelRow == null) {
        break missingId;
      }

      id = R.id.velocity_ad_title_bottom;
      TextView titleBottom = ViewBindings.findChildViewById(rootView, id);
      if (titleBottom == null) {
        break missingId;
      }

      id = R.id.velocity_ad_title_top;
      TextView titleTop = ViewBindings.findChildViewById(rootView, id);
      if (titleTop == null) {
        break missingId;
      }

      // Reachable only when every lookup succeeded; the root is cast a second time, so rootView
      // and rootContainer receive the same instance.
      return new VelocityAdSmallPlusBinding((LinearLayout) rootView, badgeContainer, badgeText,
          bottomRow, brandColumn, brandIcon, brandNameBadge, brandNameCol, brandNameRow, brandRow,
          brandSeparatorRow, chevron, ctaButton, ctaContainer, description, rootContainer,
          sponsoredLabelCol, sponsoredLabelRow, titleBottom, titleTop);
    }
    // Reached only through a break; the message carries the name of the form package:type/entry,
    // e.g. ending in id/velocity_ad_title_top if that view was the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null guarantees inflate yields a fully bound holder or fails
    // outright.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
