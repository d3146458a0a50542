/*
 * EditText that renders emoticon signs as inline images whenever text is set. Each match of a
 * backslash, "ue" and three letters or digits is looked up as a drawable with the same name minus
 * the backslash. When a bitmap is found, the sign's characters are covered with an ImageSpan.
 */
package ctrip.android.customerservice.livechat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Support add emoticon and preview in EditText control.
 * 
 * @features Add Emoticon by sign (a backslash followed by "ue" and three characters)
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context) {
		super(context);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Null or empty text is passed through unchanged without building spans.
		if (!TextUtils.isEmpty(text))
			super.setText(replaceEmoticons(text.toString()), type);
		else
			super.setText(text, type);
	}

	/**
	 * Match emoticon char.
	 */
	private Pattern emoticonPattern() {
		// Compiled anew on each call; CASE_INSENSITIVE also accepts "UE" and capital hex letters.
		return Pattern.compile("\\\\ue[a-z0-9]{3}", Pattern.CASE_INSENSITIVE);
	}

	private CharSequence replaceEmoticons(String text) {
		try {
			SpannableString spannable = new SpannableString(text);
			Matcher matcher = emoticonPattern().matcher(text);
			int lastReplaceIndex = 0;
			while (matcher.find()) {
				String emoSign = matcher.group();
				String imgID = emoSign.substring(1);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				Bitmap bitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), getContext().getResources()
						.getIdentifier(imgID, "drawable",
								getContext().getPackageName()), opt);
				ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
				int s = text.indexOf(emoSign, lastReplaceIndex);
				int e = s + emoSign.length();
				lastReplaceIndex = e - 1;
				// When no drawable has that name, the bitmap comes back null and the sign stays as
				// plain text.
				if (s >= 0 && bitmap != null)
					spannable.setSpan(imageSpan, s, e,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return spannable;
		} catch (Exception e) {
			// Any failure while building spans falls back to the raw string with no images.
			return text;
		}
	}

}
