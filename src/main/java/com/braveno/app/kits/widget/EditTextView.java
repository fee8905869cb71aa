/*
 * Builds a form field row from an inflated layout holding a label, a ClearEditView, a password eye
 * checkbox, a right image, a read-only text and a countdown TimerButton. Styled attributes supply
 * the label, hint, length limit, right image and an input type, and initInputType uses that type
 * to choose which parts are visible and which keyboard, filters and watchers the edit field gets.
 * ValidityWatcher reports changes in an InvalidChecker's verdict on each edit, BankCardWatcher
 * rewrites bank card input with its formatting and moves the cursor, and getText returns bank card
 * numbers with that formatting removed.
 */
package com.braveno.app.kits.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.braveno.app.kits.R;
import com.braveno.app.kits.common.StringUtils;

public class EditTextView extends RelativeLayout {
    private TextView mEditName;
    private ClearEditView mEdittext;
    private CheckBox mEyeView;
    private ImageView mRightIv;
    private TextView mEditContent;
    private TimerButton mVerifyCodeTimerBtn;
    private InputType mInputType;
    private InvalidChecker mInvalidChecker;
    /**
     * False until ValidityWatcher runs with a checker set; it changes only on edits.
     */
    private boolean mIsValid = false;

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @Override
    public void setFocusable(boolean b) {
        // Forwards only to the inner edit field; the container's own focusability is left
        // unchanged.
        mEdittext.setFocusable(b);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // While disabled, ClearEditView ignores taps on its icon; the icon itself is hidden on the
        // next text or focus change.
        mEdittext.setEnabled(enabled);
        mEditContent.setEnabled(enabled);
    }

    public interface InvalidChecker {

        /**
         * 设置是否有效的回调方法
         */
        void onValidityChanged(boolean isValid);

        /**
         * 检查设置是否有效合法
         */
        boolean isValid(String input);
    }

    /**
     * Treats any non-empty input as valid, leaving subclasses to implement only onValidityChanged.
     */
    public static abstract class DefaultInvalidChecker implements InvalidChecker {

        @Override
        public boolean isValid(String input) {
            return !StringUtils.isEmpty(input);
        }
    }

    public String getText() {
       // Reads the edit field even for TEXT_SELECTION, where it is hidden; there the value comes
       // from setDefaultText, which fills both fields.
       return getTextType(mInputType, mEdittext.getText().toString());
    }

    public void setDefaultText(String text) {
        // Goes through the edit field's watchers, so validity is rechecked and BANK_CARD text is
        // reformatted.
        mEdittext.setText(text);
        mEditContent.setText(text);
    }

    public void setOnClearClickListener(ClearEditView.OnClearClickListener clearClickListener) {
        mEdittext.setClearClickListener(clearClickListener);
    }

    public void startTimer(int time) {
        mVerifyCodeTimerBtn.startCountdown(time);
    }

    public void cancelTimer() {
        mVerifyCodeTimerBtn.stopCountdown();
    }

    /**
     * For VERIFYCODE this replaces the default listener that starts a 60 second countdown, so the
     * caller must call startTimer itself.
     */
    public void onBtnListener(OnClickListener onClickListener) {
        this.mVerifyCodeTimerBtn.setOnClickListener(onClickListener);
        // The same listener serves the timer button and the right image; for TEXT_SELECTION it
        // also handles taps on the whole row.
        this.mRightIv.setOnClickListener(onClickListener);
        if (this.mInputType == InputType.TEXT_SELECTION) {
            setOnClickListener(onClickListener);
        }
    }

    public void setInvalidChecker(InvalidChecker invalidChecker) {
        this.mInvalidChecker = invalidChecker;
    }

    /**
     * 检查器的最近结果为真，或未设置合法性检查器
     */
    public boolean isTextValid() {
        // A checker set after text was entered still reads false here until the next edit.
        return this.mInvalidChecker == null || this.mIsValid;
    }

    public void setEditTextWatch(TextWatcher textWatch) {
        // Watchers added here run after the ValidityWatcher and, for BANK_CARD, the
        // BankCardWatcher registered in initView.
        this.mEdittext.addTextChangedListener(textWatch);
    }

