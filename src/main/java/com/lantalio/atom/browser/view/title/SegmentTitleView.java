/*
 * Builds a segmented title bar from a JSON description, with a left text button, a right text
 * button and a centre row of radio-button segments. setParam has to run first because it inflates
 * the layout, stores the activity and computes the pixel sizes that every later step uses. Both
 * setParam and refresh apply the bar-wide colour first and then parse left, title and right in
 * that order, each in its own try block. A click on any of the three parts goes through itemClick,
 * which hands the listener a JSON object holding only that part's name.
 */
package com.lantalio.atom.browser.view.title;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.R;
import com.lantalio.atom.browser.util.DrawableUtil;
import com.lantalio.hy.ProjectManager;

/**
 * 分段切换标题栏
 */
public class SegmentTitleView implements ITitleView {
	private View titleView = null;
	private LinearLayout mLeftLinear;
	private LinearLayout mRightLinear;
	private TextView leftText = null;
	private TextView rightText = null;
	private RadioGroup group = null;
	private TitleListener listener = null;
	private Typeface mTypeface = null;
	private Activity activity = null;
	private RelativeLayout titleBarLayout = null;
	private int textColor = Color.WHITE;
	/**
	 * Both stay -1 until setParam converts them to pixels, so the button builders give wrong
	 * geometry if they are called before setParam.
	 */
	private int cornerRadius = -1;
	private int strokeWidth = -1;

