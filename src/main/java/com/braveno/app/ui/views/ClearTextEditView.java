/*
 * An EditText that shows its right-hand drawable as a clear icon only while it holds text, is
 * focused and is enabled, and empties itself when that icon is tapped. The attribute-reading
 * constructors take an integer edit type from styled attributes and register a TextWatcher. After
 * each change the watcher refreshes the icon, then trims, pads or reformats the text by type.
 * setCompoundDrawables remembers the drawables but hides the right one while iconVisible is 0, and
 * onTouchEvent and onFocusChanged read that same flag. For type 1, losing focus pads the decimal
 * part.
 */
package com.braveno.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.braveno.sdk.log.Logger;
import com.braveno.app.R;
import com.braveno.app.utils.AppConfig;
import com.braveno.app.utils.CommonUtils;

public class ClearTextEditView extends AppCompatEditText {

    public interface ClearListener {
        void onClear();
    }

    /**
     * Aliases this view, so the watcher's setText and selection calls act on the field itself.
     */
    private EditText editText = this;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    /**
     * 1 while the clear icon is drawn, 0 while hidden; only updateClearIcon changes it.
     */
    private int iconVisible = 0;
    /**
     * Picks the branch in afterTextChanged: 0 leaves input alone, 1 and 7 limit decimal input, 2
     * regroups digits, 3, 4 and 6 reformat past a length, 5 filters appended characters.
     */
    private int editType;
    private ClearListener clearListener;

    /**
     * Digits kept after the point for types 1 and 7, and the target width when padding on focus
     * loss.
     */
    private int decimalDigits = 2;

    /**
     * Reads no attributes and registers no watcher, so editType stays 0 and typing does not
     * refresh the clear icon.
     */
    public ClearTextEditView(Context context) {
        super(context);

    }

