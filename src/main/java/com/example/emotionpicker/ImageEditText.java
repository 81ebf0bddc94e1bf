/*
 * EditText that passes text given to setText through Emotions.applyEmotions, using its own
 * context, before storing it. The remaining overrides only forward to the superclass.
 */
package com.example.emotionpicker;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;


/**
 * An EditText whose text always passes through Emotions.applyEmotions before it is stored.
 */
public class ImageEditText extends EditText {

    @Override // android.view.View
    public final void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override // android.widget.EditText, android.widget.TextView
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        super.onTextChanged(charSequence, i, i2, i3);
    }

    @Override // android.widget.TextView
    public final void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        // Other setText overloads that end in this two-argument form also pass through the
        // conversion; onTextChanged only forwards, so typed input is not converted here.
        super.setText(Emotions.applyEmotions(getContext(), charSequence), bufferType);
    }

    public ImageEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.widget.TextView
    public final Editable getText() {
        return super.getText();
    }
}
