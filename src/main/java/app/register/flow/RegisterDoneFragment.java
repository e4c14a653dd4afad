/*
 * Last registration page. It inflates the done layout, reports a view event when the page is
 * shown, and wires the OK button to OkButtonClickListener. The views map caches found views by id
 * and is cleared in onDestroyView, so lookups on a newly created view do not return views from the
 * old one.
 */
package app.register.flow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class RegisterDoneFragment extends RegisterStepFragment {
  /**
   * Cache from view id to found view; it is created lazily in onViewCreated.
   */
  public HashMap views;

  @Override
  public final void clearViews() {
    HashMap cache = this.views;
    if (cache != null) {
      cache.clear();
    }
  }

  @Override
  public final void onPageShown() {
    // Analytics view name reported every time this page is shown.
    SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics().trackView("Register Progress Step 3");
  }

  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
    // attachToRoot is false, so the returned view is not added to viewGroup here.
    return layoutInflater.inflate(R.layout.fragment_register_done_page, viewGroup, false);
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Clearing after super drops references to views of the destroyed hierarchy.
    clearViews();
  }

  @Override
  public final void onViewCreated(View view, Bundle bundle) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    super.onViewCreated(view, bundle);
    int viewId = R.id.okButton;
    // The map is created on first use, which is why clearViews checks for null.
    if (this.views == null) {
      this.views = new HashMap();
    }
    View okButton = (View) this.views.get(Integer.valueOf(viewId));
    if (okButton == null) {
      View rootView = getView();
      if (rootView == null) {
        okButton = null;
      } else {
        okButton = rootView.findViewById(viewId);
        // Stored so that a second lookup of okButton skips findViewById.
        this.views.put(Integer.valueOf(viewId), okButton);
      }
    }
    ((Button) okButton).setOnClickListener(new OkButtonClickListener(this));
  }
}
