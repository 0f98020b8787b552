/*
 * Shows a student's graded result for one task. The fragment reads a task id and a student id from
 * its arguments, fetches the result from RemoteModel and, on success, builds one item view per
 * question. Questions are sorted by a type code into four sections: subjective, judgement, single
 * choice and multiple choice. Each section has a header container, made visible when its first
 * question arrives, and an _exam container that receives the item views. Each item is numbered
 * from its container's current child count, so numbering runs per section in list order. Failed or
 * empty responses go to loadStatusView, which receives this fragment as its click listener.
 */
package com.tortelin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.tortelin.R;
import com.tortelin.bean.TaskTestResultResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.fragment_test_result)
public class TaskTestResultFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These Bundle keys are written by getInstance and read back in onActivityCreated, so both
     * sides must use the same keys.
     */
    private static final String EXTRA_STU_ID = "EXTRA_STU_ID";
    private static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";
    /**
     * Each section uses a pair of containers. The plain one is a header shown on demand; the _exam
     * one holds the per-question item views, and its child count drives the numbering.
     */
    @Bind(R.id.ll_single_option)
    LinearLayout ll_single_option;
    @Bind(R.id.ll_single_option_exam)
    LinearLayout ll_single_option_exam;
    @Bind(R.id.ll_judgement)
    LinearLayout ll_judgement;
    @Bind(R.id.ll_judgement_exam)
    LinearLayout ll_judgement_exam;
    @Bind(R.id.ll_multi_option)
    LinearLayout ll_multi_option;
    @Bind(R.id.ll_multi_option_exam)
    LinearLayout ll_multi_option_exam;
    @Bind(R.id.ll_subjective)
    LinearLayout ll_subjective;
    @Bind(R.id.ll_subjective_exam)
    LinearLayout ll_subjective_exam;
    /**
     * Set from the arguments in onActivityCreated and reused by every requestData call, including
     * reloads.
     */
    private int taskId;
    private int stuId;
    /**
     * Holds the last successful payload. initView reads its examList, so this must be set before
     * initView runs.
     */
    private TaskTestResultResponse.Data data;

    /**
     * Stores both ids in the fragment's arguments, where onActivityCreated expects them; getInt
     * falls back to 0 for a missing key.
     */
    public static TaskTestResultFragment getInstance(int stuId, int taskId) {
        TaskTestResultFragment fragment =new TaskTestResultFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TASK_ID, taskId);
        args.putInt(EXTRA_STU_ID,stuId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        taskId =getArguments().getInt(EXTRA_TASK_ID);
        stuId =getArguments().getInt(EXTRA_STU_ID);
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reload:
                requestData();
                break;
        }
    }

    /**
     * Fetches the result for the current taskId and stuId and picks one of four outcomes. Code 0
     * with data builds the views; code 400 shows a no-data message; any other code shows the
     * server message or a network-break state; a thrown error always shows the network-break
     * state.
     */
    private void requestData() {

        // The stream is composed with RxUtil.bindLifecycle on this fragment's lifecycle before
        // subscribing. The first consumer handles responses and the second handles errors.
        RemoteModel.instance().getTaskTestResult(taskId,stuId).compose(RxUtil.<TaskTestResultResponse>bindLifecycle(getLifecycle())).subscribe(new Consumer<TaskTestResultResponse>() {
            @Override
            public void accept(TaskTestResultResponse response) throws Exception {
                // Code 0 alone is not enough: a null data field also falls through to the branches
                // below.
                if (response.code == 0 && response.data != null) {
                    data=response.data;
                    loadStatusView.gone();
                    initView();
                } else if (400 == response.code) {
                    loadStatusView.setNoDataText("该学生还没有评测哦");
                    loadStatusView.noData();
                } else {
                    // An empty message falls back to the network-break state, which also receives
                    // this fragment as its listener.
                    if (!StringUtils.isEmpty(response.message))
                        loadStatusView.requestError(response.message, TaskTestResultFragment.this);
                    else
                        loadStatusView.networkBreak(TaskTestResultFragment.this);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadStatusView.networkBreak(TaskTestResultFragment.this);
            }
        });

    }


    /**
     * Walks examList in order and dispatches each question by typeName: "1" subjective, "2"
     * judgement, "3" single choice, "4" multiple choice. Any other code is skipped without a view,
     * and a null examList builds nothing, leaving every section hidden.
     */
    private void initView() {
        List<TaskTestResultResponse.Exam> examList = data.examList;
        if (examList != null) {
            for (int i = 0; i < examList.size(); i++) {
                TaskTestResultResponse.Exam exam= examList.get(i);
                // A switch on a String throws NullPointerException for a null typeName, and this
                // loop has no try block of its own, unlike the create methods.
                switch (exam.typeName) {
                    case "1": {
                        createSubjectiveView(exam);
                        break;
                    }
                    case "2": {
                        createJudgementView(exam);
                        break;
                    }
                    case "3": {
                        createSingleOptionView(exam);
                        break;
                    }
                    case "4": {
                        createMultiOptionView(exam);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds one multiple-choice item: a title with number and level suffix, options A to G
     * coloured by correctness, the correct letters, and the student's letters with a right or
     * wrong icon. Answers are comma-separated 1-based option numbers. The whole body sits in a try
     * that swallows exceptions, so a bad question, such as one with a null correctAnswer or a
     * non-numeric answer part, leaves its item out while the header stays visible.
     */
    private void createMultiOptionView(TaskTestResultResponse.Exam exam) {
        try {
            ll_multi_option.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_do_test_message_duox, null);
            TextView tv_item_do_test_message_duox_title = view.findViewById(R.id.tv_item_do_test_message_duox_title);
            LinearLayout ll_item_do_test_message_duox_box = view.findViewById(R.id.ll_item_do_test_message_duox_box);
            TextView tv_do_test_message_duox_choice = view.findViewById(R.id.tv_do_test_message_duox_choice);
            TextView tv_do_test_message_duox_result = view.findViewById(R.id.tv_do_test_message_duox_result);
            ImageView iv_do_test_message_duox_boolean = view.findViewById(R.id.iv_do_test_message_duox_boolean);
            //1.试题内容
            //2.内容赋值
            String contentStr = (ll_multi_option_exam.getChildCount()+1)+"." + exam.content;
            // contentStr numbers the item from the items already in this section; for example, two
            // earlier items give "3.". typeStr is appended after it.
            String typeStr = getType(exam.testTypeName);
            SpannableStringBuilder builder2 = new SpannableStringBuilder(contentStr + typeStr);
            ForegroundColorSpan orderColor = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange));
            // The orange span covers only the appended typeStr, from contentStr.length() to the
            // end. An unknown type code gives an empty suffix and an empty span.
            builder2.setSpan(orderColor, contentStr.length(), contentStr.length() + typeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_item_do_test_message_duox_title.setText(builder2);
            //3.选项添加
            //创建布局
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,20,0,0);
            List<String> optionList = new ArrayList<>();
            // Empty options are skipped, so letters follow position in optionList, not the field
            // name. With optionB empty, optionC is shown as "B." and matched against answer number
            // 2.
            if (!StringUtils.isEmpty(exam.optionA)) {
                optionList.add( exam.optionA);
            }
            if (!StringUtils.isEmpty(exam.optionB)) {
                optionList.add( exam.optionB);
            }
            if (!StringUtils.isEmpty(exam.optionC)) {
                optionList.add( exam.optionC);
            }
            if (!StringUtils.isEmpty(exam.optionD)) {
                optionList.add( exam.optionD);
            }
            if (!StringUtils.isEmpty(exam.optionE)) {
                optionList.add( exam.optionE);
            }
            if (!StringUtils.isEmpty(exam.optionF)) {
                optionList.add( exam.optionF);
            }
            if (!StringUtils.isEmpty(exam.optionG)) {
                optionList.add( exam.optionG);
            }
            for (int j = 0; j < optionList.size(); j++) {
                String content = optionList.get(j);
                TextView textView = new TextView(getActivity());
                String correctAnswer = exam.correctAnswer;
                // Option number j+1 is found by substring search in the answer string. For
                // example, correctAnswer "1,3" marks the first and third options green. A
                // non-correct option the student chose is red, and correct options stay green even
                // if the student missed them.
                if (correctAnswer.contains((j + 1) + "")) {
                    textView.setTextColor(ResourceUtils.getColor(R.color.text_green));
                } else if (exam.studentAnswer != null && exam.studentAnswer.contains((j + 1) + "")) {
                    textView.setTextColor(ResourceUtils.getColor(R.color.red));
                } else {
                    textView.setTextColor(ResourceUtils.getColor(R.color.text_content));
                }
                // 65 is 'A', so j from 0 to 6 gives the letters A to G.
                textView.setText((char) (65 + j) + ". " + content);
                textView.setTextSize(15);
                ll_item_do_test_message_duox_box.addView(textView,layoutParams);
            }
            //答案
            String correctAnswer = exam.correctAnswer;
            String answer = "";
            // Each number becomes its letter by adding 64, so "1,3" becomes "A,C," and the
            // trailing comma is trimmed below. A non-numeric part throws, and the item is dropped.
            String[] ans = correctAnswer.split(",");
            for (int k = 0; k < ans.length; k++) {
                char abc = (char) (Integer.parseInt(ans[k]) + 64);
                answer = answer + abc + ",";
            }
            if (answer.length() > 0)
                answer = answer.substring(0, answer.length() - 1);
            tv_do_test_message_duox_result.setText(answer);
            //学生回答，判断对错
            String studentAnswer = exam.studentAnswer;
            if (studentAnswer != null && !"undefined".equals(studentAnswer)) {
                // An answer longer than one character is treated as a list; a single character is
                // converted directly, so "2" shows "B".
                if (studentAnswer.length()>1) {
                    String[] stuAns = studentAnswer.split(",");
                    String stuPid = "";
                    for (int k = 0; k < stuAns.length; k++) {
                        char abc = (char) (Integer.parseInt(stuAns[k]) + 64);
                        stuPid = stuPid + abc + ",";
                    }
                    if (stuPid.length() > 0)
                        stuPid = stuPid.substring(0, stuPid.length() - 1);
                    tv_do_test_message_duox_choice.setText(stuPid);
                } else {
                    char abc = (char) (Integer.parseInt(studentAnswer) + 64);
                    tv_do_test_message_duox_choice.setText(abc + "");
                }
                // Correctness is a plain string comparison, so the same choices in another order,
                // such as "3,1" against "1,3", count as wrong.
                if (studentAnswer.equals(correctAnswer)) {
                    tv_do_test_message_duox_choice.setTextColor(ResourceUtils.getColor(R.color.text_green));
                    iv_do_test_message_duox_boolean.setImageResource(R.drawable.do_test_result_true);
                } else {
                    iv_do_test_message_duox_boolean.setImageResource(R.drawable.do_test_result_false);
                    tv_do_test_message_duox_choice.setTextColor(ResourceUtils.getColor(R.color.red));
                }
            } else {
                // A null or "undefined" answer counts as unanswered: the wrong icon is shown and
                // the choice text stays as in the layout.
                iv_do_test_message_duox_boolean.setImageResource(R.drawable.do_test_result_false);
            }
            // Added last, so any exception above leaves this section without the item.
            ll_multi_option_exam.addView(view);
        } catch (Exception e){

        }

    }

    /**
     * Builds one single-choice item in the same way as the multiple-choice one. Here the answer is
     * a single 1-based number, compared by equality instead of by substring search.
     */
    private void createSingleOptionView(TaskTestResultResponse.Exam exam) {
        try {
            ll_single_option.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_do_test_message_dx, null);
            TextView tv_item_do_test_message_dx_title = view.findViewById(R.id.tv_item_do_test_message_dx_title);
            LinearLayout ll_item_do_test_message_dx_box = view.findViewById(R.id.ll_item_do_test_message_dx_box);
            TextView tv_do_test_message_dx_choice = view.findViewById(R.id.tv_do_test_message_dx_choice);
            TextView tv_do_test_message_dx_result = view.findViewById(R.id.tv_do_test_message_dx_result);
            ImageView iv_do_test_message_dx_boolean = view.findViewById(R.id.iv_do_test_message_dx_boolean);
            //1.试题内容
            //2.内容赋值
            String contentStr = (ll_single_option_exam.getChildCount()+1)+"." + exam.content;
            String typeStr = getType(exam.testTypeName);
            SpannableStringBuilder builder2 = new SpannableStringBuilder(contentStr + typeStr);
            ForegroundColorSpan orderColor = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange));
            builder2.setSpan(orderColor, contentStr.length(), contentStr.length() + typeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_item_do_test_message_dx_title.setText(builder2);
            //正确答案
            String correctAnswer = exam.correctAnswer;
            //3.选项添加
            //创建布局
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,20,0,0);
            List<String> optionList = new ArrayList<>();
            if (!StringUtils.isEmpty(exam.optionA)) {
                optionList.add( exam.optionA);
            }
            if (!StringUtils.isEmpty(exam.optionB)) {
                optionList.add( exam.optionB);
            }
            if (!StringUtils.isEmpty(exam.optionC)) {
                optionList.add( exam.optionC);
            }
            if (!StringUtils.isEmpty(exam.optionD)) {
                optionList.add( exam.optionD);
            }
            if (!StringUtils.isEmpty(exam.optionE)) {
                optionList.add( exam.optionE);
            }
            if (!StringUtils.isEmpty(exam.optionF)) {
                optionList.add( exam.optionF);
            }
            if (!StringUtils.isEmpty(exam.optionG)) {
                optionList.add( exam.optionG);
            }
            for (int j = 0; j < optionList.size(); j++) {
                String content = optionList.get(j);
                TextView textView = new TextView(getActivity());
                // Exact match: correctAnswer "2" marks only the second kept option green. The
                // student's option turns red only when it is not the correct one.
                if (String.valueOf((j + 1)).equals(correctAnswer)) {
                    textView.setTextColor(ResourceUtils.getColor(R.color.text_green));
                } else if (String.valueOf((j + 1)).equals(exam.studentAnswer)) {
                    textView.setTextColor(ResourceUtils.getColor(R.color.red));
                } else {
                    textView.setTextColor(ResourceUtils.getColor(R.color.text_content));
                }
                textView.setText((char) (65 + j) + ". " + content);
                textView.setTextSize(15);
                ll_item_do_test_message_dx_box.addView(textView,layoutParams);
            }
            //答案
            if (correctAnswer != null && !"undefined".equals(correctAnswer)) {
                char abc = (char) (Integer.parseInt(correctAnswer) + 64);
                tv_do_test_message_dx_result.setText(abc + "");
            }
            //学生回答
            String studentAnswer = exam.studentAnswer;
            if (studentAnswer != null && !"undefined".equals(studentAnswer)) {
                // parseInt throws on non-numeric text, and the surrounding catch turns that into a
                // missing item.
                char abc = (char) (Integer.parseInt(studentAnswer) + 64);
                tv_do_test_message_dx_choice.setText(abc + "");
                if (studentAnswer.equals(correctAnswer)) {
                    tv_do_test_message_dx_choice.setTextColor(ResourceUtils.getColor(R.color.text_green));
                    iv_do_test_message_dx_boolean.setImageResource(R.drawable.do_test_result_true);
                } else {
                    iv_do_test_message_dx_boolean.setImageResource(R.drawable.do_test_result_false);
                    tv_do_test_message_dx_choice.setTextColor(ResourceUtils.getColor(R.color.red));
                }
            } else {
                iv_do_test_message_dx_boolean.setImageResource(R.drawable.do_test_result_false);
            }
            ll_single_option_exam.addView(view);
        } catch (Exception e){

        }

    }

    /**
     * Builds one true/false item with exactly two options, A from optionA and B from optionB.
     * Unlike the other choice types, no empty-option filter is applied, and the answers are "1" or
     * "2".
     */
    private void createJudgementView(TaskTestResultResponse.Exam exam) {
        try {
            ll_judgement.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_do_test_message_pd, null);
            TextView tv_item_do_test_message_pd_title = view.findViewById(R.id.tv_item_do_test_message_pd_title);
            LinearLayout ll_item_do_test_message_pd_box = view.findViewById(R.id.ll_item_do_test_message_pd_box);
            TextView tv_do_test_message_pd_choice = view.findViewById(R.id.tv_do_test_message_pd_choice);
            TextView tv_do_test_message_pd_result = view.findViewById(R.id.tv_do_test_message_pd_result);
            ImageView iv_do_test_message_pd_boolean = view.findViewById(R.id.iv_do_test_message_pd_boolean);
            //1.试题内容
            //2.内容赋值
            String contentStr = (ll_judgement_exam.getChildCount()+1)+"." + exam.content;
            String typeStr = getType(exam.testTypeName);
            SpannableStringBuilder builder2 = new SpannableStringBuilder(contentStr + typeStr);
            ForegroundColorSpan orderColor = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange));
            builder2.setSpan(orderColor, contentStr.length(), contentStr.length() + typeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_item_do_test_message_pd_title.setText(builder2);
            //3判断选项
            //添加布局
            String correctAnswer = exam.correctAnswer;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,20,0,0);
            TextView textView1 = new TextView(getActivity());
            // Same colouring rule as the choice items: green for the correct option, red for the
            // student's wrong pick, normal text otherwise.
            if ("1".equals(correctAnswer)) {
                textView1.setTextColor(ResourceUtils.getColor(R.color.text_green));
            } else if ("1".equals(exam.studentAnswer)) {
                textView1.setTextColor(ResourceUtils.getColor(R.color.red));
            } else {
                textView1.setTextColor(ResourceUtils.getColor(R.color.text_content));
            }
            textView1.setText("A. " + exam.optionA);
            textView1.setTextSize(15);
            TextView textView2 = new TextView(getActivity());
            if ("2".equals(correctAnswer)) {
                textView2.setTextColor(ResourceUtils.getColor(R.color.text_green));
            } else if ("2".equals(exam.studentAnswer)) {
                textView2.setTextColor(ResourceUtils.getColor(R.color.red));
            } else {
                textView2.setTextColor(ResourceUtils.getColor(R.color.text_content));
            }
            textView2.setTextSize(15);
            textView2.setText("B. " + exam.optionB);
            // Both options are styled before being added, and the order of these two calls puts A
            // above B.
            ll_item_do_test_message_pd_box.addView(textView1,layoutParams);
            ll_item_do_test_message_pd_box.addView(textView2,layoutParams);
            //答案
            if (correctAnswer != null && !"undefined".equals(correctAnswer)) {
                // Adding 64 turns "1" into 'A' and "2" into 'B'.
                char abc = (char) (Integer.parseInt(correctAnswer) + 64);
                tv_do_test_message_pd_result.setText(abc + "");
            }
            //学生回答
            String studentAnswer = exam.studentAnswer;
            // When the answer is null or "undefined", the choice text stays unset and only the
            // false icon is shown.
            if (studentAnswer != null && !"undefined".equals(studentAnswer)) {
                char cde = (char) (Integer.parseInt(studentAnswer) + 64);
                tv_do_test_message_pd_choice.setText(cde + "");
                if (studentAnswer.equals(correctAnswer)) {
                    tv_do_test_message_pd_choice.setTextColor(ResourceUtils.getColor(R.color.text_green));
                    iv_do_test_message_pd_boolean.setImageResource(R.drawable.do_test_result_true);
                } else {
                    iv_do_test_message_pd_boolean.setImageResource(R.drawable.do_test_result_false);
                    tv_do_test_message_pd_choice.setTextColor(ResourceUtils.getColor(R.color.red));
                }
            } else {
                iv_do_test_message_pd_boolean.setImageResource(R.drawable.do_test_result_false);
            }
            ll_judgement_exam.addView(view);
        } catch (Exception e){

        }

    }

    /**
     * Builds one subjective item: the title, the student's free-text answer, and a reference
     * answer assembled from the non-empty option fields. Nothing here is graded or marked right or
     * wrong.
     */
    private void createSubjectiveView(TaskTestResultResponse.Exam exam) {
        try {
            ll_subjective.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_do_test_message_wd, null);
            //试题内容
            TextView tv_item_do_test_message_wd_title = view.findViewById(R.id.tv_item_do_test_message_wd_title);
            TextView tv_item_do_test_message_wd_choice = view.findViewById(R.id.tv_item_do_test_message_wd_choice);
            TextView tv_item_do_test_message_wd_result = view.findViewById(R.id.tv_item_do_test_message_wd_result);
            String content = exam.content;
            //2.内容赋值
            String contentStr = (ll_subjective_exam.getChildCount()+1)+"." + content;
            String typeStr = getType(exam.testTypeName);
            SpannableStringBuilder builder2 = new SpannableStringBuilder(contentStr + typeStr);
            ForegroundColorSpan orderColor = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange));
            builder2.setSpan(orderColor, contentStr.length(), contentStr.length() + typeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_item_do_test_message_wd_title.setText(builder2);
            // A null answer shows only the prefix.
            tv_item_do_test_message_wd_choice.setText("我的回答：" + (exam.studentAnswer == null ? "" : exam.studentAnswer));
            //答案
            String answer = "";
            // Non-empty options A to G are joined with trailing commas; optionA "x" and optionB
            // "yz" give "x,yz," before the trim below.
            if (!StringUtils.isEmpty(exam.optionA)) {
                answer = answer + exam.optionA + ",";
            }
            if (!StringUtils.isEmpty(exam.optionB)) {
                answer = answer + exam.optionB + ",";
            }
            if (!StringUtils.isEmpty(exam.optionC)) {
                answer = answer +exam. optionC + ",";
            }
            if (!StringUtils.isEmpty(exam.optionD)) {
                answer = answer + exam.optionD + ",";
            }
            if (!StringUtils.isEmpty(exam.optionE)) {
                answer = answer + exam.optionE + ",";
            }
            if (!StringUtils.isEmpty(exam.optionF)) {
                answer = answer + exam.optionF + ",";
            }
            if (!StringUtils.isEmpty(exam.optionG)) {
                answer = answer + exam.optionG + ",";
            }
            // With no options, the result text is left unset. The green span starts at 3, the
            // length of the "答案：" prefix, so for "x,yz" it covers indices 3 to 7, exactly the
            // answer part.
            if (answer.length() != 0) {
                answer = answer.substring(0, answer.length() - 1);
                SpannableStringBuilder builder3 = new SpannableStringBuilder("答案：" + answer);
                ForegroundColorSpan answerColor = new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_green));
                builder3.setSpan(answerColor, 3, answer.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_item_do_test_message_wd_result.setText(builder3);
            }
            ll_subjective_exam.addView(view);
        } catch (Exception e){

        }

    }
    /**
     * Maps the type codes "1" to "5" to a parenthesised level label that is appended to each
     * title; any other code yields an empty string. A null code throws in the switch, and the
     * calling create method's catch absorbs it, dropping that item.
     */
    private String getType(String Type) {
        String optionTitle = "";
        switch (Type) {
            case "1":
                optionTitle = "(认知)";
                break;
            case "2":
                optionTitle = "(理解)";
                break;
            case "3":
                optionTitle = "(分析)";
                break;
            case "4":
                optionTitle = "(应用)";
                break;
            case "5":
                optionTitle = "(评鉴与创造)";
                break;
        }
        return optionTitle;
    }
}
