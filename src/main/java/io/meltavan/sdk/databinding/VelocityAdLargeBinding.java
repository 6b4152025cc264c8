/*
 * Turns the large ad layout into a typed holder for its root and eighteen child views. inflate
 * builds the layout, attaches it to the caller's FrameLayout and hands the root to bind. bind
 * looks up each required view by id in a fixed order. It either constructs the holder or stops at
 * the first id it cannot find and throws an exception naming it. Every field is final and points
 * into the attached hierarchy, so the holder has no state of its own beyond those references.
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

public final class VelocityAdLargeBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind only produces a holder when the inflated root is a
   * LinearLayout, because it casts it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout badgeContainer;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final LinearLayout brandColumn;

  @NonNull
  public final ImageView brandIcon;

  /**
   * The three brand name text views are separate widgets that all exist at once, each required by
   * bind; writing to one leaves the other two unchanged.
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

  @NonNull
  public final ImageView heroImage;

  /**
   * Same object as rootView, filled from the same cast of the inflated root, so both fields refer
   * to one view.
   */
  @NonNull
  public final LinearLayout rootContainer;

  /**
   * Bound as a plain View, so callers get only the base View methods on it.
   */
  @NonNull
  public final View spacer;

  /**
   * The column and row sponsored labels are two distinct required views, not aliases of one
   * another.
   */
  @NonNull
  public final TextView sponsoredLabelCol;

  @NonNull
  public final TextView sponsoredLabelRow;

  @NonNull
  public final TextView title;

  /**
   * Private; only bind calls it, after all eighteen lookups returned non-null, so no field of a
   * constructed holder is ever null.
   */
  private VelocityAdLargeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout badgeContainer, @NonNull TextView badgeText,
      @NonNull LinearLayout brandColumn, @NonNull ImageView brandIcon,
      @NonNull TextView brandNameBadge, @NonNull TextView brandNameCol,
      @NonNull TextView brandNameRow, @NonNull LinearLayout brandRow,
      @NonNull TextView brandSeparatorRow, @NonNull ImageView chevron,
      @NonNull TextView ctaButton, @NonNull FrameLayout ctaContainer,
      @NonNull TextView description, @NonNull ImageView heroImage,
      @NonNull LinearLayout rootContainer, @NonNull View spacer,
      @NonNull TextView sponsoredLabelCol, @NonNull TextView sponsoredLabelRow,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.badgeContainer = badgeContainer;
    this.badgeText = badgeText;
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
    this.heroImage = heroImage;
    this.rootContainer = rootContainer;
    this.spacer = spacer;
    this.sponsoredLabelCol = sponsoredLabelCol;
    this.sponsoredLabelRow = sponsoredLabelRow;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // This LinearLayout was already added to the parent by inflate; adding it to another parent
    // without removing it first throws IllegalStateException.
    return rootView;
  }

  @NonNull
  public static VelocityAdLargeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull FrameLayout parent) {
    // Passing the parent with attachToRoot false lets the inflater build the root's layout params
    // as FrameLayout params without attaching it; the next line does the attach explicitly.
    View root = inflater.inflate(R.layout.velocity_ad_large, parent, false);
      // addView appends the root as the parent's last child, so calling inflate twice on one
      // parent leaves two ad views stacked in it.
      parent.addView(root);
    // Binding happens after the attach, so if a view is missing the exception is thrown while the
    // root is already inside the parent.
    return bind(root);
  }

  @NonNull
  private static VelocityAdLargeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Lookups run in alphabetical field order and the block exits at the first null: if both the
      // badge text and the title were missing, only the badge text id would be reported.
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

      id = R.id.velocity_ad_hero_image;
      ImageView heroImage = ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) {
        break missingId;
      }

      // The root is cast, not looked up; if it is not a LinearLayout this throws
      // ClassCastException here, after fourteen lookups have passed, instead of the missing-view
      // exception.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.velocity_ad_spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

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

      id = R.id.velocity_ad_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reachable only when every lookup succeeded; the root is cast a second time and passed next
      // to rootContainer, so both fields hold the same instance.
      return new VelocityAdLargeBinding((LinearLayout) rootView, badgeContainer, badgeText,
          brandColumn, brandIcon, brandNameBadge, brandNameCol, brandNameRow, brandRow,
          brandSeparatorRow, chevron, ctaButton, ctaContainer, description, heroImage,
          rootContainer, spacer, sponsoredLabelCol, sponsoredLabelRow, title);
    }
    // Reached only through a break; getResourceName turns the numeric id into a name of the form
    // package:type/entry, for example ending in id/velocity_ad_title when the title was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means inflate's caller gets either a fully bound holder
    // or an exception, never a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
