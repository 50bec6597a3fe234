/*
 * An EditText that checks its trimmed text against a bitmask of checks and reports the first
 * failure in one of several ways. Checks come from XML attributes in init or from the add and
 * remove calls. validateText(String, boolean, int, int) runs the checks in a fixed order and
 * stores errorMessage. validateTextWithExclusion combines several such passes when grouped checks
 * are set, and any one grouped flag passing together with the other checks is enough. Every text
 * change re-runs validation, and the static validateEditText walks a view tree to validate each
 * field in turn.
 */
package com.elvolia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evmelix.kvalidator.Utils;
import com.elvolia.R;

import java.util.ArrayList;

public class KEditText extends AppCompatEditText {
    /**
     * Check flags are distinct bits OR-ed into validations or groupedvalidations; the ERROR_TYPE_
     * values below are plain choices for errortype, not bits.
     */
    public static final int TEXT_NOT_EMPTY = 1;
    public static final int TEXT_NOT_ZERO = 2;
    public static final int TEXT_EMAIL = 16;
    public static final int TEXT_VALID_USER_NAME = 32;
    public static final int TEXT_MIN_LENGTH = 64;
    public static final int TEXT_NULLABLE = 128;
    public static final int TEXT_MOBILE = 256;
    public static final int TEXT_WHITE_SPACE = 512;
    public static final int CHECK_NETWORK = 1024;
    public static final int ERROR_TYPE_RETURN = 0;
    public static final int ERROR_TYPE_TOAST = 1;
    public static final int ERROR_TYPE_SET = 2;
    public static final int ERROR_TYPE_SET_TO_LAYOUT = 3;

    /**
     * True only when the XML errorType is ERROR_TYPE_RETURN, for which no report branch fires.
     * Calls that use this stored flag, such as the one on each text change, therefore update
     * errorMessage without showing anything while errortype keeps its XML value.
     */
    private boolean seteror;
    private int errortype = ERROR_TYPE_RETURN;
    private int validations = 0;
    private int groupedvalidations = 0;

    private String flagName = "";
    /**
     * Minimum trimmed length for TEXT_MIN_LENGTH; 4 unless the minLength attribute sets it.
     */
    private int textminLength = 4;
    private String errorMessage = "";

    /**
     * Holds the single-bit flags of groupedvalidations, lowest first, followed by zeros that end
     * the list; it is filled only in init.
     */
    int[] validationGroup = new int[32];

    public KEditText(Context context) {
        super(context);
    }