    public void onEditorActionListener(TextView.OnEditorActionListener listener) {
        this.mEdittext.setOnEditorActionListener(listener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // Overridden so focus listeners observe the inner edit field rather than this container.
        this.mEdittext.setOnFocusChangeListener(onFocusChangeListener);
    }

    protected void initView(final Context context, AttributeSet attrs) {
        View view = getLayout(context);

        mEditName = (TextView) view.findViewById(R.id.tv_edittext_name);
        mEdittext = (ClearEditView) view.findViewById(R.id.et_edittext);
        mEyeView = (CheckBox) view.findViewById(R.id.ck_right_view);
        mEditContent = (TextView) view.findViewById(R.id.tv_edittext_content);
        mVerifyCodeTimerBtn = (TimerButton) view.findViewById(R.id.btn_verify_get);
        mRightIv = (ImageView) view.findViewById(R.id.iv_right);

        mEyeView.setPadding(0, 0, 0, 0);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextView);
        mEditName.setText(a.getString(R.styleable.EditTextView_android_title));
        mEdittext.setHint(a.getText(R.styleable.EditTextView_hint));
        mEditContent.setHint(a.getText(R.styleable.EditTextView_hint));

        // The default leaves length effectively unlimited; MOBILE, PASSWORD and VERIFYCODE replace
        // this filter array in initInputType, so kits_max_length has no effect for them.
        int maxLength = a.getInt(R.styleable.EditTextView_kits_max_length, Integer.MAX_VALUE);
        mEdittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        // An id with no matching InputType makes fromId throw IllegalArgumentException, failing
        // the inflation.
        mInputType = InputType.fromId(a.getInt(R.styleable.EditTextView_kits_inputType, InputType.TEXT.id));
        initInputType(mInputType);

        // -1 marks an absent attribute, leaving the image's layout visibility as is;
        // VERIFYCODE_IMG shows it either way.
        int rightImgId = a.getResourceId(R.styleable.EditTextView_rightImg, -1);
        if(rightImgId != -1){
            mRightIv.setImageResource(rightImgId);
            mRightIv.setVisibility(VISIBLE);
        }
        // Added after initInputType, so for BANK_CARD the BankCardWatcher comes before it.
        mEdittext.addTextChangedListener(new ValidityWatcher());

        a.recycle();
    }

    /**
     * Subclasses may inflate another layout, but it must hold views with the same ids and types,
     * since initView casts and uses each lookup.
     */
    protected View getLayout(final Context context) {
        return LayoutInflater.from(context).inflate(R.layout.kits_layout_edittextview, this);
    }

