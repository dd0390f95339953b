/*
 * Renders a quiz's questions as list rows and grades the single-choice answers when the submit
 * button is pressed. The constructor copies each question's correct answer into a map keyed by
 * question number starting at 1, and seeds a matching map of chosen letters with empty strings.
 * getView fills a freshly inflated row for each position, showing the header only on the first row
 * and the name, phone and submit area only on the last. Radio changes write a letter from A to H
 * into the chosen-answer map, and a row drawn again later reads that letter back to recheck its
 * button. The typed name and phone, and the field last touched, live in adapter fields, so they
 * survive a row being rebuilt.
 */
package com.example.sjq_zyzfwa.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.QuestionsAnswerDetails;
import com.example.sjq_zyzfwa.bean.QuestionsDetails;
import com.example.sjq_zyzfwa.bean.QuestionsResult;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "UseSparseArrays", "ShowToast" })
public class QuestionsDetailsAdapter extends BaseAdapter {
	// Looks up every widget of one inflated list_questionsdetails row once. The radio buttons and
	// check boxes are eight fixed slots each, so a question can show at most eight options.
	class ViewHolder {
		LinearLayout ll_questionsrdbutton, ll_questionscbbutton,
				ll_questionsbottom, ll_questionstop, ll_back;
		TextView tv_rb_title, tv_questions_yourname, tv_questions_yourphone;
		EditText et_input_yourphone, et_input_yourname;
		Button bt_postanswer;
		RadioGroup rg_answer;
		RadioButton rb_1, rb_2, rb_3, rb_4, rb_5, rb_6, rb_7, rb_8;
		CheckBox cb_1, cb_2, cb_3, cb_4, cb_5, cb_6, cb_7, cb_8;
		private TextView tv_questiontitle, tv_qusetionssynopsis,
				tv_questionshint;

		ViewHolder(View v) {
			ll_questionsrdbutton = (LinearLayout) v
					.findViewById(R.id.ll_questionsrdbutton);
			ll_questionscbbutton = (LinearLayout) v
					.findViewById(R.id.ll_questionscbbutton);
			ll_questionsbottom = (LinearLayout) v
					.findViewById(R.id.ll_questionsbottom);
			ll_questionstop = (LinearLayout) v
					.findViewById(R.id.ll_questionstop);
			ll_back = (LinearLayout) v.findViewById(R.id.ll_back);
			tv_questiontitle = (TextView) v.findViewById(R.id.tv_questiontitle);
			tv_qusetionssynopsis = (TextView) v
					.findViewById(R.id.tv_qusetionssynopsis);
			tv_questionshint = (TextView) v.findViewById(R.id.tv_questionshint);
			tv_rb_title = (TextView) v.findViewById(R.id.tv_rb_title);
			tv_questions_yourname = (TextView) v
					.findViewById(R.id.tv_questions_yourname);
			tv_questions_yourphone = (TextView) v
					.findViewById(R.id.tv_questions_yourphone);
			et_input_yourphone = (EditText) v
					.findViewById(R.id.et_input_yourphone);
			et_input_yourname = (EditText) v
					.findViewById(R.id.et_input_yourname);
			bt_postanswer = (Button) v.findViewById(R.id.bt_postanswer);
			rg_answer = (RadioGroup) v.findViewById(R.id.rg_answer);
			rb_1 = (RadioButton) v.findViewById(R.id.rb_1);
			rb_2 = (RadioButton) v.findViewById(R.id.rb_2);
			rb_3 = (RadioButton) v.findViewById(R.id.rb_3);
			rb_4 = (RadioButton) v.findViewById(R.id.rb_4);
			rb_5 = (RadioButton) v.findViewById(R.id.rb_5);
			rb_6 = (RadioButton) v.findViewById(R.id.rb_6);
			rb_7 = (RadioButton) v.findViewById(R.id.rb_7);
			rb_8 = (RadioButton) v.findViewById(R.id.rb_8);
			cb_1 = (CheckBox) v.findViewById(R.id.cb_1);
			cb_2 = (CheckBox) v.findViewById(R.id.cb_2);
			cb_3 = (CheckBox) v.findViewById(R.id.cb_3);
			cb_4 = (CheckBox) v.findViewById(R.id.cb_4);
			cb_5 = (CheckBox) v.findViewById(R.id.cb_5);
			cb_6 = (CheckBox) v.findViewById(R.id.cb_6);
			cb_7 = (CheckBox) v.findViewById(R.id.cb_7);
			cb_8 = (CheckBox) v.findViewById(R.id.cb_8);
			// Stores the holder as the view's tag, although getView builds a new holder on every
			// call rather than reading the tag back.
			v.setTag(this);
		}
	}