    public ClearTextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.bravenoEditView);
        // An unset attribute yields type 0, which leaves input unchanged.
        editType = typedArray.getInt(R.styleable.bravenoEditView_editType, 0);
        this.addTextChangedListener(textWatcher);

    }

    public ClearTextEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.bravenoEditView);
        editType = typedArray.getInt(R.styleable.bravenoEditView_editType, 0);
        this.addTextChangedListener(textWatcher);

    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public void setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        // Text length just before the current edit; case 2 compares it with the new length and
        // case 5 treats everything past it as the newly typed part.
        private int previousLength;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.toString().length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The icon is refreshed before any type rule, so it tracks the text as typed, and
                // any setText below re-enters this watcher and refreshes it again.
                updateClearIcon(s.toString(), editText.isFocused());
                String digitsStr;
                int position;
                switch (editType) {
                    case 0: {
                        //不作处理的
                        break;
                    }
                    case 1: {
                        //小数校验
                        digitsStr = s.toString();
                        if (CommonUtils.isValid(digitsStr)) {
                            int index = digitsStr.indexOf('.');
                            // A point within the first eight characters allows the decimal check;
                            // for example "12.345" has index 2 and decimalPlaces 3, above 2, so
                            // the character at 5 is deleted, giving "12.34".
                            if (index >= 0 && index <= 7) {
                                //判断将.换成0.
                                if (index == 0){
                                    // Prefixes "0" to a leading point and places the caret at the
                                    // end; the setText re-runs this watcher on the new text, while
                                    // the remainder of this pass still uses the old string.
                                    editText.setText("0"+digitsStr);
                                    editText.setSelection(digitsStr.length() + 1);
                                }

                                int decimalPlaces = digitsStr.length() - index - 1;
                                if (decimalPlaces > decimalDigits) {
                                    editText.getText().delete((index + decimalDigits + 1), (index + decimalDigits + 2));
                                }
                            } else if (digitsStr.length() >= 7) {
                                //整数部分最多保留7位
                                if (digitsStr.contains(".")) {
                                    // Only reached when the point lies beyond index 7, so integer
                                    // digits from 7 up to the point are removed, e.g.
                                    // "123456789.5" becomes "1234567.5".
                                    editText.getText().delete(7, index);
                                } else {
                                    // Without a point the integer part is cut to seven digits;
                                    // "12345678" becomes "1234567", and exactly seven characters
                                    // deletes nothing.
                                    editText.getText().delete(7, digitsStr.length());
                                }
                            }
                        }
                        break;
                    }
                    case 2: {
                        //设置银行卡号
                        position = editText.getSelectionStart();
                        String currentNumber = editText.getText().toString();
                        String formatNumber = CommonUtils.addDashes(currentNumber);

                        if (CommonUtils.isValid(currentNumber) && !currentNumber.equals(formatNumber)) {
                            // Length before this edit, used to tell whether the user inserted
                            // characters.
                            int currentPosition = previousLength;
                            editText.setText(formatNumber);
                            if (position < formatNumber.length()) {
                                // The checks treat multiples of 5 as separator boundaries: if
                                // formatting lengthened the text the caret steps past the
                                // boundary, if it shortened the text the caret steps back, and if
                                // lengths match but the edit grew the text it also steps forward.
                                if (position % 5 == 0 && currentNumber.length() < formatNumber.length()) {
                                    position += 1;
                                } else if (position > 0 && position % 5 == 0 && currentNumber.length() > formatNumber.length()) {
                                    position -= 1;
                                } else if (position % 5 == 0 && currentNumber.length() == formatNumber.length() && currentPosition < currentNumber.length()) {
                                    position += 1;
                                }
                                editText.setSelection(position);
                            } else {
                                // A caret at or beyond the formatted end is placed at the end.
                                editText.setSelection(editText.getText().toString().length());
                            }
                        }
                        break;
                    }
                    case 3: {
//                        手机号
                        String phoneNumber = editText.getText().toString();
                        // Up to 10 characters after removing dashes the text stays as typed;
                        // selecting the current start leaves the caret where it is.
                        if (TextUtils.isEmpty(phoneNumber) || CommonUtils.removeDashes(phoneNumber).length() <= 10) {
                            editText.setSelection(editText.getSelectionStart());
                        } else {

                            String formatPhone = CommonUtils.formatPhoneNumber(phoneNumber);

                            if (!phoneNumber.equals(formatPhone)){
                                // The already formatted string is passed through formatPhoneNumber
                                // a second time before being set, and the caret goes to the end.
                                editText.setText(CommonUtils.formatPhoneNumber(formatPhone));
                                editText.setSelection(editText.getText().toString().length());
                            }
                        }
                        break;
                    }
                    case 4:{
//                        身份证
                        String idCard = editText.getText().toString();

                        // Past 20 characters without dashes the text is passed through
                        // formatPhoneNumber and the caret moved to the end.
                        if (TextUtils.isEmpty(idCard) || CommonUtils.removeDashes(idCard).length() <= 20) {
                            editText.setSelection(editText.getSelectionStart());
                        } else {
                            editText.setText(CommonUtils.formatPhoneNumber(idCard));
                            editText.setSelection(editText.getText().toString().length());
                        }
                        break;
                    }
                    case 5: {
                        String textContent = editText.getText().toString();
                        // The characters after the old length are taken as the new input;
                        // deletions or same-length edits skip the check.
                        if (textContent != null && textContent.length() > previousLength) {
                            String inputText = textContent.substring(previousLength);
                            // Input is kept if it is alphanumeric or Chinese, alphanumeric, or
                            // longer than one character and contains an apostrophe; otherwise the
                            // text reverts to its old prefix, unless the field was empty before,
                            // in which case it stays.
                            if (CommonUtils.isAlphanumericOrChinese(inputText) || CommonUtils.isAlphanumeric(inputText) || inputText.length() > 1 && inputText.contains("\'")) {
                                editText.setSelection(editText.getSelectionStart());
                            } else if (previousLength != 0) {
                                editText.setText(textContent.substring(0, previousLength));
                                editText.setSelection(editText.getText().toString().length());
                            }
                        }
                        break;
                    }
                    case 6:{
//                        开户名
                        String bankNo = editText.getText().toString();

                        // Past 19 characters without dashes the text is passed through
                        // formatPhoneNumber and the caret moved to end.
                        if (TextUtils.isEmpty(bankNo) || CommonUtils.removeDashes(bankNo).length() <= 19) {
                            editText.setSelection(editText.getSelectionStart());
                        } else {
                            editText.setText(CommonUtils.formatPhoneNumber(bankNo));
                            editText.setSelection(editText.getText().toString().length());
                        }
                        break;
                    }
                    case 7: {
                        //输入金额
                        digitsStr = s.toString();
                        // Same limits as type 1, but focus loss pads only type 1, so amounts keep
                        // whatever decimals were typed.
                        if (CommonUtils.isValid(digitsStr)) {
                            int index = digitsStr.indexOf('.');
                            if (index >= 0 && index <= 7) {
                                //判断将.换成0.
                                if (index == 0){
                                    editText.setText("0"+digitsStr+"");
                                    editText.setSelection(digitsStr.length() + 1);
                                }

                                int decimalPlaces = digitsStr.length() - index - 1;
                                if (decimalPlaces > decimalDigits) {
                                    editText.getText().delete((index + decimalDigits + 1), (index + decimalDigits + 2));
                                }
                            } else if (digitsStr.length() >= 7) {
                                //整数部分最多保留7位
                                if (digitsStr.contains(".")) {
                                    editText.getText().delete(7, index);
                                } else {
                                    editText.getText().delete(7, digitsStr.length());
                                }
                            }
                        }
                        break;

                    }
                }
            } catch (Exception ex){
                // Any failure in the watcher is swallowed; it is logged only when the debug flag
                // is set.
                if (AppConfig.debug) {
                    Logger.error(ex, "Explanation of what was being attempted");
                }
            }
        }
    };


    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Only non-null drawables replace the remembered ones, so the hide call with a null right
        // keeps the icon for the next show.
        if (right != null) {
            rightDrawable = right;
        }
        if (left != null) {
            leftDrawable = left;
        }
        // The right drawable reaches the view only while iconVisible is 1.
        super.setCompoundDrawables(left, top, iconVisible == 0 ? null : right, bottom);
    }

    private Rect drawableBounds;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Taps are checked only while the icon is visible.
            if (isEnabled() && rightDrawable != null && iconVisible == 1) {
                drawableBounds = rightDrawable.getBounds();

                int x = (int) event.getX();
                int y = (int) event.getY();
                // Hit area is a strip as wide as the drawable's bounds ending at the right
                // padding, spanning the height inside the vertical padding.
                if (x >= (this.getWidth() - this.getPaddingRight() - drawableBounds.width())
                        && x <= (this.getWidth() - this.getPaddingRight()) && y >= this.getPaddingTop()
                        && y <= (this.getHeight() - this.getPaddingBottom())) {
                    // Emptying the text runs the watcher, which hides the icon and calls the clear
                    // listener.
                    this.setText("");
                    // Turning the event into a cancel keeps the superclass from handling it as a
                    // normal press.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        } catch (Exception ex){
            if (AppConfig.debug) {
                Logger.error(ex, "Explanation of what was being attempted");
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The text is read before the superclass call, and the icon refresh uses the incoming
        // focus flag rather than isFocused.
        String editStr = this.getText().toString();
        updateClearIcon(editStr, focused);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        try {
            // On focus loss type 1 pads to two decimals: "5" becomes "5.00", "5." becomes "5.00",
            // "5.1" becomes "5.10", and "5.12" is unchanged.
            if(editType == 1 && CommonUtils.isValid(editStr) && !focused){
                int index = editStr.indexOf('.');
                if (index == -1 ){
                    this.setText(editStr+".00");
                } else if ( (editStr.length() - index - 1) ==  0){
                    this.setText(editStr+"00");
                } else if( (editStr.length() - index - 1) ==  1 && decimalDigits == 2){
                    this.setText(editStr+"0");
                }

                // The caret is moved to the end, also when no padding was added.
                this.setSelection(this.getText().toString().length());
            }
        }catch (Exception ex){
            if (AppConfig.debug) {
                Logger.error(ex, "Explanation of what was being attempted");
            }
        }



    }

    @Override
    protected void finalize() throws Throwable {
        // Drops drawable and bounds references before the superclass finalizer.
        rightDrawable = null;
        leftDrawable = null;
        drawableBounds = null;

        super.finalize();
    }

    private void updateClearIcon(String editStr, boolean focused) {
        try {
            // The icon shows only when all three hold: non-empty text, focus and an enabled field.
            if (editStr.length() > 0 && focused && editText.isEnabled()) {
                // The flag check means drawables change only on transitions, so repeated edits do
                // not reset them.
                if (iconVisible != 1) {
                    iconVisible = 1;
                    setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                }
            } else {
                if (iconVisible != 0) {
                    iconVisible = 0;
                    setCompoundDrawables(leftDrawable, null, null, null);
                    // Fires on every shown-to-hidden transition, including losing focus or being
                    // disabled while text remains, not only after a clear tap.
                    if (clearListener != null){
                        clearListener.onClear();
                    }
                }
            }
        } catch (Exception ex){
            if (AppConfig.debug) {
                Logger.error(ex, "Explanation of what was being attempted");
            }
        }

    }
}
