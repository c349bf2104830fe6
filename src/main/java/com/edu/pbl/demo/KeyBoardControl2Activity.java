/*
 * Demo screen that binds a scroll view, two text fields and an IflyView, then hands them to a
 * single IflyUtil helper. That helper is registered both as layout-change listener of the root
 * RelativeLayout and as the IflyView's action listener, so root resizes and view actions reach the
 * same object.
 */
package com.edu.pbl.demo;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.utility.IflyUtil;

public class KeyBoardControl2Activity extends BaseActivity {
    private ScrollView svView;
    private EditText etSource;
    private EditText etAnswer;
    private IflyView myIflyView;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_key_board_control2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("red","Keyborad2",false);
        svView = findViewById(R.id.svView);
        etSource = findViewById(R.id.answer_edt_source);
        etAnswer = findViewById(R.id.answer_edt_result);
        myIflyView = findViewById(R.id.myIflyView);
        // Created only after every findViewById call, so the helper receives the bound views
        // instead of null fields.
        IflyUtil iflyUtil = new IflyUtil(KeyBoardControl2Activity.this,myIflyView,svView);
        final RelativeLayout relateLayout = findViewById(R.id.activity_key_board_control2_relate);
        relateLayout.addOnLayoutChangeListener(iflyUtil);
        myIflyView.setOnIflyActionListener(iflyUtil);
    }

}
