/*
 * Connects ToolActivity's views to its fields and its click handler. bind finds each required view
 * in source by id, casts it to the field's type and stores it on target. It then wires six more
 * views to target.onClick through debouncing listeners. unbind only nulls the six fields and
 * leaves those listeners attached.
 */
package vn.torvirex.status.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import vn.torvirex.status.ui.widget.fingerview.SingleFingerView;

public class ToolActivity$$ViewBinder<T extends ToolActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the activity or view that is searched, and finder decides how ids are resolved
   * against it. ButterKnife's findRequiredView throws when an id is absent, so a layout lacking
   * any of these twelve ids fails here; the description string names the field or method in that
   * error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427504, "field 'text_edt'");
    target.text_edt = finder.castView(view, 2131427504, "field 'text_edt'");
    view = finder.findRequiredView(source, 2131427449, "field 'child'");
    target.child = finder.castView(view, 2131427449, "field 'child'");
    view = finder.findRequiredView(source, 2131427420, "field 'image'");
    target.image = finder.castView(view, 2131427420, "field 'image'");
    view = finder.findRequiredView(source, 2131427512, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131427512, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131427421, "field 'singleFingerView'");
    target.singleFingerView = finder.castView(view, 2131427421, "field 'singleFingerView'");
    view = finder.findRequiredView(source, 2131427629, "field 'scrollControl'");
    target.scrollControl = finder.castView(view, 2131427629, "field 'scrollControl'");
    // All six click views share one handler, and target.onClick tells them apart by view id. The
    // debouncing base class drops a click that arrives before the previous click's reset has run,
    // so a fast double tap reaches onClick once.
    view = finder.findRequiredView(source, 2131427348, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131427345, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131427387, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131427384, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131427425, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131427377, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the field references so the activity no longer holds those views; the click listeners
   * set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.text_edt = null;
    target.child = null;
    target.image = null;
    target.toolbar = null;
    target.singleFingerView = null;
    target.scrollControl = null;
  }
}