	// Position of the row whose name or phone field was last touched, or -1 before any touch;
	// getView compares it with the current position to restore focus.
	private int index = -1;
	private Context mContext;
	private LayoutInflater inflater;
	private List<QuestionsDetails> data;
	// Which field of that row was touched: 0 for the name, 1 for the phone.
	private int inputTypeId;
	// Last trimmed name text, written by the name watcher and copied into each rebuilt row; it
	// stays null until the user types.
	private String text;
	// Same as text, but for the phone field.
	private String text1;
	// Chosen letter per question, keyed by question number (position + 1); an empty string means
	// the question is unanswered.
	private HashMap<Integer, String> selectAnswer = new HashMap<Integer, String>();
	// Correct answer per question under the same 1-based keys, copied once in the constructor;
	// grading compares the two maps key by key.
	private HashMap<Integer, String> answers = new HashMap<Integer, String>();
	private QuestionsResult questionsResult;

	// Takes the question list from questionsResult and fills both maps for keys 1 to n. With 3
	// questions, keys 1, 2 and 3 hold the answers at list indexes 0, 1 and 2, and each chosen
	// entry starts as "".
	public QuestionsDetailsAdapter(Context mContext,
			QuestionsResult questionsResult) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.questionsResult = questionsResult;
		data = questionsResult.getQuestion();
		this.data = data;

