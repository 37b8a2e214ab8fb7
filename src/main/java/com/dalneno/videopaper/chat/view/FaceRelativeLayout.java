/*
 * Hosts the emoji picker that sits next to the chat input. After inflation it builds a ViewPager
 * whose pages are a blank view, one seven-column grid per face group from EmojiManager, and a
 * closing blank view. A row of dots mirrors those pages, with the two blank edges hidden. Tapping
 * the expression icon toggles the panel and hides the keyboard when the panel opens, while tapping
 * the input closes it. Choosing a face either deletes text before the cursor or appends the face
 * as an image span.
 */
package com.dalneno.videopaper.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalneno.videopaper.chat.R;
import com.dalneno.videopaper.chat.adapter.FaceAdapter;
import com.dalneno.videopaper.chat.adapter.ViewPagerAdapter;
import com.dalneno.videopaper.chat.emoji.EmojiManager;
import com.dalneno.videopaper.chat.model.FaceItem;

import java.util.ArrayList;
import java.util.List;

public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private EditText editText;
	private View facePanel;
	ViewPager viewPager;
	/**
	 * Shared with EmojiManager's singleton and must be non-null before inflation finishes, because
	 * its size drives page creation.
	 */
	private List<List<FaceItem>> faceGroups;
	private List<FaceAdapter> faceAdapters;
	private LinearLayout dotsLayout;
	private ArrayList<View> pageViews;
	ArrayList<ImageView> dotViews;
	/**
	 * Index into faceAdapters, one less than the pager position because of the leading blank page.
	 */
	int currentPage = 0;

	public FaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		EmojiManager manager = EmojiManager.getInstance();
		// Page count follows the group count: three groups give five pages, the grids at positions
		// 1 to 3.
		faceGroups = manager.faceGroups;
		viewPager = (ViewPager) findViewById(R.id.vp_contains);
		editText = (EditText) findViewById(R.id.chat_content);
		dotsLayout = (LinearLayout) findViewById(R.id.iv_image);

		editText.setOnClickListener(this);
		findViewById(R.id.chat_expression_iv).setOnClickListener(this);
		
		facePanel = findViewById(R.id.ll_facechoose);
		pageViews = new ArrayList<>();
		// A blank page comes before the first grid, so grid pages start at position 1.
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		faceAdapters = new ArrayList<>();
		for (int i = 0; i < faceGroups.size(); i++) {
			GridView view = new GridView(context);
			FaceAdapter faceAdapter = new FaceAdapter(context, faceGroups.get(i));
			view.setAdapter(faceAdapter);
			faceAdapters.add(faceAdapter);
			view.setOnItemClickListener(this);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		// The closing blank page pairs with the leading one; both get hidden dots in initDots.
		View nullView2 = new View(context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
		// initDots must run after pageViews is complete, since it creates one dot per page.
		initDots();
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		// Pager position 1 is the first grid, which matches adapter index 0 set on the next line.
		viewPager.setCurrentItem(1);
		currentPage = 0;
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chat_expression_iv) {
			if (facePanel.getVisibility() == View.VISIBLE) {
				facePanel.setVisibility(View.GONE);
			} else {
				facePanel.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Opening the panel hides the soft keyboard so the two do not share the screen.
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		} else if (id == R.id.chat_content) {
			if (facePanel.getVisibility() == View.VISIBLE) {
				facePanel.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns true only when it actually hid a visible panel, false when the panel was already
	 * hidden.
	 */
	public final boolean hideFacePanel() {
		if (facePanel.getVisibility() == View.VISIBLE) {
			facePanel.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	
	/**
	 * Dots are sized 8 by 8 pixels with 10-pixel side margins; dot 1 starts with the selected
	 * drawable to match the initial pager position.
	 */
	private void initDots() {
		dotViews = new ArrayList<ImageView>();
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView iView = new ImageView(context);
			iView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			dotsLayout.addView(iView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				iView.setVisibility(View.GONE);
			}
			if (i == 1) {
				iView.setBackgroundResource(R.drawable.d2);
			}
			dotViews.add(iView);
		}
	}
	
	/**
	 * Dot 0 is never changed because the loop starts at 1; the position is compared directly with
	 * the dot index, so it expects a pager position.
	 */
	public final void selectDot(int position) {
		for (int i = 1; i < dotViews.size(); i++) {
			if (position == i) {
				dotViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				dotViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The grid's position is looked up in the adapter for currentPage, so currentPage must
		// track the visible grid.
		FaceAdapter adapter = faceAdapters.get(currentPage);
		FaceItem face = (FaceItem) adapter.getItem(position);
		if (face.getResId() == R.drawable.face_del_icon) {
			int selection = editText.getSelectionStart();
			String text = editText.getText().toString();
			// With the cursor at 0 nothing is deleted.
			if(selection > 0){
				// Matches when the character just before the cursor is "]"; e.g. "hi[smile]"
				// with cursor 9 deletes 2..9, leaving "hi".
				if("]".equals(text.substring(selection-1, selection)) && text.lastIndexOf("[", selection-1) >= 0){
					int end = text.lastIndexOf("[", selection-1);
					Editable ea = editText.getText();
					ea.delete(end, selection);
					return;
				}else{
					// When no bracketed face ends at the cursor, only the single preceding
					// character is removed.
					Editable ea = editText.getText();
					ea.delete(selection-1,selection);
				}
			}
		}
		// Faces with empty text append nothing.
		if (!TextUtils.isEmpty(face.getFaceText())) {
			EmojiManager.getInstance();
			Context context = getContext();
			int resId = face.getResId();
			String faceText = face.getFaceText();
			SpannableString faceSpannableString;
			if (TextUtils.isEmpty(faceText)) {
				faceSpannableString = null;
			} else {
				// The face drawable is decoded and scaled to 35 by 35 pixels for the inline image.
				Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId), 35, 35, true);
				ImageSpan imageSpan = new ImageSpan(context, bitmap);
				faceSpannableString = new SpannableString(faceText);
				// The span covers the whole face text, so the editable still holds those
				// characters while the image is drawn over them.
				faceSpannableString.setSpan(imageSpan, 0, faceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The face is added at the end of the text, not at the cursor.
			editText.append(faceSpannableString);
		}
	}
}
