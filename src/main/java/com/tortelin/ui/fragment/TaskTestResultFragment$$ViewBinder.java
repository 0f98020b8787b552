/*
 * Connects the eight LinearLayout fields of TaskTestResultFragment to the views in an inflated
 * layout, and clears them again. bind looks up each id in source through the finder and casts the
 * view onto the matching field. unbind nulls the same eight fields, so the fragment keeps no view
 * references after its views are released.
 */
package com.tortelin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tortelin.R;

public class TaskTestResultFragment$$ViewBinder<T extends TaskTestResultFragment> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails, naming the quoted field description, when source has no view
		// with that id. Every one of these ids must therefore exist in the layout being bound.
		view = finder.findRequiredView(source, R.id.ll_single_option, "field 'll_single_option'");
		target.ll_single_option = finder.castView(view, R.id.ll_single_option, "field 'll_single_option'");
		view = finder.findRequiredView(source, R.id.ll_single_option_exam, "field 'll_single_option_exam'");
		target.ll_single_option_exam = finder.castView(view, R.id.ll_single_option_exam, "field 'll_single_option_exam'");
		view = finder.findRequiredView(source, R.id.ll_judgement, "field 'll_judgement'");
		target.ll_judgement = finder.castView(view, R.id.ll_judgement, "field 'll_judgement'");
		view = finder.findRequiredView(source, R.id.ll_judgement_exam, "field 'll_judgement_exam'");
		target.ll_judgement_exam = finder.castView(view, R.id.ll_judgement_exam, "field 'll_judgement_exam'");
		view = finder.findRequiredView(source, R.id.ll_multi_option, "field 'll_multi_option'");
		target.ll_multi_option = finder.castView(view, R.id.ll_multi_option, "field 'll_multi_option'");
		view = finder.findRequiredView(source, R.id.ll_multi_option_exam, "field 'll_multi_option_exam'");
		target.ll_multi_option_exam = finder.castView(view, R.id.ll_multi_option_exam, "field 'll_multi_option_exam'");
		view = finder.findRequiredView(source, R.id.ll_subjective, "field 'll_subjective'");
		target.ll_subjective = finder.castView(view, R.id.ll_subjective, "field 'll_subjective'");
		view = finder.findRequiredView(source, R.id.ll_subjective_exam, "field 'll_subjective_exam'");
		target.ll_subjective_exam = finder.castView(view, R.id.ll_subjective_exam, "field 'll_subjective_exam'");
	}

	@Override
	public void unbind(T target) {
		// This must clear exactly the fields that bind sets, so a field added to bind needs a
		// matching line here.
		target.ll_single_option = null;
		target.ll_single_option_exam = null;
		target.ll_judgement = null;
		target.ll_judgement_exam = null;
		target.ll_multi_option = null;
		target.ll_multi_option_exam = null;
		target.ll_subjective = null;
		target.ll_subjective_exam = null;
	}
}
