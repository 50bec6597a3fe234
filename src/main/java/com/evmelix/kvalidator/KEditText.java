/*
 * An edit text whose checks are bit flags, set from XML attributes in init or through the add and
 * remove methods. The checks run on every text change and from the static validateEditText walk
 * over a view tree. validateText tests the active flags in a fixed order and stops at the first
 * failure, storing its text in errorMessage. Grouped flags are alternatives: the field passes when
 * the other checks pass and at least one grouped flag does. The error type then picks how a
 * failure is shown: on the view, on an enclosing TextInputLayout, as a toast, or not at all.
 */
package com.evmelix.kvalidator;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evmelix.kutils.R;

import java.util.ArrayList;

public class KEditText extends AppCompatEditText {
    /**
     * Check flags are distinct bits so they can be combined with |; the ERROR_TYPE values are
     * plain numbers compared with ==, not bits.
     */
    public static final int TEXT_NOT_EMPTY = 1;
    public static final int TEXT_NOT_ZERO = 1 << 1;
    public static final int TEXT_EMAIL = 1 << 4;
    public static final int TEXT_MIN_LENGTH = 1 << 6;
    public static final int ERROR_TYPE_SET = 2;
    public static final int ERROR_TYPE_SET_TO_LAYOUT = 3;
    public static final int ERROR_TYPE_TOAST = 1;
    public static final int TEXT_NULLABLE = 1<<7;
    public static final int CHECK_NETWORK = 1<<10;
    public static final int TEXT_VALID_USER_NAME = 1<<5;
    public static final int TEXT_MOBILE = 1<<8;
    public static final int TEXT_WHITE_SPACE = 1<<9;
    /**
     * Default for whether failures are displayed; used by validateText() and
     * validateTextWithExclusion(int) and set in init.
     */
    private boolean seteror;

    /**
     * This constructor skips init, so no checks are set, the error type stays ERROR_TYPE_RETURN
     * and seteror stays false.
     */
    public KEditText(@NonNull Context context) {
        super(context);
    }