    public KEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);

    }

    public static boolean validateEditText(View v) {
        return validateEditText(v, null);
    }

    /**
     * Walks the tree depth first: a ViewGroup passes only if every child passes, and the walk
     * stops at the first failing field, so later fields are not visited. Each KEditText takes
     * focus and is validated with reporting on, so the failing field keeps focus. When
     * errorMessages is given, every visited field's errorMessage is added, including the earlier
     * message of a field that now passes. Views that are neither count as passing.
     */
    public static boolean validateEditText(View v, ArrayList<String> errorMessages) {
        boolean result = true;
        if (v instanceof ViewGroup) {
            int itemCount = ((ViewGroup) v).getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View containedView = ((ViewGroup) v).getChildAt(i);
                if (!validateEditText(containedView, errorMessages)) {
                    result = false;
                    return result;
                }
            }
        } else if (v instanceof KEditText) {
            v.requestFocus();
            result = (((KEditText) v).validateText(true));
            if (errorMessages != null)
                errorMessages.add(((KEditText) v).getErrorMessage());
        }
        return result;
    }

    /**
     * Returns errortype, one of the ERROR_TYPE_ values.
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
     * Example: with validations 1 (TEXT_NOT_EMPTY), addValidation(TEXT_EMAIL) gives 17, and
     * removeValidation(TEXT_NOT_EMPTY) then gives 16.
     */
    public void addValidation(int validationFlag) {
        validations |= validationFlag;
    }

    public void removeValidation(int validationFlag) {
        validations &= ~validationFlag;
    }

    /**
     * Changes only the mask; validationGroup, which holds the flags tried one by one, is built
     * from the mask in init and is not updated here.
     */
    public void addGroupedValidation(int validationFlag) {
        groupedvalidations |= validationFlag;
    }

    public void removeGroupedValidation(int validationFlag) {
        groupedvalidations &= ~validationFlag;
    }

    /**
     * Shows the last stored errorMessage on this view itself.
     */
    public void setError() {
        setError(errorMessage);
    }

    /**
     * Re-validates on every change with the stored seteror, which keeps errorMessage current while
     * typing.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        validateText();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KEditText);
        validations = a.getInt(R.styleable.KEditText_validation, 0);
        groupedvalidations = a.getInt(R.styleable.KEditText_groupedvalidation, 0);
        // flagName is the field name put into error messages; without the attribute it falls back
        // to the hint, and stays null if there is neither.
        flagName = a.getString(R.styleable.KEditText_flag_name);
        if (flagName == null && getHint() != null)
            flagName = getHint().toString();
        errortype = a.getInt(R.styleable.KEditText_errorType, ERROR_TYPE_RETURN);
        seteror = a.getInt(R.styleable.KEditText_errorType, ERROR_TYPE_RETURN) == ERROR_TYPE_RETURN;
        textminLength = a.getInt(R.styleable.KEditText_minLength, textminLength);
        // split the grouped validation mask into its single-bit flags
        int index = 0, i = 0;
        // Example: groupedvalidations 272 (TEXT_EMAIL | TEXT_MOBILE) yields validationGroup {16,
        // 256, 0, ...}; the loop ends once no set bits remain at or above i.
        if (groupedvalidations != 0)
            while ((groupedvalidations >> i) != 0) {
                int temp = (groupedvalidations >> i) & 0x01;
                if (temp != 0)
                    validationGroup[index++] = temp << i;
                i++;
            }
        a.recycle();
    }

    public boolean validateTextWithExclusion(int exclusion) {
        return validateTextWithExclusion(flagName, seteror, exclusion);
    }

    public boolean validateText() {
        return validateTextWithExclusion(flagName, seteror, 0);
    }

    public boolean validateText(boolean seterror) {
        return validateTextWithExclusion(flagName, seterror, 0);
    }

    public boolean validateTextWithExclusion(String Field, boolean seterror, int exclusion) {
        boolean result = false;

        // Without grouped checks this is a single pass, with the exclusion applied and reporting
        // left to that pass.
        if (groupedvalidations == 0)
            result = validateText(Field, seterror, exclusion, 0);
        else {
            result = validateText(Field, false, validations, 0);
            if (result)
                for (int validation : validationGroup) {
                    if (validation == 0)
                        break;
                    // Each grouped pass excludes every grouped flag and the given exclusion, then
                    // adds back one flag. With validations 273 (TEXT_NOT_EMPTY | TEXT_EMAIL |
                    // TEXT_MOBILE) and groupedvalidations 272, the pass for 16 checks
                    // TEXT_NOT_EMPTY and TEXT_EMAIL; the loop stops at the first pass that
                    // succeeds.
                    result = validateText(Field, false, (groupedvalidations | exclusion), validation);
                    if (result)
                        break;
                }
            // The inner passes never report, so the combined result is reported once here, with
            // errorMessage holding the text of the last failing pass. For SET_TO_LAYOUT the error
            // goes to a TextInputLayout that is the parent or grandparent, and a success clears
            // and disables that layout's error.
            if (!result && seterror && errortype == ERROR_TYPE_SET)
                setError();
            else if (!result && seterror && errortype == ERROR_TYPE_SET_TO_LAYOUT && (getParent() instanceof TextInputLayout || getParent().getParent() instanceof TextInputLayout)) {
                if (getParent() instanceof TextInputLayout)
                    ((TextInputLayout) getParent()).setError(errorMessage);
                else if (getParent().getParent() instanceof TextInputLayout)
                    ((TextInputLayout) getParent().getParent()).setError(errorMessage);
                requestFocus();
            } else if (!result && seterror && errortype == ERROR_TYPE_TOAST)
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
            else if (result && seterror && errortype == ERROR_TYPE_SET_TO_LAYOUT && (getParent() instanceof TextInputLayout || getParent().getParent() instanceof TextInputLayout)) {
                if (getParent() instanceof TextInputLayout) {
                    ((TextInputLayout) getParent()).setError("");
                    ((TextInputLayout) getParent()).setErrorEnabled(false);
                    ((TextInputLayout) getParent()).invalidate();
                } else if (getParent().getParent() instanceof TextInputLayout) {
                    ((TextInputLayout) getParent().getParent()).setError("");
                    ((TextInputLayout) getParent().getParent()).setErrorEnabled(false);
                    ((TextInputLayout) getParent().getParent()).invalidate();
                }

            }
        }
        return result;
    }

    public boolean validateText(String Field, boolean seterror, int exclusion, int inclusion) {
        boolean result = true;
        // Checks run on trimmed text, so TEXT_WHITE_SPACE only catches inner spaces and text made
        // only of spaces counts as empty.
        String temp = getText().toString().trim();
        try {

            // Example: validations 65 (TEXT_NOT_EMPTY | TEXT_MIN_LENGTH), exclusion 64 and
            // inclusion 16 give validate 17, so this pass checks emptiness and email only.
            int validate = (validations & ~exclusion) | inclusion;
            // The checks form one else-if chain in fixed order, so only the first failing check
            // sets errorMessage, and a false Utils.isOnLine fails before any text check.
            // TEXT_NULLABLE lets empty text pass and skip the later checks, but TEXT_NOT_EMPTY is
            // tested first and wins when both are set.
            if ((validate & CHECK_NETWORK) == CHECK_NETWORK && !Utils.isOnLine(getContext())) {
                errorMessage = getContext().getString(R.string.no_internet);
                result = false;
            } else if ((validate & TEXT_WHITE_SPACE) == TEXT_WHITE_SPACE && temp.contains(" ")) {
                errorMessage = getContext().getString(R.string.whitespace_invalid, Field);
                result = false;
            } else if ((validate & TEXT_NOT_EMPTY) == TEXT_NOT_EMPTY && temp.equals("")) {
                errorMessage = getContext().getString(R.string.empty_field, Field);
                result = false;
            } else if ((validate & TEXT_NULLABLE) == TEXT_NULLABLE && temp.equals("")) {
                result = true;
            } else if ((validate & TEXT_NOT_ZERO) == TEXT_NOT_ZERO && Double.parseDouble(temp) <= 0) {
                errorMessage = getContext().getString(R.string.zero_field, Field);
                result = false;
            } else if ((validate & TEXT_MIN_LENGTH) == TEXT_MIN_LENGTH && temp.length() < textminLength) {
                // The message is formatted with textminLength - 1, so the default of 4 shows 3.
                errorMessage = String.format(getResources().getString(R.string.invalid_length), Field, textminLength - 1);
                result = false;
            } else if ((validate & TEXT_EMAIL) == TEXT_EMAIL && !Utils.isEmailValid(temp)) {
                errorMessage = getContext().getString(R.string.email_invalid, Field);
                result = false;
            } else if ((validate & TEXT_MOBILE) == TEXT_MOBILE && !Utils.isValidMobile(temp)) {
                errorMessage = getContext().getString(R.string.mobile_invalid, Field);
                result = false;
            } else if ((validate & TEXT_VALID_USER_NAME) == TEXT_VALID_USER_NAME && !Utils.isUserNameValid(temp)) {
                errorMessage = getContext().getString(R.string.special_character_invalid, Field);
                result = false;
            }

        } catch (Exception e) {
            // Any exception from a check fails the pass, and its message becomes errorMessage.
            result = false;
            errorMessage = e.getMessage();
        }
        // Reporting happens only when seterror is true; ERROR_TYPE_RETURN has no branch, so the
        // caller gets only the returned value.
        if (!result && seterror && errortype == ERROR_TYPE_SET)
            setError();
        else if (!result && seterror && errortype == ERROR_TYPE_SET_TO_LAYOUT && (getParent() instanceof TextInputLayout || getParent().getParent() instanceof TextInputLayout)) {
            if (getParent() instanceof TextInputLayout)
                ((TextInputLayout) getParent()).setError(errorMessage);
            else if (getParent().getParent() instanceof TextInputLayout)
                ((TextInputLayout) getParent().getParent()).setError(errorMessage);
            // The failing field also takes focus.
            requestFocus();
        } else if (!result && seterror && errortype == ERROR_TYPE_TOAST)
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
        else if (result && seterror && errortype == ERROR_TYPE_SET_TO_LAYOUT && (getParent() instanceof TextInputLayout || getParent().getParent() instanceof TextInputLayout)) {
            if (getParent() instanceof TextInputLayout) {
                ((TextInputLayout) getParent()).setError("");
                ((TextInputLayout) getParent()).setErrorEnabled(false);
                ((TextInputLayout) getParent()).invalidate();
            } else if (getParent().getParent() instanceof TextInputLayout) {
                ((TextInputLayout) getParent().getParent()).setError("");
                ((TextInputLayout) getParent().getParent()).setErrorEnabled(false);
                ((TextInputLayout) getParent().getParent()).invalidate();
            }

        }


        return result;
    }
}