		// 首先从bean中取出答案放入HashMap，
		for (int i = 1; i <= data.size(); i++) {
			// 取出答案
			answers.put(i, data.get(i - 1).getAnswerResult());
			// 添加key
			selectAnswer.put(i, "");
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and never uses convertView, so the widgets always start
		// in their inflated state and nothing from another position carries over.
		View view = inflater.inflate(R.layout.list_questionsdetails, null);
		final ViewHolder holder = new ViewHolder(view);
		try {
			// Only the first row shows the header, with the quiz title, synopsis and hint taken
			// from questionsResult.
			if (position == 0) {
				holder.ll_questionstop.setVisibility(View.VISIBLE);
				holder.tv_questiontitle
						.setText("《" + questionsResult.getTitle() + "》掌上科普挂图有奖竞答");
				holder.tv_qusetionssynopsis.setText(questionsResult.getSynopsis());
				holder.tv_questionshint.setText(questionsResult.getHint());
			}
			// Only an options value of 1 gets the single-choice setup; any other value leaves the
			// option area as inflated. RdquestionDataSelect runs before the RadioGroup listener is
			// attached below, so rechecking a stored choice does not write back into selectAnswer.
			int questionOptions = data.get(position).getOptions();
			if (questionOptions == 1) {
				// 单选初始化
				RdQuestionInit(holder, position);
				// 设置数据
				RdquestionDataSelect(holder, position);
			}
			// This runs after RdQuestionInit has hidden the bottom area, so the last row turns it
			// back on. The labels continue the numbering past the questions: with 5 questions the
			// last position is 4, the name becomes item 6 and the phone item 7.
			if (position == data.size() - 1) {
				holder.ll_questionsbottom.setVisibility(View.VISIBLE);
				holder.tv_questions_yourname.setText(position + 2 + "."
						+ "您的名字");
				holder.tv_questions_yourphone.setText(position + 3 + "."
						+ "您的电话");
			}
			// 给提交按钮添加监听事件
			holder.bt_postanswer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击提交按钮时隐藏EditText的光标
					holder.et_input_yourphone.clearFocus();
					holder.et_input_yourname.clearFocus();
					// 隐藏输入法玩抗
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							holder.et_input_yourphone.getWindowToken(), 0);// 隐藏键盘
					imm.hideSoftInputFromWindow(
							holder.et_input_yourname.getWindowToken(), 0);// 隐藏键盘

					// Grades on each press by walking keys 1 to n and counting questions whose
					// chosen letter equals the stored answer text; an unanswered "" counts as
					// right only against an empty answer.
					int answersLength = answers.size();
					int right = 0;
					// 统计正确答案的个数
					for (int i = 1; i <= answers.size(); i++) {
						if (answers.get(i).toString()
								.equals(selectAnswer.get(i).toString())) {
							right++;
						}
					}
					// 如果正确的个数为0，则弹出您都做错了哦
					if (right == 0) {
						Toast.makeText(mContext, "您都做错了哦...",
								Toast.LENGTH_SHORT).show();
					} else {
						// Percentage of correct answers shown with two decimals. For example, 2
						// right out of 3 gives 66.666..., shown as 66.67, and 3 right out of 3
						// gives 100.00.
						float mark = (float) (100.0 * right / answersLength);
						DecimalFormat df = new DecimalFormat("#.00");
						String s2 = df.format(mark);
						Toast.makeText(mContext, "您的分数为" + s2 + "分",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			// 给RadioGroup添加状态改变监听事件
			holder.rg_answer
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Maps the checked button to a letter by slot order, rb_1 to rb_8 as A
							// to H, and replaces the entry for this question number. These are the
							// same letters RdquestionDataSelect reads back when the row is
							// rebuilt.
							if (checkedId == holder.rb_1.getId()) {// 1对应A
								selectAnswer.remove(position + 1);
								selectAnswer.put(position + 1, "A");
							} else if (checkedId == holder.rb_2.getId()) {// 2对应B
								selectAnswer.remove(position + 1);
								selectAnswer.put(position + 1, "B");
							} else if (checkedId == holder.rb_3.getId()) {// 3对应C
								selectAnswer.remove(position + 1);
								selectAnswer.put(position + 1, "C");
							} else if (checkedId == holder.rb_4.getId()) {// 4对应D
								selectAnswer.remove(position + 1);
								selectAnswer.put(position + 1, "D");
							} else if (checkedId == holder.rb_5.getId()) {// 5对应E
								selectAnswer.remove(position + 1);
								selectAnswer.put(position + 1, "E");
							} else if (checkedId == holder.rb_6.getId()) {// 6对应F
								selectAnswer.remove(position + 1);
								selectAnswer.put(position + 1, "F");
							} else if (checkedId == holder.rb_7.getId()) {// 7对应G
								selectAnswer.remove(position + 1);
								selectAnswer.put(position + 1, "G");
							} else if (checkedId == holder.rb_8.getId()) {// 8对应H
								selectAnswer.remove(position + 1);
								selectAnswer.put(position + 1, "H");
							}
						}
					});
			// 绑定返回按钮，实现返回上一页
			holder.ll_back.setOnClickListener(new View.OnClickListener() {

				// Closes the screen by finishing the host. The cast needs the adapter's context to
				// be an Activity, and because it runs at click time, outside getView, the try
				// block around the binding does not cover it.
				@Override
				public void onClick(View v) {
					((Activity) mContext).finish();
				}
			});