    public KEditText(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KEditText(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * With this type none of the display branches in validateText match, so the result is only
     * returned.
     */
    public static final int ERROR_TYPE_RETURN = 0;
    private int errortype = ERROR_TYPE_RETURN;
    private int validations = 0;
    private int groupedvalidations = 0;
    @Nullable
    private String flagName = "";
    /**
     * Used only by TEXT_MIN_LENGTH; the minLength attribute overrides it in init.
     */
    private int textminLength = 4;

    private String errorMessage = "";

    public static boolean validateEditText(View view) {
        return validateEditText(view,null);
    }

    /**
     * Walks the tree depth first and returns false at the first failing KEditText, so later fields
     * are neither validated nor reported. Each field takes focus and is validated with display on.
     * Its errorMessage is appended to error whether or not it passed, and views of other types
     * count as valid.
     */
    public static boolean validateEditText(View view,@Nullable ArrayList<String> error) {
        boolean validation = true;
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {

                if (!validateEditText(((ViewGroup) view).getChildAt(i),error)) {
                    validation = false;
                    return validation;
                }
            }
        } else if (view instanceof KEditText) {
            view.requestFocus();
            validation = ((KEditText) view).validateText(true);
            if (error != null)
                error.add(((KEditText) view).getErrorMessage());
        }
        return validation;
    }

    /**
     * Returns the current error type value, not a boolean.
     */
    public int isErrortypeToast() {
        return errortype;
    }

    public void setErrortypeToast(int errortype) {
        this.errortype = errortype;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Flags are ORed in: adding TEXT_EMAIL (16) to TEXT_NOT_EMPTY (1) gives 17, and
     * removeValidation(TEXT_EMAIL) clears bit 16, leaving 1.
     */
    public void addValidation(int validation) {
        this.validations |= validation;
    }

    public void removeValidation(int validation) {
        this.validations &= ~validation;
    }

    /**
     * Changes which bits are dropped from the base check. validationGroup is built only in init,
     * so the list of alternatives tried is not updated.
     */
    public void addGroupedValidation(int validation) {
        this.groupedvalidations |= validation;
    }

    public void removeGroupedValidation(int validation) {
        this.groupedvalidations &= ~validation;
    }

    /**
     * Shows the message stored by the last failing check on this view itself.
     */
    public void setError() {
        super.setError(errorMessage);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Uses the seteror field, which init sets true only for ERROR_TYPE_RETURN, where no
        // display branch matches. Typing therefore shows an error only if the type is changed
        // through setErrortypeToast after inflation.
        validateText();
    }

    @NonNull
    int[] validationGroup = new int[32];
    private void init(@NonNull Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KEditText);
        validations = a.getInt(R.styleable.KEditText_validation, 0);
        groupedvalidations = a.getInt(R.styleable.KEditText_groupedvalidation, 0);
        // Falls back to the hint; with neither it stays null and is formatted into messages as
        // such.
        flagName = a.getString(R.styleable.KEditText_flag_name);
        if (flagName == null && getHint() != null) {
            flagName = getHint().toString();
        }
        errortype = a.getInt(R.styleable.KEditText_errorType, ERROR_TYPE_RETURN);
        // True only when the errorType attribute is ERROR_TYPE_RETURN or absent.
        seteror = a.getInt(R.styleable.KEditText_errorType, ERROR_TYPE_RETURN) == ERROR_TYPE_RETURN;
        textminLength = a.getInt(R.styleable.KEditText_minLength, textminLength);
        // Split the grouped flags into one single-bit entry per set bit
        if (groupedvalidations != 0) {
            // Shifts right until no bits remain; for groupedvalidations 272 (TEXT_EMAIL 16 |
            // TEXT_MOBILE 256) the entries become 16 and 256.
            for (int k = 0, index = 0; groupedvalidations >> k != 0; k++) {
                int val = groupedvalidations >> k & 1;
                if (val != 0)
                    validationGroup[index++] = val << k;
            }
        }
        a.recycle();
    }


    /**
     * Skips the given flags for this call, with display set by the seteror field.
     */
    public boolean validateTextWithExclusion(int i) {
        return validateTextWithExclusion(flagName, seteror, i);
    }

    public boolean validateText() {
        return validateTextWithExclusion(flagName, seteror, 0);
    }

    /**
     * The argument replaces the seteror field for this call only.
     */
    public boolean validateText(boolean seteror) {
        return validateTextWithExclusion(flagName, seteror, 0);
    }

    public boolean validateTextWithExclusion(String flag, boolean seterror, int exclusion) {
        boolean valid = true;
        if (groupedvalidations == 0) {
            valid = validateText(flag, seterror, exclusion, 0);
        } else {
            // The base pass drops every grouped bit, and each later pass adds one back through
            // inclusion. With TEXT_NOT_EMPTY | TEXT_EMAIL | TEXT_MOBILE and the last two grouped,
            // the base pass tests non-empty, then email is tried, then mobile only if email
            // failed.
            valid = validateText(flag, seterror, groupedvalidations | exclusion, 0);
            if (valid) {
                for (int k : validationGroup) {
                    if (k == 0)
                        break;
                    // A grouped bit is added even if it is absent from validations or listed in
                    // exclusion. The loop stops at the first pass, so valid ends false only when
                    // every alternative fails, and each failing attempt overwrites errorMessage
                    // and may display it.
                    valid = validateText(flag, seterror, groupedvalidations | exclusion, k);
                    if (valid)
                        break;
                }
            }
        }
        return valid;
    }

    public boolean validateText(String flag, boolean seterror, int exclusion, int inclusion) {
        String text = getText().toString();
        boolean valid = true;
        try {

            // Exclusion clears bits and inclusion then sets them, so an included bit wins over an
            // excluded one.
            int currentvalidation = ((this.validations & ~exclusion) | inclusion);

           // Only the first branch whose flag is set and whose test fails decides, and later
           // checks are skipped, so at most one message is produced per call.
           if ((currentvalidation & CHECK_NETWORK) == CHECK_NETWORK && !Utils.isOnLine(getContext())) {
                errorMessage = getContext().getString(R.string.no_internet);
                valid = false;
           }else if ((currentvalidation & TEXT_WHITE_SPACE) == TEXT_WHITE_SPACE && text.contains(" ")) {
                errorMessage = getContext().getString(R.string.whitespace_invalid, flag);
                valid = false;
            }else  if ((currentvalidation & TEXT_NOT_EMPTY) == TEXT_NOT_EMPTY && text.equals("")) {
                errorMessage = getContext().getString(R.string.empty_field, flag);
                valid = false;
            }else if ((currentvalidation & TEXT_NULLABLE) == TEXT_NULLABLE && text.equals("")) {
                valid = true;
            }
            else if ((currentvalidation & TEXT_NOT_ZERO) == TEXT_NOT_ZERO && Double.parseDouble(text) <= 0) {
                errorMessage = getContext().getString(R.string.zero_field, flag);
                valid = false;
            }
            else if ((currentvalidation& TEXT_MIN_LENGTH) == TEXT_MIN_LENGTH && text.length() < textminLength) {
                // Formats textminLength - 1: with the default 4, the text "abc" (length 3) fails
                // and the message gets 3.
                errorMessage = String.format(getResources().getString(R.string.invalid_length), flag, (textminLength-1));
                valid = false;
            }
            else if ((currentvalidation & TEXT_EMAIL) == TEXT_EMAIL && !Utils.isEmailValid(text)) {
                errorMessage = getContext().getString(R.string.email_invalid, flag);
                valid = false;
            } else if ((currentvalidation & TEXT_MOBILE) == TEXT_MOBILE && !Utils.isValidMobile(text)) {
                errorMessage = getContext().getString(R.string.mobile_invalid, flag);
                valid = false;
            }

            else if ((currentvalidation & TEXT_VALID_USER_NAME) == TEXT_VALID_USER_NAME && !Utils.isUserNameValid(text)) {
                errorMessage = getContext().getString(R.string.special_character_invalid, flag);
                valid = false;
            }



        } catch (Exception e) {
            // The exception's message, which may be null, replaces any earlier text.
            valid = false;
            errorMessage = e.getMessage();
        }


        // Nothing is shown unless seterror is set. SET_TO_LAYOUT tries the direct parent and then
        // the grandparent, and a valid result clears the layout error on whichever of them is a
        // TextInputLayout.
        if (!valid && seterror && errortype == ERROR_TYPE_SET) {
            setError();
        } else if (!valid && seterror && errortype == ERROR_TYPE_SET_TO_LAYOUT && getParent() instanceof TextInputLayout) {
            ((TextInputLayout) getParent()).setError(errorMessage);

            // Focus moves to the field whose layout now shows the error.
            requestFocus();
        } else if (!valid && seterror && errortype == ERROR_TYPE_SET_TO_LAYOUT && getParent().getParent() instanceof TextInputLayout) {

            ((TextInputLayout) getParent().getParent()).setError(errorMessage);

            requestFocus();
        }else if (!valid && seterror && errortype == ERROR_TYPE_TOAST) {
            // A toast appears on every failing call, including each one triggered by a text change
            // when display is on.
            Toast.makeText(getContext(),errorMessage, Toast.LENGTH_LONG).show();

        } else if (valid && seterror && errortype == ERROR_TYPE_SET_TO_LAYOUT && getParent() instanceof TextInputLayout) {
            ((TextInputLayout) getParent()).setError("");
           ((TextInputLayout) getParent()).setErrorEnabled(false);
           ((TextInputLayout) getParent()).invalidate();
        } else if (valid && seterror && errortype == ERROR_TYPE_SET_TO_LAYOUT && getParent() != null && getParent().getParent() instanceof TextInputLayout) {
            ((TextInputLayout) getParent().getParent()).setError("");
            ((TextInputLayout) getParent().getParent()).setErrorEnabled(false);
            ((TextInputLayout) getParent().getParent()).invalidate();
        }

        return valid;
    }

}
