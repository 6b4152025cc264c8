/*
 * Binds the medium ad layout. inflate creates it, attaches it to the caller's FrameLayout and
 * passes the root to bind. bind resolves seven child views by id and wraps them, together with the
 * root, in a holder of final fields. The first absent id stops binding with an exception naming
 * it, so a holder that is returned always has every field set.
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

public final class VelocityAdMediumBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout badgeContainer;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final ImageView brandIcon;

  @NonNull
  public final TextView brandName;

  @NonNull
  public final TextView ctaButton;

  @NonNull
  public final FrameLayout ctaContainer;

  @NonNull
  public final TextView description;

  /**
   * Same LinearLayout instance as rootView; both come from casting the inflated root.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView title;

  /**
   * Private; bind is the only caller and supplies ten non-null views.
   */
  private VelocityAdMediumBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout badgeContainer, @NonNull TextView badgeText,
      @NonNull ImageView brandIcon, @NonNull TextView brandName, @NonNull TextView ctaButton,
      @NonNull FrameLayout ctaContainer, @NonNull TextView description,
      @NonNull LinearLayout rootContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.badgeContainer = badgeContainer;
    this.badgeText = badgeText;
    this.brandIcon = brandIcon;
    this.brandName = brandName;
    this.ctaButton = ctaButton;
    this.ctaContainer = ctaContainer;
    this.description = description;
    this.rootContainer = rootContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the root that inflate already attached; it must be removed from that parent before
    // it is added anywhere else.
    return rootView;
  }

  @NonNull
  public static VelocityAdMediumBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull FrameLayout parent) {
    // With a real parent and attachToRoot false, the root's layout attributes become FrameLayout
    // params before the explicit addView below.
    View root = inflater.inflate(R.layout.velocity_ad_medium, parent, false);
      // Appends to the parent's existing children, so repeated inflate calls on one parent add one
      // ad view each.
      parent.addView(root);
    return bind(root);
  }

  @NonNull
  private static VelocityAdMediumBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Each later check runs only if every earlier one passed, so the reported id is always the
      // earliest missing one in this alphabetical order.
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

      id = R.id.velocity_ad_brand_icon;
      ImageView brandIcon = ViewBindings.findChildViewById(rootView, id);
      if (brandIcon == null) {
        break missingId;
      }

      id = R.id.velocity_ad_brand_name;
      TextView brandName = ViewBindings.findChildViewById(rootView, id);
      if (brandName == null) {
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

      // If the inflated root is not a LinearLayout, this cast throws ClassCastException after
      // seven lookups, before the title is ever looked up.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.velocity_ad_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new VelocityAdMediumBinding((LinearLayout) rootView, badgeContainer, badgeText,
          brandIcon, brandName, ctaButton, ctaContainer, description, rootContainer, title);
    }
    // Only a break reaches here, with id still holding the failed lookup; for a missing title the
    // message ends in id/velocity_ad_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
