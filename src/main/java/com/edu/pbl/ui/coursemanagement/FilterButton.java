/*
 * Toggle button that flips a boolean on each click and restyles itself: a highlighted fill, stroke
 * and text color when true, and neutral grey ones when false.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.edu.pbl.R;

public class FilterButton extends androidx.appcompat.widget.AppCompatButton {

    public FilterButton(Context context) {
        this(context, null);
    }

    /**
     * Starts false, but only setValue changes the look, so until the first click or call the
     * button keeps its layout background.
     */
    private boolean value = false;


    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A view holds a single click listener, so a caller setting its own replaces this toggle.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setValue(!value);
            }
        });

    }

    public void setValue(boolean newValue){
        value = newValue;
        if (newValue){
            // mutate() gives this button its own drawable state, so recoloring does not alter
            // other views using the same resource.
            GradientDrawable gradientDrawable = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.edittextshape).mutate();
            gradientDrawable.setColor(Color.parseColor("#FFF3D9"));
            gradientDrawable.setStroke(1,Color.parseColor("#FFC950"));
            this.setBackground(gradientDrawable);
            this.setTextColor(Color.parseColor("#FFC950"));

        }else {
            GradientDrawable gradientDrawable = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.edittextshape).mutate();
            gradientDrawable.setColor(Color.parseColor("#EEEEEE"));
            gradientDrawable.setStroke(1,Color.parseColor("#EEEEEE"));
            this.setBackground(gradientDrawable);
            this.setTextColor(Color.parseColor("#333333"));
        }
    }

    public boolean getValue(){
        return value;
    }



}