    protected void initInputType(InputType type) {
        switch (type) {
            case TEXT:
                mEdittext.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                mEdittext.setMaxLines(1);
                break;
            case MOBILE:
                mEdittext.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
                mEdittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
            case PASSWORD:
                CheckBox.OnCheckedChangeListener mCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {

                    @Override
                    @Instrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                        // Checked shows plain text and unchecked masks it; the field starts masked
                        // just below.
                        if (isChecked) {
                            mEdittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            mEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        // Puts the cursor at the end after the transformation is swapped.
                        mEdittext.setSelection(mEdittext.getText().length());
                    }
                };

                mEyeView.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(mEyeView, VISIBLE);
                mEyeView.setOnCheckedChangeListener(mCheckedChangeListener);
                mEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEdittext.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                        | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Caps the length at 20 and keeps only ASCII letters and digits from each
                // insertion: pasting "ab-12 C" inserts "ab12C".
                mEdittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (source == null) {
                            return "";
                        }
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < source.length(); i++) {
                            char tempChar = source.charAt(i);
                            if ("abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(String.valueOf(tempChar))) {
                                // 如果符合规则,则显示源字符
                                sb.append(tempChar);
                            }
                        }
                        return sb.toString();
                    }
                }});
                break;
            case VERIFYCODE:
                mVerifyCodeTimerBtn.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(mVerifyCodeTimerBtn, VISIBLE);
                // The default action starts a 60 second countdown; onBtnListener replaces it.
                mVerifyCodeTimerBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        mVerifyCodeTimerBtn.startCountdown(60);
                    }
                });
                // Replaces the kits_max_length filter with a 6 character limit on a numeric
                // keyboard.
                mEdittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                mEdittext.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                mEdittext.setMaxEms(6);
                break;
            case VERIFYCODE_IMG:
                mRightIv.setVisibility(VISIBLE);
                mEdittext.setSingleLine();
                break;
            case TEXT_SELECTION:
                mEditContent.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(mEditContent, VISIBLE);
                mEdittext.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(mEdittext, GONE);
                break;
            case ID_CARD:
                mEdittext.setInputType(android.text.InputType.TYPE_NULL);
                mEdittext.setMaxLines(1);
                // Accepts digits and the check character x in either case.
                mEdittext.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
                break;
            case BANK_CARD:
                mEdittext.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                // The spacing this watcher adds is undone by getTextType when getText is called.
                mEdittext.addTextChangedListener(new BankCardWatcher());
                break;
            default:
                break;
        }
    }

    public void setEditNameVisibility(int visibility) {
        mEditName.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(mEditName, visibility);
    }

    public void setEyeVisibility(boolean visibility) {
        if (visibility) {
            mEyeView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mEyeView, VISIBLE);
        } else {
            mEyeView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(mEyeView, GONE);
        }
    }

    /**
     * get输入框不同输入类型结果
     */
    public String getTextType(InputType type, String text) {
        // Only BANK_CARD text is transformed; every other type returns the raw text.
        switch (type) {
            case BANK_CARD:
                return StringUtils.unformatBankCard(text);
            default:
                return text;
        }
    }


    /**
     * Each id is the integer value of the kits_inputType attribute that selects it; TEXT's 0 is
     * the default.
     */
    private enum InputType {
        TEXT(0),
        MOBILE(1),
        PASSWORD(2),
        VERIFYCODE(3),
        VERIFYCODE_IMG(4),
        TEXT_SELECTION(5),
        ID_CARD(6),
        BANK_CARD(7);

        final int id;

        InputType(int id) {
            this.id = id;
        }

        static InputType fromId(int id) {
            for (InputType type : InputType.values()) {
                if (type.id == id) {
                    return type;
                }
            }

            throw new IllegalArgumentException();
        }
    }

    /**
     * @description: 文本合法性检测
     */
    public class ValidityWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Notifies only on transitions: with DefaultInvalidChecker, typing "a" into an empty
            // field reports true, "ab" reports nothing, and deleting all text reports false.
            if (EditTextView.this.mInvalidChecker != null) {
                boolean isValid = EditTextView.this.mInvalidChecker.isValid(s.toString());
                if (isValid != EditTextView.this.mIsValid) {
                    EditTextView.this.mIsValid = isValid;
                    EditTextView.this.mInvalidChecker.onValidityChanged(EditTextView.this.mIsValid);
                }
            }

        }
    }

    /**
     * 银行卡输入格式添加空格
     */
    public class BankCardWatcher implements TextWatcher {
        /**
         * Text length before the current edit, recorded by beforeTextChanged.
         */
        private int lastLength;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastLength = s.toString().length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cursor position in the edited text before it is reformatted.
            int index = mEdittext.getSelectionStart();
            String input = s.toString();
            String cardInput = StringUtils.formatBankCard(input);
            // This early return ends the recursion: setText below calls this method again with
            // already formatted text, which equals cardInput and returns here.
            if(StringUtils.isEmpty(input) || input.equals(cardInput)) {
                return;
            }
            // Copied before setText because the nested beforeTextChanged overwrites lastLength.
            int currLength = lastLength;
            mEdittext.setText(cardInput);
            if (index < cardInput.length()) {
                // Adjusts the cursor only when it sits at a multiple of 5: one step right if
                // formatting lengthened the text, one left if it shortened it, and one right if
                // the length is unchanged but the edit grew the text. For example, index 10 with
                // input length 10 and formatted length 11 becomes 11.
                int r = index % 5;
                if (r == 0 && input.length() < cardInput.length()) {
                    index++;
                } else if (index > 0 && r == 0 && input.length() > cardInput.length()) {
                    index--;
                } else if (r == 0 && input.length() == cardInput.length() && currLength < input.length()) {
                    index++;
                }
                if(mEdittext.getText() == null) {
                    return;
                }
                // Clamped to the new length so setSelection gets a valid offset.
                if(index <=  mEdittext.getText().length()) {
                    mEdittext.setSelection(index);
                } else {
                    mEdittext.setSelection(mEdittext.getText().length());
                }
            } else {
                // A cursor at or past the formatted length goes to the end.
                mEdittext.setSelection(mEdittext.getText().toString().length());
            }
        }
    }
}