			// Restores the shared name and phone before the watchers are attached, so these
			// setText calls do not pass through them. The same values appear in whichever row
			// shows the fields.
			if (text != null) {
				holder.et_input_yourname.setText(text);
			}
			if (text1 != null) {
				holder.et_input_yourphone.setText(text1);
			}
			holder.et_input_yourname.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// When the finger lifts, records this row and the name field (0) so that a
					// rebuilt row can take focus back. Returning false lets the EditText still
					// handle the touch normally.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// 记录一下当前点击的EditText的位置
						index = position;
						// 记录一下点击EditText的类型
						inputTypeId = 0;
					}
					return false;
				}
			});
			holder.et_input_yourname.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Keeps the trimmed text in the adapter so it outlives this row's views and
					// can be restored into the next inflated row.
					text = s.toString().trim();
				}
			});

			holder.et_input_yourphone.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Same as the name field's listener, but records type 1 for the phone field.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// 记录一下当前点击的EditText的位置
						index = position;
						// 记录一下点击EditText的类型
						inputTypeId = 1;
					}
					return false;
				}
			});
			// Limits the phone field to numeric input.
			holder.et_input_yourphone.setInputType(InputType.TYPE_CLASS_NUMBER);
			holder.et_input_yourphone.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					text1 = s.toString().trim();
				}
			});
			// 设置焦点为当前点击的EditText
			if (index != -1 && index == position) {
				// 0表示yourname,1表示yourphone
				if (inputTypeId == 0) {
					// Because every call inflates new EditTexts, focus is lost whenever the row is
					// rebuilt; this gives it back to whichever field was last touched in this row.
					holder.et_input_yourname.requestFocus();
				} else if (inputTypeId == 1) {
					holder.et_input_yourphone.requestFocus();
				}

			}
		} catch (Exception e) {
			// Any exception while binding is only printed, and the partly filled row is still
			// returned to the list.
			e.printStackTrace();
		}

		return view;
	}

	// 判断每个单选中用户之前选中的项
	private void RdquestionDataSelect(ViewHolder holder, int position) {
		// A missing key gives null and is skipped; an empty string matches no letter, so no button
		// is checked.
		if (selectAnswer.get(position + 1) != null) {
			String selectItem = selectAnswer.get(position + 1);
			if (selectItem.equals("A")) {
				holder.rb_1.setChecked(true);
			} else if (selectItem.equals("B")) {
				holder.rb_2.setChecked(true);
			} else if (selectItem.equals("C")) {
				holder.rb_3.setChecked(true);
			} else if (selectItem.equals("D")) {
				holder.rb_4.setChecked(true);
			} else if (selectItem.equals("E")) {
				holder.rb_5.setChecked(true);
			} else if (selectItem.equals("F")) {
				holder.rb_6.setChecked(true);
			} else if (selectItem.equals("G")) {
				holder.rb_7.setChecked(true);
			} else if (selectItem.equals("H")) {
				holder.rb_8.setChecked(true);
			}
		}
	}

	// 单选的初始化
	public void RdQuestionInit(ViewHolder holder, int position) {
		// Shows the radio area and hides the check-box and bottom areas. getView shows the bottom
		// again for the last row after this call.
		holder.ll_questionsrdbutton.setVisibility(View.VISIBLE);
		holder.ll_questionscbbutton.setVisibility(View.GONE);
		holder.ll_questionsbottom.setVisibility(View.GONE);
		// 1.设置单选的题目
		holder.tv_rb_title.setText(position + 1 + "."
				+ data.get(position).getQuestionContent() + "[单选]");
		// 2.设置单选的项
		List<QuestionsAnswerDetails> AnswerList = data.get(position)
				.getAnswerList();
		// Fills the slots from rb_1 upward with one option each, in list order, and hides the
		// unused slots. For 3 options, rb_1 to rb_3 get text and rb_4 to rb_8 are gone. A count of
		// 0 or above 8 falls to default and changes nothing, so the buttons stay as inflated.
		int i = AnswerList.size();
		switch (i) {
		case 1:
			holder.rb_1.setText(AnswerList.get(0).getAnswerContent());
			holder.rb_2.setVisibility(View.GONE);
			holder.rb_3.setVisibility(View.GONE);
			holder.rb_4.setVisibility(View.GONE);
			holder.rb_5.setVisibility(View.GONE);
			holder.rb_6.setVisibility(View.GONE);
			holder.rb_7.setVisibility(View.GONE);
			holder.rb_8.setVisibility(View.GONE);
			break;
		case 2:
			holder.rb_1.setText(AnswerList.get(0).getAnswerContent());
			holder.rb_2.setText(AnswerList.get(1).getAnswerContent());
			holder.rb_3.setVisibility(View.GONE);
			holder.rb_4.setVisibility(View.GONE);
			holder.rb_5.setVisibility(View.GONE);
			holder.rb_6.setVisibility(View.GONE);
			holder.rb_7.setVisibility(View.GONE);
			holder.rb_8.setVisibility(View.GONE);
			break;
		case 3:
			holder.rb_1.setText(AnswerList.get(0).getAnswerContent());
			holder.rb_2.setText(AnswerList.get(1).getAnswerContent());
			holder.rb_3.setText(AnswerList.get(2).getAnswerContent());
			holder.rb_4.setVisibility(View.GONE);
			holder.rb_5.setVisibility(View.GONE);
			holder.rb_6.setVisibility(View.GONE);
			holder.rb_7.setVisibility(View.GONE);
			holder.rb_8.setVisibility(View.GONE);
			break;
		case 4:
			holder.rb_1.setText(AnswerList.get(0).getAnswerContent());
			holder.rb_2.setText(AnswerList.get(1).getAnswerContent());
			holder.rb_3.setText(AnswerList.get(2).getAnswerContent());
			holder.rb_4.setText(AnswerList.get(3).getAnswerContent());
			holder.rb_5.setVisibility(View.GONE);
			holder.rb_6.setVisibility(View.GONE);
			holder.rb_7.setVisibility(View.GONE);
			holder.rb_8.setVisibility(View.GONE);
			break;
		case 5:
			holder.rb_1.setText(AnswerList.get(0).getAnswerContent());
			holder.rb_2.setText(AnswerList.get(1).getAnswerContent());
			holder.rb_3.setText(AnswerList.get(2).getAnswerContent());
			holder.rb_4.setText(AnswerList.get(3).getAnswerContent());
			holder.rb_5.setText(AnswerList.get(4).getAnswerContent());
			holder.rb_6.setVisibility(View.GONE);
			holder.rb_7.setVisibility(View.GONE);
			holder.rb_8.setVisibility(View.GONE);
			break;
		case 6:
			holder.rb_1.setText(AnswerList.get(0).getAnswerContent());
			holder.rb_2.setText(AnswerList.get(1).getAnswerContent());
			holder.rb_3.setText(AnswerList.get(2).getAnswerContent());
			holder.rb_4.setText(AnswerList.get(3).getAnswerContent());
			holder.rb_5.setText(AnswerList.get(4).getAnswerContent());
			holder.rb_6.setText(AnswerList.get(5).getAnswerContent());
			holder.rb_7.setVisibility(View.GONE);
			holder.rb_8.setVisibility(View.GONE);
			break;
		case 7:
			holder.rb_1.setText(AnswerList.get(0).getAnswerContent());
			holder.rb_2.setText(AnswerList.get(1).getAnswerContent());
			holder.rb_3.setText(AnswerList.get(2).getAnswerContent());
			holder.rb_4.setText(AnswerList.get(3).getAnswerContent());
			holder.rb_5.setText(AnswerList.get(4).getAnswerContent());
			holder.rb_6.setText(AnswerList.get(5).getAnswerContent());
			holder.rb_7.setText(AnswerList.get(6).getAnswerContent());
			holder.rb_8.setVisibility(View.GONE);
			break;
		case 8:
			holder.rb_1.setText(AnswerList.get(0).getAnswerContent());
			holder.rb_2.setText(AnswerList.get(1).getAnswerContent());
			holder.rb_3.setText(AnswerList.get(2).getAnswerContent());
			holder.rb_4.setText(AnswerList.get(3).getAnswerContent());
			holder.rb_5.setText(AnswerList.get(4).getAnswerContent());
			holder.rb_6.setText(AnswerList.get(5).getAnswerContent());
			holder.rb_7.setText(AnswerList.get(6).getAnswerContent());
			holder.rb_8.setText(AnswerList.get(7).getAnswerContent());
			break;
		default:
			break;
		}
	}
}