	@Override
	public void setParam(Activity activity, JSONObject param, Typeface myTypeface) {
		mTypeface = myTypeface;
		this.activity = activity;
		// The int cast truncates; at density 2.0 the 4 dp radius becomes 8 px and the 1 dp stroke
		// becomes 2 px.
		cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				activity.getResources().getDisplayMetrics());
		strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				activity.getResources().getDisplayMetrics());

		titleView = LayoutInflater.from(activity).inflate(R.layout.atom_browser_layout_title_segment, null);
		titleBarLayout = (RelativeLayout) titleView.findViewById(R.id.browser_titleBar);
		leftText = (TextView) titleView.findViewById(R.id.browser_left_text);
		rightText = (TextView) titleView.findViewById(R.id.browser_right_text);
		mLeftLinear = (LinearLayout) titleView.findViewById(R.id.browser_left);
		mRightLinear = (LinearLayout) titleView.findViewById(R.id.browser_right);
		group = (RadioGroup) titleView.findViewById(R.id.browser_rg);

		// The group's rounded background shows through the strokeWidth margins around each
		// segment; parseTitleInfo repaints it when a selected background colour is given.
		Drawable backgroundDrawable = DrawableUtil.getCornerGradientDrawable(Color.WHITE, cornerRadius);
		group.setBackgroundDrawable(backgroundDrawable);

		// This resource colour is only the default; parserDefaultColor and the per-side "color"
		// entries below can override it.
		textColor = activity.getResources().getColor(R.color.atom_browser_text_color);

		leftText.setTextColor(textColor);
		rightText.setTextColor(textColor);

		// The bar-wide colour is applied before the left and right parsers so that their own
		// "color" entries win over it.
		parserDefaultColor(param);

		// Separate try blocks mean a malformed left section does not stop the title or right
		// section from being built.
		try {
			parseLeftInfo(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			parseTitleInfo(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			parseRightInfo(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If param is null nothing is applied here, and the parse calls that follow throw and are
	 * caught by their callers.
	 */
	private void parserDefaultColor(JSONObject param) {
		try {
			if (param != null && param.containsKey("color")) {
				JSONObject color = param.getJSONObject("color");
				ParserColorUtil.setBackGroundColor(color, titleBarLayout);
				ParserColorUtil.setTextColor(color, leftText);
				ParserColorUtil.setTextColor(color, rightText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first segment gets a margin on all four sides, while the centre and right builders leave
	 * out the left margin. Neighbouring segments therefore share one stroke-wide gap: with
	 * strokeWidth 2 px, the gap between two segments is 2 + 0 = 2 px rather than 4.
	 */
	private RadioButton getLeftRadioButtonStyle(Activity activity, int bgNormalColor, int bgCheckedColor,
			int textNormalColor, int textCheckedColor) {
		RadioButton radioButton = new RadioButton(
				new ContextThemeWrapper(activity, R.style.atom_browser_ios7Style_TabLeft), null, 0);
		radioButton.setSingleLine();

		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.setMargins(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
		radioButton.setLayoutParams(layoutParams);
		Drawable normal = DrawableUtil.getLeftGradientDrawable(bgNormalColor, cornerRadius);
		Drawable pressed = DrawableUtil.getLeftGradientDrawable(bgCheckedColor, cornerRadius);

		// The checked-colour drawable is passed first and the normal one second, the same order
		// used for the text colour state list.
		Drawable compositeDrawable = DrawableUtil.getStateListDrawable(pressed, normal);
		radioButton.setBackgroundDrawable(compositeDrawable);
		radioButton.setTextColor(DrawableUtil.getColorStateList(textCheckedColor, textNormalColor));
		return radioButton;
	}

	private RadioButton getCenterRadioButtonStyle(Activity activity, int bgNormalColor, int bgCheckedColor,
			int textNormalColor, int textCheckedColor) {
		RadioButton radioButton = new RadioButton(
				new ContextThemeWrapper(activity, R.style.atom_browser_ios7Style_TabCenter), null, 0);

		radioButton.setSingleLine();

		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.setMargins(0, strokeWidth, strokeWidth, strokeWidth);
		radioButton.setLayoutParams(layoutParams);

		Drawable normal = DrawableUtil.getCenterGradientDrawable(bgNormalColor);
		Drawable pressed = DrawableUtil.getCenterGradientDrawable(bgCheckedColor);

		Drawable compositeDrawable = DrawableUtil.getStateListDrawable(pressed, normal);
		radioButton.setBackgroundDrawable(compositeDrawable);
		radioButton.setTextColor(DrawableUtil.getColorStateList(textCheckedColor, textNormalColor));
		return radioButton;
	}

	private RadioButton getRightRadioButtonStyle(Activity activity, int bgNormalColor, int bgCheckedColor,
			int textNormalColor, int textCheckedColor) {
		RadioButton radioButton = new RadioButton(
				new ContextThemeWrapper(activity, R.style.atom_browser_ios7Style_TabRight), null, 0);
		radioButton.setSingleLine();

		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.setMargins(0, strokeWidth, strokeWidth, strokeWidth);
		radioButton.setLayoutParams(layoutParams);

		Drawable normal = DrawableUtil.getRightGradientDrawable(bgNormalColor, cornerRadius);
		Drawable pressed = DrawableUtil.getRightGradientDrawable(bgCheckedColor, cornerRadius);

		Drawable compositeDrawable = DrawableUtil.getStateListDrawable(pressed, normal);
		radioButton.setBackgroundDrawable(compositeDrawable);
		radioButton.setTextColor(DrawableUtil.getColorStateList(textCheckedColor, textNormalColor));
		return radioButton;
	}

	/**
	 * The listener receives {"name": name}; with no listener set, the click is dropped.
	 */
	private void itemClick(String name) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("name", name);
		if (listener != null) {
			listener.onClick(jsonObject);
		}
	}

	@Override
	public View getTitleView() {
		return titleView;
	}

	@Override
	public void refresh(JSONObject param) {
		// If "data" is missing, barOptions is null, so no colour is applied and each parse call
		// fails inside its own try block.
		JSONObject barOptions = param.getJSONObject("data");
		parserDefaultColor(barOptions);
		try {
			parseLeftInfo(barOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			parseTitleInfo(barOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			parseRightInfo(barOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setTitleListener(TitleListener listener) {
		this.listener = listener;
	}

	@Override
	public void setVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	@Override
	public void setVisibility(String part, int visibility) {

	}

	/**
	 * The defaults invert between states: a normal segment has a blue background with white text,
	 * and a checked one has a white background with blue text.
	 */
	private void parseTitleInfo(JSONObject param) {
		int bgNormalColor = activity.getResources().getColor(R.color.atom_browser_button_blue_normal);
		int bgCheckedColor = Color.WHITE;
		int textNormalColor = Color.WHITE;
		int textCheckedColor = activity.getResources().getColor(R.color.atom_browser_button_blue_normal);

		if (param.containsKey("title")) {
			JSONObject titleJson = param.getJSONObject("title");

			try {
				if (titleJson.containsKey("color")) {
					JSONObject color = titleJson.getJSONObject("color");
					if (color.containsKey("backgroundColor")) {
						JSONObject backgroundColor = color.getJSONObject("backgroundColor");
						if (backgroundColor.containsKey("normal")
								&& ParserColorUtil.isColorTrue(backgroundColor.getString("normal"))) {
							bgNormalColor = ParserColorUtil.getColorInt(backgroundColor.getString("normal"));
						}
						if (backgroundColor.containsKey("selected")
								&& ParserColorUtil.isColorTrue(backgroundColor.getString("selected"))) {
							bgCheckedColor = ParserColorUtil.getColorInt(backgroundColor.getString("selected"));
							// The selected background colour also repaints the group, so the gaps
							// between segments match the checked fill.
							Drawable backgroundDrawable = DrawableUtil.getCornerGradientDrawable(bgCheckedColor,
									cornerRadius);
							group.setBackgroundDrawable(backgroundDrawable);
						}
					}
					if (color.containsKey("textColor")) {
						JSONObject textColor = color.getJSONObject("textColor");
						if (textColor.containsKey("normal") && ParserColorUtil.isColorTrue(textColor.getString("normal"))) {
							textNormalColor = ParserColorUtil.getColorInt(textColor.getString("normal"));
						}
						if (textColor.containsKey("selected")
								&& ParserColorUtil.isColorTrue(textColor.getString("selected"))) {
							textCheckedColor = ParserColorUtil.getColorInt(textColor.getString("selected"));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// When "segments" is absent, the method returns and the existing segments are left as
			// they were.
			JSONArray array = titleJson.getJSONArray("segments");

			if (array != null) {
				group.clearCheck();
				group.removeAllViews();
			} else {
				return;
			}
			int size = array.size();
			RadioButton radioButton;
			RadioButton defaultRadioButton = null;
			// The group has already been emptied at this point, so a list with fewer than two
			// entries leaves the bar with no segments at all.
			if (size < 2) {
				return;
			}
			// The builder is chosen by position. With size 3, index 0 is left, index 2 is right
			// and index 1 is centre. With size 2 there is no centre segment.
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					radioButton = getLeftRadioButtonStyle(activity, bgNormalColor, bgCheckedColor, textNormalColor,
							textCheckedColor);
				} else if (i == size - 1) {
					radioButton = getRightRadioButtonStyle(activity, bgNormalColor, bgCheckedColor, textNormalColor,
							textCheckedColor);
				} else {
					radioButton = getCenterRadioButtonStyle(activity, bgNormalColor, bgCheckedColor, textNormalColor,
							textCheckedColor);
				}

				JSONObject segment = array.getJSONObject(i);
				// A missing "style" makes getString return null, and equalsIgnoreCase then throws.
				// Segments added before that one stay in the group, and the exception is caught by
				// the caller. A style that is neither "text" nor "icon" still adds the segment,
				// but with no text.
				String style = segment.getString("style");
				if (style.equalsIgnoreCase("text")) {
					String leftString = segment.getString("text");
					radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					radioButton.setSingleLine();
					radioButton.setText(leftString);
				} else if (style.equalsIgnoreCase("icon")) {
					radioButton.setTypeface(mTypeface);
					String leftString = segment.getString("icon");
					radioButton.setText(leftString);
				}
				final String name = segment.getString("name");
				radioButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						itemClick(name);
					}
				});

				// If several segments set "isChecked", the last one wins, because
				// defaultRadioButton is overwritten on each hit.
				boolean b = false;
				if (segment.containsKey("isChecked")) {
					b = segment.getBoolean("isChecked");
					if (b) {
						defaultRadioButton = radioButton;
					}
				}
				group.addView(radioButton);
			}
			// RadioGroup.check works by view id, so the chosen segment is given a fixed resource
			// id first. Only that one segment carries the id.
			if (defaultRadioButton != null) {
				int id = R.id.atom_browser_header_segment_checeked;
				defaultRadioButton.setId(id);
				group.check(id);
			}
		}
	}

	/**
	 * Without a "left" entry, the button shows a fixed glyph in the supplied typeface and no click
	 * listener is set here, so any listener from an earlier call stays in place.
	 */
	private void parseLeftInfo(JSONObject param) {
		if (param.containsKey("left")) {
			JSONObject leftJson = param.getJSONObject("left");
			try {
				if (leftJson.containsKey("color")) {
					JSONObject color = leftJson.getJSONObject("color");
					ParserColorUtil.setTextAndBackColor(color, leftText, mLeftLinear);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// String.valueOf turns a missing style into the text "null", which matches neither
			// branch. This is unlike parseRightInfo, where a missing style throws.
			String style = String.valueOf(leftJson.getString("style"));
			if (style.equalsIgnoreCase("text")) {
				String leftString = leftJson.getString("text");
				leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				leftText.setText(leftString);
			} else if (style.equalsIgnoreCase("icon")) {
				leftText.setTypeface(mTypeface);
				String leftString = leftJson.getString("icon");
				leftText.setText(leftString);
				// The icon size is a pixel value read from a dimension resource through the
				// ProjectManager context, so it is applied with COMPLEX_UNIT_PX.
				leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources()
						.getDimension(R.dimen.atom_browser_title_icon_size));

			}
			leftText.setVisibility(View.VISIBLE);
			// When no "name" is given, the click reports "left".
			String off = "left";
			if (leftJson.containsKey("name")) {
				off = leftJson.getString("name");
			}
			// The value is copied into a final local so the anonymous listener can capture it.
			final String finalName = off;
			leftText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemClick(finalName);
				}
			});
		} else {
			leftText.setTypeface(mTypeface);
			leftText.setText("\uf07d");
			leftText.setVisibility(View.VISIBLE);
		}

	}

	private void parseRightInfo(JSONObject param) {
		if (param.containsKey("right")) {
			JSONObject rightJson = param.getJSONObject("right");
			try {
				if (rightJson.containsKey("color")) {
					JSONObject color = rightJson.getJSONObject("color");
					ParserColorUtil.setTextAndBackColor(color, rightText, mRightLinear);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String style = rightJson.getString("style");
			// Visibility is set before the style check, so if "style" is missing and the next line
			// throws, the right button is already visible but gets no new click listener.
			rightText.setVisibility(View.VISIBLE);
			if (style.equalsIgnoreCase("text")) {
				String leftString = rightJson.getString("text");
				rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				rightText.setText(leftString);
			} else if (style.equalsIgnoreCase("icon")) {
				rightText.setTypeface(mTypeface);
				rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources()
						.getDimension(R.dimen.atom_browser_title_icon_size));
				String leftString = rightJson.getString("icon");
				rightText.setText(leftString);
				// "foregroundColor" is read only for the icon style. It runs after the colour
				// block, so it overrides any text colour set there.
				if (rightJson.containsKey("foregroundColor")) {
					String foregroundColor = rightJson.getString("foregroundColor");
					if (ParserColorUtil.isColorTrue(foregroundColor)) {
						rightText.setTextColor(ParserColorUtil.getColorInt(foregroundColor));
					}
				}
			}
			// When no "name" is given, the click reports "right".
			String off = "right";
			if (rightJson.containsKey("name")) {
				off = rightJson.getString("name");
			}
			final String finalName = off;
			rightText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemClick(finalName);
				}
			});
		} else {
			// INVISIBLE hides the right button but, unlike GONE, keeps its space in the layout.
			rightText.setVisibility(View.INVISIBLE);
		}

	}
}
